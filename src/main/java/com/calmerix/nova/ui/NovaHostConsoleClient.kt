/*
 * Runs a WebView that shows one host's console page, reporting each load's outcome through onState
 * and onShown, and deciding which navigations stay in the view. The failed flag ties the callbacks
 * together: fail() sets it, onPageStarted clears it, and onPageFinished reads it. The shared
 * history object carries the user-gesture flag, which each cross-origin main-frame navigation
 * consumes, and it records the last landed URL.
 */
package com.calmerix.nova.ui

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The console's WebViewClient. The host's TLS certificate is accepted only when it is the one
 * pinned at pairing ([NovaHostConsolePage.pinnedCertificate]); pages of the console's own origin
 * load in place; a `nova:` link the user followed goes to [onRequest]; any other web link the user
 * followed goes to [onBrowse]. Script-driven navigation away from the console is dropped.
 */
internal class NovaHostConsoleClient(
    private val page: NovaHostConsolePage,
    private val onState: (Any?) -> Any?,
    private val onShown: (Any?) -> Any?,
    private val history: NovaHostConsoleHistory,
    private val visitPin: NovaHostConsoleVisitPin,
    private val onRequest: (NovaHostConsole.ConsoleRequest) -> Unit,
    private val onFailure: ((Any?) -> Unit)?,
    private val onBrowse: (Uri) -> Unit,
) : WebViewClient() {
    /**
     * Only scheme, host and port count as the origin, so any path or query on the same host and
     * port loads in place.
     */
    private val origin = Uri.parse(page.url)
    /**
     * Set by fail() and cleared at each page start, so it covers a single load.
     */
    private var failed = false

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        failed = false
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // The landed URL is recorded even when the load failed.
        history.landed = url
        // Without this check, onPageFinished after an error would overwrite the failure state with
        // Showing.
        if (failed) return
        onState(NovaHostConsoleState.Showing)
        onShown(true)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val pinned = page.pinnedCertificate
        // Any exception while reading the certificate leaves der null, and a null der cancels the
        // load.
        val der = runCatching { error.certificate.x509Certificate?.encoded }.getOrNull()
        // An empty pin can never match. For example, with no pin the result is Unpaired, and with
        // a pin whose bytes differ it is Failed.
        if (pinned.isNotEmpty() && der != null && der.contentEquals(pinned)) {
            visitPin.der = der
            handler.proceed()
        } else {
            handler.cancel()
            fail(if (pinned.isEmpty()) NovaHostConsoleState.Unpaired else NovaHostConsoleState.Failed, error)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
        // Only main-frame 401 and 403 count as a refusal; subresource errors and other statuses
        // such as 500 are ignored.
        if (request.isForMainFrame && (response.statusCode == 401 || response.statusCode == 403)) {
            fail(NovaHostConsoleState.Refused, response.statusCode)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) fail(NovaHostConsoleState.Failed, error.description)
    }

    private fun fail(state: NovaHostConsoleState, why: Any?) {
        failed = true
        onShown(false)
        onState(state)
        onFailure?.invoke(why)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Returning false lets the WebView load subframe navigations itself.
        if (!request.isForMainFrame) return false
        if (uri.scheme == origin.scheme && uri.host == origin.host && uri.port == origin.port) return false
        // Only a link the user followed leaves the console; one the page's script opened is dropped.
        val gestured = history.gestured || request.hasGesture()
        // The flag is cleared whether or not it is used, so one recorded gesture lets through at
        // most one outside navigation.
        history.gestured = false
        // Returning true cancels the load, so a script-driven navigation goes nowhere.
        if (!gestured) return true
        // Schemes other than nova, http and https are still cancelled, with no callback.
        when (uri.scheme) {
            "nova" -> onRequest(NovaHostConsole.ConsoleRequest(uri.toString(), link(uri)))
            "http", "https" -> onBrowse(uri)
        }
        return true
    }

    /** `nova://launch?host=&app_uuid=&app_id=&app_name=` for a game of this host, `nova://pair?...`. */
    private fun link(uri: Uri): NovaHostConsoleLink {
        fun q(name: String) = uri.getQueryParameter(name)
        return when (uri.host) {
            "launch" -> {
                // A launch link with no host parameter is treated as this host's.
                val host = q("host") ?: page.hostUuid
                if (host != page.hostUuid) NovaHostConsoleLink.Elsewhere
                else NovaHostConsoleLink.Launch(host, q("host_name"), q("app_uuid"), q("app_id"), q("app_name"))
            }
            "pair" -> {
                val port = q("port")?.toIntOrNull()
                val address = q("address"); val host = q("host"); val pin = q("pin"); val pass = q("passphrase")
                // A missing parameter, or a port that is not a number (such as port=abc), makes
                // the link Elsewhere.
                if (address == null || host == null || port == null || pin == null || pass == null) NovaHostConsoleLink.Elsewhere
                else NovaHostConsoleLink.Pair(address, host, port, pin, pass)
            }
            else -> NovaHostConsoleLink.Elsewhere
        }
    }
}
