package com.calmerix.nova

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.calmerix.nova.preferences.launchUrl

/**
 * A help page (the intent's URL) in a WebView under a loading spinner, tried in steps: step 0 loads
 * it here; a page that fails or has not finished within [LOAD_TIMEOUT_MS] moves on to the next step
 * (GameExternalSyntheticLambda82 21): step 1 hands the URL to the browser, any later step ends the screen.
 */
class HelpActivity : NovaActivity() {
    /** The URL the WebView is loading now; null while none is. */
    @JvmField var loadingUrl: String? = null
    private lateinit var webView: WebView
    private lateinit var loading: ProgressBar
    private lateinit var timeout: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        loading = ProgressBar(this)
        val moveOn = GameExternalSyntheticLambda82(this, 21, webView)
        timeout = Runnable { moveOn() }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                if (url != null && url == loadingUrl) {
                    webView.removeCallbacks(timeout)
                    loadingUrl = null
                    dismissLoading()
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame && loadingUrl != null) {
                    webView.removeCallbacks(timeout)
                    timeout.run()
                }
            }
        }
        setContentView(FrameLayout(this).apply {
            addView(webView)
            addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })
        step(0)
    }

    fun dismissLoading() {
        loading.visibility = View.GONE
    }

    /** The step after the one that was loading [url]: the browser after the page itself, else the end. */
    fun stepFrom(url: String?): Int = if (url != null && url == intent.dataString) 1 else 2

    fun step(step: Int) {
        val url = intent.dataString
        loadingUrl = null
        when {
            url == null || step > 1 -> finish()
            step == 0 -> {
                loadingUrl = url
                loading.visibility = View.VISIBLE
                webView.loadUrl(url)
                webView.postDelayed(timeout, LOAD_TIMEOUT_MS)
            }
            else -> {
                launchUrl(this, url)
                finish()
            }
        }
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            webView.removeCallbacks(timeout)
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val LOAD_TIMEOUT_MS = 10_000L
    }
}
