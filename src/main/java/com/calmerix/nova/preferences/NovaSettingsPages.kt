package com.calmerix.nova.preferences

import android.content.Context
import com.calmerix.nova.binding.video.PyroWaveAvailability
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaUseDefault

/** A slider's number as its page shows it: bitrates in Mbps, percentages with "%", else the number. */
fun formatSettingInt(context: Context, definition: NovaSettingDefinition, value: Int): String = when {
    definition.key.endsWith("bitrate_kbps") -> NovaBitrateAdvice.text(value)
    definition.key.endsWith("opacity") -> context.getString(R.string.nova_settings_percent, value)
    else -> value.toString()
}

/** Whether a choice among [values] offers a PyroWave stream, which needs the device probed first. */
fun needsPyroWaveCheck(key: String, values: List<String>): Boolean = key == "video_format" && "forcepyrowave" in values

/**
 * The options of a choice page. With [pyroWave] given, the PyroWave option is disabled while the
 * probe runs ("Checking") or when the device can't decode it.
 */
fun novaSelectOptions(context: Context, key: String, options: List<NovaSettingOption>, pyroWave: PyroWaveAvailability.Status?): List<NovaOption> =
    options.map { o ->
        val gated = pyroWave != null && o.value == "forcepyrowave"
        val reason = when {
            !gated -> o.disabledReason
            pyroWave == PyroWaveAvailability.Status.CHECKING -> context.getString(R.string.nova_settings_checking)
            else -> PyroWaveAvailability.reason(context, pyroWave!!) ?: o.disabledReason
        }
        NovaOption(o.value, o.label, o.caption, reason)
    }

/** A setting's choice page; the current value is ticked and has first focus. */
fun novaSelectChoicePage(key: String, title: String, options: List<NovaOption>, selected: String, onPick: (String) -> Unit, useDefault: NovaUseDefault?): NovaPage =
    NovaCommonPage.Choice("choice:$key", title, options, selected, { v: Any? -> onPick(v as String) }, null, useDefault, null, 0x160)

/** A setting's text form: one field holding [value]; a [risky] setting warns before it is saved. */
fun novaTextFormPage(context: Context, key: String, title: String, value: String, risky: Boolean, onSave: (String) -> Unit, useDefault: NovaUseDefault?): NovaPage =
    NovaCommonPage.Form("form:$key", title, listOf(NovaField(key, title, value)), context.getString(R.string.nova_panel_save),
        if (risky) context.getString(R.string.nova_settings_risky_warning) else null, useDefault,
        { values: Any? -> onSave((values as Map<*, *>)[key] as? String ?: ""); null })
