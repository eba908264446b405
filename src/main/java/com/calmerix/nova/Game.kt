package com.calmerix.nova

import android.os.Build
import android.view.Display
import android.view.MotionEvent

import com.calmerix.nova.api.DisplayPreviewSession
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.LaunchRefusalReason

import org.json.JSONObject

class Game {
    companion object {
        /**
         * This is the Euclidean length of x and y; for example, (3, 4) gives 5.
         */
        private fun cartesianToR(point: FloatArray): Float =
            Math.sqrt(Math.pow(point[0].toDouble(), 2.0) + Math.pow(point[1].toDouble(), 2.0)).toFloat()

        // Hover events report the normalized distance, all others the pressure.
        private fun getPressureOrDistance(event: MotionEvent, pointerIndex: Int): Float {
            val device = event.device
            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_EXIT -> {
                    if (device != null) {
                        val distanceRange = device.getMotionRange(MotionEvent.AXIS_DISTANCE, event.source)
                        if (distanceRange != null) {
                            // A distance inside the axis range maps to 0 to 1. For example, min 0,
                            // range 10 and distance 5 give 0.5.
                            return (event.getAxisValue(MotionEvent.AXIS_DISTANCE, pointerIndex) - distanceRange.min) /
                                distanceRange.range
                        }
                    }
                    // A hover event without a device or distance axis reports 0.
                    return 0.0f
                }
                else -> return event.getPressure(pointerIndex)
            }
        }

        // Returns -1 when the device has no orientation axis.
        private fun getRotationDegrees(event: MotionEvent, pointerIndex: Int): Short {
            val device = event.device
            if (device != null && device.getMotionRange(MotionEvent.AXIS_ORIENTATION, event.source) != null) {
                val degrees = Math.toDegrees(event.getOrientation(pointerIndex).toDouble()).toInt()
                // Negative angles are shifted by 360, so -90 becomes 270.
                return (if (degrees < 0) degrees + 360 else degrees).toShort()
            }
            return -1
        }

        fun displaySupportsHdr10(capabilities: Display.HdrCapabilities?): Boolean {
            // HdrCapabilities is only available from API 24, and null capabilities count as
            // unsupported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || capabilities == null) return false
            return capabilities.supportedHdrTypes.any { it == Display.HdrCapabilities.HDR_TYPE_HDR10 }
        }

        fun shouldRequestHdrStream(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            runtimeHdr10Supported: Boolean,
        ): Boolean = streamWantsHdr && (runtimeHdr10Supported || androidSdk >= Build.VERSION_CODES.N)

        fun shouldShowHdrRequiresAndroidNToast(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            runtimeHdr10Supported: Boolean,
        ): Boolean =
            streamWantsHdr && !runtimeHdr10Supported && androidSdk < Build.VERSION_CODES.N

        fun shouldShowSdr10BitOptInToast(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            streamWants10Bit: Boolean,
            prefers10Bit: Boolean,
        ): Boolean = streamWantsHdr && !streamWants10Bit &&
            androidSdk >= Build.VERSION_CODES.N && !prefers10Bit
    }

    class ClientSettingsSnapshot(
        val client: PolarisApiClient,
        val manualProfileOverride: Boolean,
        val deviceCapabilities: JSONObject?,
        val runtime: JSONObject?,
        val appliedStreamSettings: JSONObject?,
        val clientPresentation: JSONObject?,
        val displaySession: DisplayPreviewSession?,
    )

    data class LaunchOptimizationDecision(
        val optimization: JSONObject?,
        val policyBlocked: Boolean,
        val profilePreference: String,
        val resolvedProfileTrusted: Boolean,
        val policyMessage: String = "",
        val policyReason: LaunchRefusalReason? = null,
        val manualBitrateMaximumKbps: Int = 300000,
    )

    class ClientPresentationReport(
        val key: String?,
        val presentation: JSONObject?,
        val status: String?,
        val appliedRefreshRate: Float,
    )
}
