package com.calmerix.nova.ui

import android.content.Intent
import android.app.AlertDialog
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.of
import java.net.ServerSocket
import org.robolectric.shadows.ShadowAlertDialog
import android.net.Uri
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
    private fun <T> find(v: View, type: Class<T>): T? =
        if (type.isInstance(v)) type.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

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
        val controller = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val activity = controller.get()
        val details = ComputerDetails().apply {
            name = "Den PC"; uuid = "HOST1"; state = ComputerDetails.State.ONLINE; httpsPort = 47990
            manualAddress = ComputerDetails.AddressTuple("127.0.0.1", 47989)
            serverCert = HostStandIn(ServerSocket(0).use { it.localPort }, ServerSocket(0).use { it.localPort }).certificate()
        }
        activity.showHostPanel(PcViewModel.ComputerObject(details))
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOf(activity.getString(R.string.nova_host_console_title)))
        shadowOf(Looper.getMainLooper()).idle()
        val page = of(activity).panel.top!!.page as NovaHostConsolePage
        val root = activity.window.decorView
        val web = find(root, NovaHostConsoleWebView::class.java)!!
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://127.0.0.1:47990/console?client=nova"))

        // The page's prompt becomes an in-app question; OK answers it with the typed default.
        var answer: String? = null
        val prompt = JsPromptResult { answer = (it as JsPromptResult).stringResult }
        assertTrue(shadowOf(web).webChromeClient!!.onJsPrompt(web, "", "Name this PC", "Den", prompt))
        shadowOf(Looper.getMainLooper()).idle()
        fun nodes() = ArrayList<SemanticsNode>().also { nodes ->
            fun walk(n: SemanticsNode) { nodes += n; n.children.forEach(::walk) }
            walk(find(root, RootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
        }
        fun click(label: String) {
            var node: SemanticsNode? = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == label }
            while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
            node.config[SemanticsActions.OnClick].action!!.invoke()
        }
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Name this PC" })
        click("OK")
        assertEquals("Den", answer)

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
        val client = shadowOf(web).webViewClient!!
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://127.0.0.1:47990/console/apps")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("nova://launch?host=HOST1&app_uuid=U7&app_id=7&app_name=Racer")))
        val start = shadowOf(activity).nextStartedActivity
        assertEquals(ShortcutTrampoline::class.java.name, start.component!!.className)
        assertEquals("HOST1", start.getStringExtra("UUID"))
        assertEquals("7", start.getStringExtra("AppId"))
        client.shouldOverrideUrlLoading(web, request("https://example.org/help"))
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
