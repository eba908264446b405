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
}
