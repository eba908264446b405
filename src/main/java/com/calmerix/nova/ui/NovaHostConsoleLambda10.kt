/*
 * Builds the host console WebView when it is given a Context. It locks down the view's web
 * settings, attaches a page client and a chrome client wired to the shared MutableStates and
 * callbacks, and stores the view in viewState. It then loads the page URL, adding a client marker
 * and, for non-default themes, a theme parameter. Every call creates and loads a new view.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.compose.runtime.MutableState

@Suppress("unused")
internal class NovaHostConsoleLambda10(private val history: NovaHostConsoleHistory, private val page: NovaHostConsolePage, private val preferences: SharedPreferences, private val visitPin: NovaHostConsoleVisitPin, private val onRequest: (NovaHostConsole.ConsoleRequest) -> Unit, private val onFailure: ((Any?) -> Unit)?, private val chromeTitle: String, private val firstState: MutableState<Any?>, private val secondState: MutableState<Any?>, private val onResult: (Context, Uri) -> Unit, private val chromeState: MutableState<Any?>, private val viewState: MutableState<NovaHostConsoleWebView?>) : Function1<Context, NovaHostConsoleWebView> {
    /**
     * The view is built with the console history and a NovaHostConsoleLambda13, which is created
     * with id 0 from the page and preferences.
     */
    override fun invoke(p1: Context): NovaHostConsoleWebView = (p1 as Context).let { content ->
                            NovaHostConsoleWebView(content, history, NovaHostConsoleLambda13(page, preferences, 0)).apply {
                                // JavaScript and DOM storage are on for the page's scripts, but
                                // scripts cannot open windows on their own, and multiple-window
                                // support is off.
                                settings.javaScriptEnabled = true
                                settings.domStorageEnabled = true
                                settings.javaScriptCanOpenWindowsAutomatically = false
                                settings.setSupportMultipleWindows(false)
                                // File and content URLs are blocked, and a secure page may never
                                // load insecure subresources.
                                settings.allowFileAccess = false
                                settings.allowContentAccess = false
                                @Suppress("DEPRECATION")
                                settings.allowFileAccessFromFileURLs = false
                                @Suppress("DEPRECATION")
                                settings.allowUniversalAccessFromFileURLs = false
                                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                                // The wide viewport honours the page's viewport width, and
                                // overview mode zooms out so the page fits the view.
                                settings.useWideViewPort = true
                                settings.loadWithOverviewMode = true
                                // Pinch zoom works, but the on-screen zoom buttons are hidden.
                                settings.builtInZoomControls = true
                                settings.displayZoomControls = false
                                // The transparent background lets the surrounding UI show through
                                // until the page paints.
                                setBackgroundColor(Color.TRANSPARENT)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                )
                                // The view is focusable in touch mode too, so it can take key
                                // input whichever way the user last interacted.
                                isFocusable = true
                                isFocusableInTouchMode = true
                                // Stays laid out but starts hidden.
                                visibility = View.INVISIBLE
                                // The client gets state lambdas 21 and 22 over firstState and
                                // secondState. It also gets onResult, wrapped as a Uri callback
                                // through GameLambda58 with id 24 and bound to this Context.
                                webViewClient = NovaHostConsoleClient(page, NovaHostConsoleStateLambda(21, firstState), NovaHostConsoleStateLambda(22, secondState), history, visitPin, onRequest, onFailure, @Suppress("UNCHECKED_CAST") (com.calmerix.nova.GameLambda58(onResult, 24, content) as (android.net.Uri) -> Unit))
                                webChromeClient = NovaHostConsoleChromeClient(chromeTitle, NovaHostConsoleStateLambda(23, chromeState))
                                // The view is published before the page starts loading.
                                viewState.value = this
                                val theme = NovaSpacesCopy.getTheme(content)
                                val uri = Uri.parse(page.url)
                                // Any existing query is kept, and client=nova is added to it.
                                val builder = uri.buildUpon().appendQueryParameter("client", "nova")
                                if (uri.path.isNullOrEmpty()) {
                                    builder.path("/")
                                }
                                // The default themes are not passed on to the page.
                                val themeParameter = when (theme) {
                                    "", "supernova", "material_you" -> null
                                    else -> theme.replace('_', '-')
                                }
                                // Other theme names have underscores turned into hyphens, so a
                                // theme "midnight_blue" adds theme=midnight-blue.
                                if (themeParameter != null) {
                                    builder.appendQueryParameter("theme", themeParameter)
                                }
                                loadUrl(builder.build().toString())
                            }
                        }
}
