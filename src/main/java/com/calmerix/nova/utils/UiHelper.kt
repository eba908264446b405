package com.calmerix.nova.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/** View and device helpers shared by the screens. */
object UiHelper {
    /** A TV: the system runs in television UI mode or the device offers leanback. */
    @JvmStatic
    fun isTvDevice(context: Context): Boolean {
        val modeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return modeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** Tells the system a game is being played (from Android 13), so it keeps interruptions down unless [interruptible]. */
    @JvmStatic
    fun setGameModeStatus(context: android.content.Context, streaming: Boolean, interruptible: Boolean) {
        if (android.os.Build.VERSION.SDK_INT < 33) return
        val mode = when {
            !streaming -> android.app.GameState.MODE_NONE
            interruptible -> android.app.GameState.MODE_GAMEPLAY_INTERRUPTIBLE
            else -> android.app.GameState.MODE_GAMEPLAY_UNINTERRUPTIBLE
        }
        context.getSystemService(android.app.GameManager::class.java)?.setGameState(android.app.GameState(false, mode))
    }

    /** Asks before a stream on [computer]'s virtual display; [onConfirm] runs on yes. */
    @JvmStatic
    fun displayVdisplayConfirmationDialog(activity: android.app.Activity, computer: com.calmerix.nova.nvstream.http.ComputerDetails?, onConfirm: () -> Unit) {
        android.app.AlertDialog.Builder(activity).setTitle(com.calmerix.nova.pre.R.string.vdisplay_confirm_title)
            .setMessage(activity.getString(com.calmerix.nova.pre.R.string.vdisplay_confirm_message, computer?.name.orEmpty()))
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }.setNegativeButton(android.R.string.cancel, null).show()
    }

    /** Asks [title]/[message]; [onConfirm] runs on [positive], [onDecline] on [negative] or, if [cancelable], on cancel. */
    @JvmStatic
    fun presentConfirmation(activity: android.app.Activity, title: String, message: androidx.compose.ui.text.AnnotatedString,
        negative: String, positive: String, cancelable: Boolean, onConfirm: Runnable, onDecline: Runnable) {
        android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message.text).setCancelable(cancelable)
            .setPositiveButton(positive) { _, _ -> onConfirm.run() }.setNegativeButton(negative) { _, _ -> onDecline.run() }
            .setOnCancelListener { onDecline.run() }.show()
    }

    /** On a TV, [view] takes D-pad focus and grows a little while focused. */
    @JvmStatic
    fun applyTvFocusStyle(view: android.view.View) {
        if (!isTvDevice(view.context)) return
        view.isFocusable = true
        view.setOnFocusChangeListener { v, focused ->
            val scale = if (focused) 1.05f else 1f
            v.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }
    }
}
