package com.calmerix.nova

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.InputDevice
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.share

/** Device, display and stream-setting facts for bug reports, with a button that shares the logs. */
class DebugInfoActivity : NovaActivity() {
    /** The vibration test last chosen for each gamepad id (GameLambda58 case 1). */
    @JvmField val gamepadVibrations = HashMap<Int, DebugVibration>()
    /** The gamepad vibrator that rumbles now, if any. */
    @JvmField var onlineVibrator: Vibrator? = null

    /** The device's own vibrator. */
    val vibrator: Vibrator? by lazy { getSystemService(Vibrator::class.java) }

    /** The attached input devices. */
    val inputDevices: List<InputDevice>
        get() = InputDevice.getDeviceIds().toList().mapNotNull(InputDevice::getDevice)

    /** Rumbles [vibrator] in 1 s pulses until it is cancelled. */
    fun rumble(vibrator: Vibrator) {
        if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 1000, 200), 1))
        else @Suppress("DEPRECATION") vibrator.vibrate(longArrayOf(0, 1000, 200), 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val display = windowManager.defaultDisplay
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val text = buildString {
            appendLine("Nova 1.5.1-beta.1 (5601)")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            appendLine("Display: ${display.mode.physicalWidth}x${display.mode.physicalHeight} @ ${display.refreshRate} Hz")
            for (key in listOf("list_resolution", "list_fps", "seekbar_bitrate_kbps", "video_format", "nova_picture_tier"))
                appendLine("$key: ${prefs.all[key] ?: "-"}")
        }
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
                addView(TextView(context).apply { id = R.id.debug_info_text; setText(text); setTextIsSelectable(true) })
                addView(Button(context).apply { setText(R.string.title_share_logs); setOnClickListener { share(this@DebugInfoActivity) } })
            })
        })
        title = getString(R.string.title_debug_info)
    }
}
