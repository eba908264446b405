package com.calmerix.nova

import android.content.SharedPreferences

/** The GL renderer the device reported and the build it was read on, kept in the "GlPreferences" store. */
class GlPreferences(@JvmField val prefs: SharedPreferences) {
    @JvmField var renderer: String? = null
    @JvmField var fingerprint: String? = null
}
