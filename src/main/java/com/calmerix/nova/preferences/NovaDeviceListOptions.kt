package com.calmerix.nova.preferences

object NovaDeviceListOptions {
    /** Human-readable labels for the device list options. */
    data class Labels(
        val native: String,
        val nativeFullscreen: String,
        val portrait: String,
        val landscape: String,
        val custom: String,
        val fpsSuffix: String,
    )

    /** A size the display can show; insetsRemoved marks sizes listed after a cutout's safe area. */
    data class NativeSize(val width: Int, val height: Int, val insetsRemoved: Boolean)
}
