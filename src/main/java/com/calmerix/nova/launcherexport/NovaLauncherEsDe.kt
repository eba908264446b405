package com.calmerix.nova.launcherexport

import java.io.StringReader
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * ES-DE's custom config: Nova's `nova` system in `custom_systems/es_systems.xml` and its NOVA
 * emulator rule in `custom_systems/es_find_rules.xml`. Only Nova's own element is replaced; every
 * other element, comment and blank of the user's file is kept.
 */
object NovaLauncherEsDe {
    /** Where ES-DE looks for the covers of the nova system, under its own folder. */
    val COVERS_DIR = listOf("downloaded_media", "nova", "covers")

    sealed interface Merge {
        data class Merged(val text: String) : Merge
        data class Refused(val reason: String) : Merge
    }

    private const val SYSTEM =
        "<system>\n        <name>nova</name>\n        <fullname>Nova</fullname>\n        <path>%ROMPATH%/nova</path>\n        <extension>.art .ART</extension>\n        <command label=\"Nova\">%EMULATOR_NOVA% %ACTIVITY_CLEAR_TASK% %ACTIVITY_CLEAR_TOP% %ACTION%=android.intent.action.VIEW %DATA%=%ROMPROVIDER%</command>\n        <platform>pc</platform>\n        <theme>windows</theme>\n    </system>"

    fun mergeSystems(text: String?): Merge = merge(text, "systemList", "system", SYSTEM, ::isNovaSystem)

    /** The NOVA emulator rule names the installed package first, then every other known package once. */
    fun mergeFindRules(text: String?, packageName: String): Merge {
        val builder = StringBuilder("<emulator name=\"NOVA\">\n        <!-- Nova game streaming client, the installed package first -->\n        <rule type=\"androidpackage\">\n")
        for (pkg in (listOf(packageName) + NovaLauncherTarget.KNOWN_PACKAGES).distinct()) {
            builder.append("            <entry>")
                .append(NovaLauncherTarget.requirePackage(pkg) + "/com.calmerix.nova.ShortcutTrampoline")
                .append("</entry>\n")
        }
        return merge(text, "ruleList", "emulator", builder.append("        </rule>\n    </emulator>").toString()) {
            it.getAttribute("name") == "NOVA"
        }
    }

    /**
     * Puts [fragment] in place of the first child [child] of the root [root] that [mine] claims,
     * or after the last child when none does. A missing file starts empty; text that is not XML
     * or has another root is refused, so it is never overwritten.
     */
    fun merge(xml: String?, root: String, child: String, fragment: String, mine: (Element) -> Boolean): Merge {
        val factory = DocumentBuilderFactory.newInstance()
        val document = try {
            factory.newDocumentBuilder().parse(InputSource(StringReader(
                xml?.removePrefix("\uFEFF")?.takeIf { it.isNotBlank() } ?: "<$root>\n</$root>")))
        } catch (_: Exception) {
            return Merge.Refused("not valid XML")
        }
        val top = document.documentElement
        if (top.tagName != root) return Merge.Refused("the root element is not <$root>")
        val replacement = document.importNode(
            factory.newDocumentBuilder().parse(InputSource(StringReader(fragment))).documentElement, true)

        val nodes = top.childNodes
        val existing = (0 until nodes.length).map { nodes.item(it) }
            .firstOrNull { it is Element && it.tagName == child && mine(it) }
        if (existing != null) {
            top.replaceChild(replacement, existing)
        } else {
            // Appended before the blanks that close the root, indented as a first-level element.
            val last = top.lastChild
            val anchor = last?.takeIf { it.nodeType == org.w3c.dom.Node.TEXT_NODE && it.nodeValue.isBlank() }
            top.insertBefore(document.createTextNode("\n    "), anchor)
            top.insertBefore(replacement, anchor)
            if (anchor == null) top.appendChild(document.createTextNode("\n"))
        }
        document.xmlStandalone = true
        val out = StringWriter()
        TransformerFactory.newInstance().newTransformer().apply {
            setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes")
        }.transform(DOMSource(document), StreamResult(out))
        return Merge.Merged("<?xml version=\"1.0\"?>\n" + out.toString().trim() + "\n")
    }

    /** Whether an ES-DE `<system>` element's first `<name>` child reads "nova". */
    private fun isNovaSystem(element: Element): Boolean {
        val children = element.childNodes
        val name = (0 until children.length).map { children.item(it) }
            .firstOrNull { it is Element && it.tagName == "name" }
        return name?.textContent?.trim() == "nova"
    }
}
