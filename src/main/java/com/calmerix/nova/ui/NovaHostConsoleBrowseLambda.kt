/*
 * A single two-argument callback whose kind picks its job. Kind 0 opens a URI in a browsable
 * activity, and if that fails it shows an alert carrying message. Any other kind stores a bitmap
 * in state only when the URL it comes with equals message, so bitmaps for other URLs are dropped.
 */
package com.calmerix.nova.ui

internal class NovaHostConsoleBrowseLambda(
    private val message: String,
    private val state: androidx.compose.runtime.MutableState<Any?>,
    private val kind: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val ctx = p1 as android.content.Context
                val uri = p2 as android.net.Uri
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity, and any
                // throwable from the launch falls through to the alert.
                try {
                    ctx.startActivity(
                        android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
                            .addCategory(android.content.Intent.CATEGORY_BROWSABLE)
                            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (e: Throwable) {
                    (state.value as NovaHostConsoleAsk?)?.dismiss()
                    // Any ask already held is dismissed first, so state holds only the new alert.
                    state.value = NovaHostConsoleAsk(
                        NovaHostConsoleAsk.Kind.Alert,
                        message,
                        "",
                        null,
                    )
                }
            }
            else -> {
                val url = p1 as String
                val bitmap = p2 as android.graphics.Bitmap?
                if (url == message) state.value = bitmap
            }
        }
    }
}
