/*
 * Holds many small one-argument callbacks in one class, with the branch chosen by the integer
 * given at construction. invoke casts the untyped argument to whatever that branch needs, so a
 * wrong type fails with a cast exception when called. The branches cover hex bytes, page and
 * artwork keys, HTTP status checks, cache file filters, redaction of regex matches,
 * percent-escaping, and launcher XML system entries.
 */
package com.calmerix.nova

import androidx.compose.ui.focus.FocusProperties

import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkDiskCache
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.launcherexport.NovaLauncherEntry
import com.calmerix.nova.launcherexport.NovaLauncherEsDe
import com.calmerix.nova.launcherexport.NovaLauncherGame
import com.calmerix.nova.ui.panel.NovaPage

import java.io.File
import java.util.Locale

import okhttp3.Response

import org.json.JSONObject
import org.w3c.dom.Element

/** Small mapping and predicate callbacks, selected by [kind]. */
class NovaStringMapper(private val kind: Int) : (Any?) -> Any? {

    /**
     * The second argument is discarded, so this gives the same mapper as the one-argument
     * constructor.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") unused: Any?) : this(kind)

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // The 0xff mask makes a negative byte print as two unsigned digits; e.g. -1 gives "ff"
            // rather than a sign-extended Int.
            0 -> "%02x".format(Locale.ROOT, (o as Byte).toInt() and 0xff)

            1 -> throw ClassCastException()

            2 -> (o as NovaPage).key == "host-sleep-countdown"

            3 -> {
                val response = o as Response
                val text = response.body?.string()
                var ok = false
                // Counts as success only for HTTP 200 with a JSON body whose status is a real
                // boolean true; a string "true" or a missing field gives false, and a body that is
                // not JSON makes JSONObject throw.
                if (response.code == 200 && text != null) {
                    val json = JSONObject(text)
                    ok = json.opt("status") is Boolean && json.getBoolean("status")
                }
                ok
            }

            4 -> (o as PolarisArtworkChoice).selectionToken

            5 -> {
                val candidate = o as PolarisArtworkMatchCandidate
                "${candidate.provider}:${candidate.providerGameId}"
            }

            6 -> {
                val file = o as File
                PolarisArtworkDiskCache.OWNED_HOST_DIRECTORY.matches(file.name) &&
                    PolarisArtworkDiskCache.isRealDirectory(file)
            }

            // listFiles returns null for a non-directory or an I/O error, and this turns that into
            // an empty sequence.
            7 -> (o as File).listFiles()?.asSequence() ?: emptySequence<File>()

            8 -> {
                val file = o as File
                // Reject symlinked entries: the canonical path must equal the absolute one
                PolarisArtworkDiskCache.OWNED_CACHE_FILE.matches(file.name) && file.isFile &&
                    runCatching { file.canonicalFile == file.absoluteFile }.getOrDefault(false)
            }

            9 -> "%02x".format(o as Byte)

            10 -> {
                (o as FocusProperties).canFocus = false
                Unit
            }

            11 -> false

            // Keeps capture group 1 and appends a fixed user:password@ placeholder in place of the
            // rest of the match.
            12 -> (o as MatchResult).groupValues[1] + "[redacted]:[redacted]@"

            13 -> (o as MatchResult).groupValues[1] + " [redacted]"

            14 -> {
                val groups = (o as MatchResult).groupValues
                "${groups[1]}${groups[2]}[redacted]"
            }

            15 -> (o as File).readText()

            16 -> (o as MatchResult).groupValues[1] + "<host>"

            17 -> {
                val match = (o as MatchResult).value
                // Only the text before any '%' is checked for letters or digits. For example, "::"
                // alone is kept, "fe80::1%x" becomes <ip>, and "1:2:3:4:5:6:7:8" becomes <ip>
                // because it has seven colons.
                val hasLetterOrDigit = match.substringBefore('%').any { it.isLetterOrDigit() }
                // Compressed IPv6 with content, or a full eight-group IPv6 address
                if ((match.contains("::") && hasLetterOrDigit) || match.count { it == ':' } == 7) {
                    "<ip>"
                } else {
                    match
                }
            }

            18 -> "%02x".format(o as Byte)

            // Matches on the element's name attribute, while isNovaSystem matches the text of a
            // child name element.
            19 -> (o as Element).getAttribute("name") == "NOVA"

            20 -> isNovaSystem(o as Element)

            21 -> {
                val text = o as String
                buildString {
                    for (ch in text) {
                        // '%' itself is escaped along with '/', tab and control characters, so a
                        // literal '%' cannot be taken for an escape; e.g. "a/b" becomes "a%2Fb".
                        if (ch != '%' && ch != '/' && ch != '\t' && !ch.isISOControl()) {
                            append(ch)
                        } else {
                            append('%')
                            // Characters outside Latin-1 are written as '?'
                            append("%02X".format(ch.code and 0xff).takeIf { ch < '\u0100' } ?: "3F")
                        }
                    }
                }
            }

            22 -> "%02x".format(o as Byte)

            // Locale.ROOT keeps the lowercased key the same whatever the device locale is.
            23 -> NovaLauncherEntry.fileBaseName((o as NovaLauncherGame).name).lowercase(Locale.ROOT)

            24 -> (o as NovaLauncherGame).appUuid

            25 -> listOf("media", o as String, "boxFront.jpg")

            26 -> NovaLauncherEsDe.COVERS_DIR + "${o as String}.jpg"

            // The %...% tokens in the block are passed through literally, and nothing here
            // substitutes them.
            27 -> NovaLauncherEsDe.merge(
                o as String,
                "systemList",
                "system",
                "<system>\n        <name>nova</name>\n        <fullname>Nova</fullname>\n        <path>%ROMPATH%/nova</path>\n        <extension>.art .ART</extension>\n        <command label=\"Nova\">%EMULATOR_NOVA% %ACTIVITY_CLEAR_TASK% %ACTIVITY_CLEAR_TOP% %ACTION%=android.intent.action.VIEW %DATA%=%ROMPROVIDER%</command>\n        <platform>pc</platform>\n        <theme>windows</theme>\n    </system>",
                ::isNovaSystem
            )

            28 -> "%02x".format(o as Byte)

            else -> "%02x".format((o as Byte).toInt() and 0xff)
        }
    }

    /** Whether an ES-DE `<system>` element has the name "nova". */
    private fun isNovaSystem(element: Element): Boolean {
        // Only direct element children are searched, and the first name tag wins; its text is
        // trimmed but compared case-sensitively.
        val nameElement = sequence {
            val children = element.childNodes
            for (index in 0 until children.length) {
                val child = children.item(index)
                if (child is Element) {
                    yield(child)
                }
            }
        }.firstOrNull { it.tagName == "name" }
        return nameElement?.textContent?.trim() == "nova"
    }
}
