package com.calmerix.nova.manager

/** The Android device a display preview is made for. */
object AndroidDisplayPreview {
    /** [formFactor] is "tv", "handheld", "tablet", "phone" or "unknown"; [model] is null when it can't be shown. */
    data class Device(val formFactor: String, val model: String?, val aynThor: Boolean)
}
