package com.calmerix.nova.ui

/** The decoder's video format of the running stream and whether the stream asked for HDR. */
data class NovaDecodedDynamicRange(val videoFormat: Int, val hdrModeEnabled: Boolean)
