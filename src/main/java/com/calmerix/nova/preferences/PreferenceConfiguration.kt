package com.calmerix.nova.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.math.roundToInt

/**
 * The stream settings as the stream reads them, from the default preferences or from a profile's
 * overlaying preferences.
 */
class PreferenceConfiguration {
    enum class FormatOption { AUTO, FORCE_H264, FORCE_HEVC, FORCE_AV1, FORCE_PYROWAVE }

    enum class ScaleMode { FIT, FILL, STRETCH }

    @JvmField var width = 1920
    @JvmField var height = 1080
    @JvmField var fps = 60
    @JvmField var bitrate = 20000
    @JvmField var meteredBitrate = 10000
    @JvmField var videoFormat = FormatOption.AUTO
    @JvmField var videoScaleMode = ScaleMode.FIT
    @JvmField var enableHdr = false
    @JvmField var fullScreen = true
    @JvmField var enablePerfOverlay = false
    @JvmField var enableFullExDisplay = false
    @JvmField var hideClipboardContent = false
    @JvmField var smartClipboardSync = false
    @JvmField var smartClipboardSyncToast = true
    @JvmField var playHostAudio = false
    @JvmField var preventPacketLoss = false
    @JvmField var zoomScale = 1.0f
    @JvmField var panOffsetX = 0.0f
    @JvmField var panOffsetY = 0.0f
    @JvmField var stickyModifierKey = false
    @JvmField var enableKeyboardVibrate = false
    @JvmField var enableTouchSensitivity = false
    @JvmField var onscreenController = false
    @JvmField var useVirtualDisplay = false
    @JvmField var usbDriver = true

    companion object {
        /** The default bitrate in kbps for a "WxH" resolution and frame rate: 20 Mbps at 1080p60, scaled by pixel rate. */
        @JvmStatic
        fun getDefaultBitrate(resolution: String, fps: String): Int {
            val (w, h) = resolution.split('x').map { it.trim().toInt() }
            return (20000L * w * h * fps.toFloat() / (1920 * 1080 * 60)).toInt()
        }

        /** Reads [prefs], or the app's default preferences when null. */
        @JvmStatic
        @JvmOverloads
        fun readPreferences(context: Context, prefs: SharedPreferences? = null): PreferenceConfiguration {
            val p = prefs ?: PreferenceManager.getDefaultSharedPreferences(context)
            return PreferenceConfiguration().apply {
                p.getString("list_resolution", null)?.split('x')?.mapNotNull { it.trim().toIntOrNull() }
                    ?.takeIf { it.size == 2 }?.let { (w, h) -> width = w; height = h }
                // A custom rate is listed as a float ("50.0", NovaTierControls' fpsOptions).
                fps = p.getString("list_fps", null)?.toFloatOrNull()?.roundToInt() ?: fps
                bitrate = p.getInt("seekbar_bitrate_kbps", getDefaultBitrate("${width}x$height", "$fps"))
                // A metered bitrate of 0 (the row's default) or none means the bitrate itself.
                meteredBitrate = p.getInt("seekbar_metered_bitrate_kbps", 0).takeIf { it > 0 } ?: bitrate
                videoFormat = when (p.getString("video_format", "auto")) {
                    "neverh265" -> FormatOption.FORCE_H264
                    "forceh265" -> FormatOption.FORCE_HEVC
                    "forceav1" -> FormatOption.FORCE_AV1
                    "forcepyrowave" -> FormatOption.FORCE_PYROWAVE
                    else -> FormatOption.AUTO
                }
                videoScaleMode = runCatching { ScaleMode.valueOf(p.getString("video_scale_mode", "FIT")!!) }.getOrDefault(ScaleMode.FIT)
                enableHdr = p.getBoolean("checkbox_enable_hdr", false)
                enablePerfOverlay = p.getBoolean("checkbox_enable_perf_overlay", false)
                enableFullExDisplay = p.getBoolean("checkbox_full_ex_display", false)
                smartClipboardSync = p.getBoolean("checkbox_smart_clipboard_sync", false)
                playHostAudio = p.getBoolean("checkbox_host_audio", false)
                preventPacketLoss = p.getBoolean("checkbox_prevent_packet_loss", false)
                useVirtualDisplay = p.getBoolean("checkbox_virtual_display", false)
                usbDriver = p.getBoolean("checkbox_usb_driver", true)
            }
        }

        /** A stream's display mode as the host names one: width x height x frame rate ("1920x1080x60"). */
        @JvmStatic
        fun formatStreamingDisplayMode(fps: Int, width: Int, height: Int): String = "${width}x${height}x$fps"
    }
}
