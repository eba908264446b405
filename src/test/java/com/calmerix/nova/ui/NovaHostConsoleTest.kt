/*
 * Drives the host console end to end under Robolectric. PcView opens the console page from the
 * host panel of an online host, whose certificate comes from a running HostStandIn. The test then
 * calls the web view's clients by hand. It checks the URL loaded, how SSL errors are answered
 * against that certificate, that page prompts, alerts and confirms become Compose questions
 * answered by clicking their semantics nodes, that Y expands the page, and where links go. Each
 * step that posts work to the main thread is followed by idling the main looper before the Compose
 * tree is read.
 */
package com.calmerix.nova.ui

import android.content.Intent
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.PcViewTest
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.of
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import java.security.cert.X509Certificate
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.ShortcutTrampoline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NovaHostConsoleTest {
    /**
     * Depth-first search of the view tree for the first view that is an instance of type. It
     * checks the view itself before its children, in index order, and returns null when nothing
     * matches.
     */
    private fun <T> find(v: View, type: Class<T>): T? =
        if (type.isInstance(v)) type.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /**
     * A bare main-frame GET request for url, marked as coming from a gesture. It is all that
     * shouldOverrideUrlLoading is given to decide where a link goes.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun consoleLoadsAsksInAppAndFollowsLinks() {
        // Opened as the launcher opens it: the host panel's console entry on a paired, online host.
        NovaServices.register()
        val httpsPort = freePort()
        val host = HostStandIn(freePort(), httpsPort).apply { addApp(7, "Racer", 0x993333); start() }
        val controller = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val activity = controller.get()
        val details = ComputerDetails().apply {
            name = "Den PC"; uuid = host.uuid; state = ComputerDetails.State.ONLINE; this.httpsPort = httpsPort
            manualAddress = ComputerDetails.AddressTuple("127.0.0.1", 47989)
            serverCert = host.certificate()
        }
        activity.showHostPanel(PcViewModel.ComputerObject(details))
        // Picks the console entry from the host panel by its string resource, as a user would. The
        // idle that follows lets the panel push the console page before it is read.
        PcViewTest.pickFromHostPanel(activity, R.string.nova_host_console_title)
        shadowOf(Looper.getMainLooper()).idle()
        // The console page is the panel's top page, kept so that its expanded flag can be read
        // after the Y press.
        val page = of(activity).panel.top!!.page as NovaHostConsolePage
        val root = activity.window.decorView
        val web = find(root, NovaHostConsoleWebView::class.java)!!
        // Collects every unmerged semantics node by walking from the Compose root found in the
        // decor view. It is rebuilt on each call, so it reflects the latest composition.
        fun nodes() = ArrayList<SemanticsNode>().also { nodes ->
            fun walk(n: SemanticsNode) { nodes += n; n.children.forEach(::walk) }
            walk(find(root, RootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
        }
        // Finds the first node whose joined text equals label, then climbs parents until one has
        // an OnClick action, because the text sits on a child of the clickable node. It throws if
        // no node has that text or no ancestor is clickable.
        fun click(label: String) {
            var node: SemanticsNode? = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == label }
            while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
            node.config[SemanticsActions.OnClick].action!!.invoke()
        }
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url.startsWith("https://127.0.0.1:$httpsPort/console?client=nova"))

        // The stand-in's page is fetched as the web view would, and its certificate (the one pinned at pairing) let through.
        val tls = java.net.URL(url).openConnection() as javax.net.ssl.HttpsURLConnection
        tls.sslSocketFactory = javax.net.ssl.SSLContext.getInstance("TLS").apply { init(null, arrayOf(object : javax.net.ssl.X509TrustManager {
            override fun checkClientTrusted(c: Array<X509Certificate>, a: String) = Unit
            override fun checkServerTrusted(c: Array<X509Certificate>, a: String) = Unit
            override fun getAcceptedIssuers() = emptyArray<X509Certificate>()
        }), null) }.socketFactory
        tls.hostnameVerifier = javax.net.ssl.HostnameVerifier { _, _ -> true }
        val body = tls.inputStream.reader().readText()
        val client = shadowOf(web).webViewClient!!
        // Set by whichever of proceed or cancel the client calls, so one handler can record both
        // SSL answers in turn.
        var tlsAnswer = ""
        val handler = object : SslErrorHandler() {
            override fun proceed() { tlsAnswer = "proceed" }
            override fun cancel() { tlsAnswer = "cancel" }
        }
        // Another certificate than the pinned one is refused and the console says it failed; the next load gets through.
        client.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, HostStandIn(0, 0).certificate(), url))
        assertEquals("cancel", tlsAnswer)
        // The failure notice is posted to the main thread. Idling and then forcing measure and
        // layout puts it into the semantics tree, since Robolectric never draws.
        shadowOf(Looper.getMainLooper()).idle()
        find(root, androidx.compose.ui.platform.ViewRootForTest::class.java)!!.measureAndLayoutForTest()
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == activity.getString(R.string.nova_host_console_failed) })
        // A new page start comes before the second error, as a fresh load would.
        client.onPageStarted(web, url, null)
        client.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, tls.serverCertificates[0] as X509Certificate, url))
        assertEquals("proceed", tlsAnswer)
        client.onPageFinished(web, url)
        shadowOf(Looper.getMainLooper()).idle()

        // The page's prompt becomes an in-app question; OK answers it with the typed default.
        var answer: String? = null
        // The lambda is the result's listener. It reads stringResult, which clicking OK fills with
        // the prompt's default, Den.
        val prompt = JsPromptResult { answer = (it as JsPromptResult).stringResult }
        // Returning true means the client shows its own dialog in place of the web view's default
        // one.
        assertTrue(shadowOf(web).webChromeClient!!.onJsPrompt(web, "", "Name this PC", "Den", prompt))
        shadowOf(Looper.getMainLooper()).idle()
        // The question's text is in the semantics tree once the main looper has run the posted
        // dialog.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Name this PC" })
        click("OK")
        assertEquals("Den", answer)

        // An alert is shown and acknowledged; a confirm is answered.
        var acknowledged = false
        // acknowledged flips only when the OK click confirms the alert's result.
        assertTrue(shadowOf(web).webChromeClient!!.onJsAlert(web, "", "Saved", JsResult { acknowledged = true }))
        shadowOf(Looper.getMainLooper()).idle()
        click("OK")
        assertTrue(acknowledged)
        var answered = false
        val confirm = JsResult { answered = true }
        assertTrue(shadowOf(web).webChromeClient!!.onJsConfirm(web, "", "Restart the host?", confirm))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Restart the host?" })
        click("OK")
        // The listener ran and the shadow reports no cancellation, so OK confirmed the confirm
        // rather than cancelling it.
        assertTrue(answered && !shadowOf(confirm).wasCancelled())

        // Cancel refuses the next one.
        val refused = JsPromptResult {}
        assertTrue(shadowOf(web).webChromeClient!!.onJsPrompt(web, "", "Rename?", "Den", refused))
        shadowOf(Looper.getMainLooper()).idle()
        click("Cancel")
        assertTrue(shadowOf(refused).wasCancelled())

        // Y toggles the panel size.
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y))
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y))
        assertTrue(page.expanded)

        // Console pages load in place; a game link starts it through the trampoline; other links go to a browser.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://127.0.0.1:$httpsPort/console/apps")))
        val game = Regex("href=\"(nova://launch[^\"]*)\"").find(body)!!.groupValues[1].replace("&amp;", "&")
        assertTrue(client.shouldOverrideUrlLoading(web, request(game)))
        val start = shadowOf(activity).nextStartedActivity
        assertEquals(ShortcutTrampoline::class.java.name, start.component!!.className)
        assertEquals(host.uuid, start.getStringExtra("UUID"))
        assertEquals("7", start.getStringExtra("AppId"))
        // A link to another site becomes an ACTION_VIEW intent in the BROWSABLE category, read
        // from the next started activity.
        client.shouldOverrideUrlLoading(web, request("https://example.org/help"))
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE))

        host.stop()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
