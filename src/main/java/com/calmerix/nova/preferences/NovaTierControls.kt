/*
 * Turns the preferences XML into a settings model and adapts it to the device. load reads
 * categories and typed definitions from the XML, then extends the resolution and fps choices with
 * the user's custom values and the default display's native sizes and top refresh rate. create
 * runs NovaSettingsMigration.apply, then load, and hands the result to a repository. definitions
 * later rewrites the stream preset entry from NovaStreamTiers, and summary builds its one-line
 * caption of at most 56 characters where it can. RailFocusEffect ties rail focus to composition.
 */
package com.calmerix.nova.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Xml
import android.view.Display
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.LaunchedEffect
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.pre.R
import org.xmlpull.v1.XmlPullParser
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state of its own; every function here works only from its arguments, the Context and
 * the resources and preferences reached through it.
 */
object NovaTierControls {
/**
 * Returns the set unchanged when there is no nova_stream_preset definition. flatMap lets one entry
 * become two: the bitrate slider is followed by nova_bitrate_auto, moved into the preset's
 * category. checkNotNull throws if NovaStreamSettings has no such definition.
 */
fun definitions(definitions: NovaSettingsDefinitionSet, tiers: NovaStreamTiers, selected: NovaTier): NovaSettingsDefinitionSet {
    val categoryKey = definitions.find("nova_stream_preset")?.categoryKey ?: return definitions
    return definitions.copy(settings = definitions.settings.flatMap { definition ->
        when (definition.key) {
            "nova_stream_preset" -> listOf(definition.copy(
                summary = summary(tiers, selected),
                options = buildList {
                    // Max is hidden when it would stream exactly like Recommended.
                    NovaTier.entries.filterNot { it == NovaTier.MAX && tiers.max.copy(reasons = emptyList(), limits = emptyList()) == tiers.recommended.copy(reasons = emptyList(), limits = emptyList()) }.forEach { tier ->
                        val plan = tiers.plan(tier)
                        // Custom is still listed when no custom plan exists, but it is disabled
                        // with a hint and has no description.
                        val localUnavailable = tier == NovaTier.CUSTOM && tiers.custom == null
                        // A null reason means the option is enabled. Otherwise the first limit's
                        // message is used, then the first reason's message, then a generic text.
                        val disabledReason = when {
                            localUnavailable -> "Change a stream value to create Custom"
                            !plan.available -> (plan.limits.firstOrNull() ?: plan.reasons.firstOrNull())?.message ?: "This device cannot decode this choice"
                            else -> null
                        }
                        // Bitrate in Mbps: 20000 kbps gives "20" and 12500 gives "12.5".
                        // Locale.ROOT keeps the decimal point a dot. The above_native reason
                        // message and the first limit message are appended when they exist.
                        val description = if (localUnavailable) null else "${plan.size.label} · ${plan.fps} fps · ${(if (plan.bitrateKbps % 1000 == 0) "${plan.bitrateKbps / 1000}" else "%.1f".format(Locale.ROOT, plan.bitrateKbps / 1000.0))} Mbps · ${plan.codec.label}${plan.reasons.find { it.code == "above_native" }?.let { " · ${it.message}" } ?: ""}${plan.limits.firstOrNull()?.let { " · ${it.message}" } ?: ""}"
                        // For example, RECOMMENDED becomes label "Recommended" and value
                        // "recommended".
                        add(NovaSettingOption(tier.name.lowercase().replaceFirstChar { it.uppercase() }, tier.name.lowercase(), description, disabledReason))
                    }
                    (tiers.fourK as? NovaFourK.Unavailable)?.let { add(NovaSettingOption("4K", "four_k", null, it.because.message)) }
                }
            ))
            "seekbar_bitrate_kbps" -> listOf(
                definition,
                checkNotNull(NovaStreamSettings.definition("nova_bitrate_auto")).copy(categoryKey = categoryKey)
            )
            else -> listOf(definition)
        }
    })
}

/**
 * Returns an empty caption when the selected plan has an above_native reason.
 */
private fun summary(tiers: NovaStreamTiers, selected: NovaTier): String {
    if (tiers.plan(selected).reasons.any { it.code == "above_native" }) return ""
    val plan = tiers.plan(selected)
    val recommended = tiers.recommended
    val custom = tiers.custom
    val base = if (selected == NovaTier.RECOMMENDED) "Recommended for this device" else "Your device setting"
    // Any tier other than an existing Custom shows its first limit message, then its first reason
    // message, each only if it is at most 56 characters. Otherwise it shows the base text.
    if (selected != NovaTier.CUSTOM || custom == null) {
        return plan.reasons.find { it.code == "above_native" }?.message
            ?: plan.limits.firstOrNull()?.message?.takeIf { it.length <= 56 }
            ?: plan.reasons.firstOrNull()?.message?.takeIf { it.length <= 56 }
            ?: base
    }
    // Each pair holds the Custom value and the Recommended value for one field that differs. Codec
    // counts only when Custom is not AUTO, and the Recommended bitrate drops its " Mbps" suffix.
    val label = listOf(
        recommended.takeIf { custom.size != it.size }?.let { custom.size.label to it.size.label },
        recommended.takeIf { custom.fps != it.fps }?.let { "${custom.fps} fps" to "${it.fps} fps" },
        recommended.takeIf { custom.bitrateKbps != it.bitrateKbps }?.let { NovaBitrateAdvice.text(custom.bitrateKbps) to NovaBitrateAdvice.text(it.bitrateKbps).removeSuffix(" Mbps") },
        recommended.takeIf { custom.codec != NovaCodecChoice.AUTO && custom.codec != it.codec }?.let { custom.codec.label to it.codec.label }
    ).filterNotNull()
    if (label.isEmpty()) return "Custom · same as Recommended"
    // Show as many differences as fit in 56 characters, at least one.
    for (shown in minOf(2, label.size) downTo 1) {
        // With three differences and two shown, the text reads "Custom · A, B +1 (Recommended a,
        // b)". If that exceeds 56 characters, one is tried instead: "Custom · A +2 (Recommended
        // a)".
        val value = "Custom · ${label.take(shown).joinToString(", ") { it.first }}${(label.size - shown).takeIf { it > 0 }?.let { " +$it" } ?: ""} (Recommended ${label.take(shown).joinToString(", ") { it.second }})"
        // The one-difference form is returned even when it is too long.
        if (value.length <= 56 || shown == 1) return value
    }
    return "Custom"
}

@Composable
internal fun RailFocusEffect(focus: NovaSettingsFocus, state: NovaSettingsUiState) {
    // The effect is keyed only on railTarget. A change to focus that keeps the same target does
    // not restart it, so focusRail keeps the focus captured when the effect last launched.
    val railTarget = focus.railTarget
    LaunchedEffect(railTarget) {
        state.focusRail(railTarget, focus)
    }
}

/** RailFocusEffect called with an explicit composer. */
@JvmName("RailFocusEffectCall")
internal fun RailFocusEffect(focus: NovaSettingsFocus, state: NovaSettingsUiState, composer: Composer, changed: Int) =
    runComposable(composer) { RailFocusEffect(focus, state) }

/**
 * The migration runs before load and before the repository is built. The repository gets the
 * application context rather than the passed one.
 */
fun create(context: Context): NovaSettingsRepository {
    NovaSettingsMigration.apply(context)
    return NovaSettingsRepository(
        context.novaSettingsDataStore,
        PreferenceManager.getDefaultSharedPreferences(context),
        load(context),
        context.applicationContext
    )
}

/**
 * Returns the first preset with a matching key, or null if none matches.
 */
fun fromKey(key: String): NovaLegacyStreamPreset? =
    NovaLegacyStreamPreset.PRESETS.firstOrNull { it.key == key }

internal fun load(context: Context): NovaSettingsDefinitionSet {
    val categories = mutableListOf<NovaSettingCategory>()
    val definitions = mutableListOf<NovaSettingDefinition>()
    // The parser is closed in the finally block, even when parsing throws.
    val parser = context.resources.getXml(R.xml.preferences)
    // Holds the key of the latest category tag read. Each later preference is filed under it, and
    // preferences before any category get an empty string.
    var category = ""
    try {
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.eventType != XmlPullParser.START_TAG) continue
        val attrs = Xml.asAttributeSet(parser)
        // Uses the simple class name, so fully qualified custom classes match the same rules.
        val type = parser.name.substringAfterLast('.')
        // Tags without android:key are skipped, categories included. Preferences after such a
        // category stay filed under the previous category.
        val key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key") ?: continue
        if (type.endsWith("PreferenceCategory")) {
            val title = resolveText("title", context, attrs).ifBlank { key }
            val description = resolveText("summary", context, attrs)
            categories += NovaSettingCategory(key, title, description)
            category = key
            continue
        }
        // Matches are case-insensitive substrings, checked in order. Any unrecognised class
        // becomes an Action.
        val kind = when {
            type.contains("CheckBoxPreference", true) -> NovaSettingType.Toggle
            type.contains("LanguagePreference", true) || type.contains("ListPreference", true) -> NovaSettingType.Select
            type.contains("SeekBarPreference", true) -> NovaSettingType.Slider
            type.contains("EditTextPreference", true) -> NovaSettingType.Text
            else -> NovaSettingType.Action
        }
        var options = emptyList<NovaSettingOption>()
        if (kind == NovaSettingType.Select) {
            val entries = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0)
            val entryValues = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entryValues", 0)
            // Options exist only when both arrays are given. zip cuts the pairs to the shorter
            // array.
            if (entries != 0 && entryValues != 0) {
                options = context.resources.getTextArray(entries).zip(context.resources.getTextArray(entryValues)).map { NovaSettingOption(it.first.toString(), it.second.toString()) }
            }
        }
        val title = resolveText("title", context, attrs).ifBlank { key }
        val description = resolveText("summary", context, attrs)
        // nova_app_version always gets this fixed string, whatever its XML default is.
        val value = (if (key == "nova_app_version") NovaSettingValue.StringValue("Nova 1.5.1-beta.1 (5601)") else null)
            ?: attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue")?.let {
                when (kind) {
                    // Only the exact string "true" is true. An unparseable slider default becomes
                    // 0, and Action defaults become null.
                    NovaSettingType.Toggle -> NovaSettingValue.BooleanValue(it == "true")
                    NovaSettingType.Slider -> NovaSettingValue.IntValue(it.toIntOrNull() ?: 0)
                    NovaSettingType.Select, NovaSettingType.Text -> NovaSettingValue.StringValue(it)
                    else -> null
                }
            }
        val dependency = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dependency")
        // min and step come from the seekbar namespace, max from the android namespace, with
        // defaults of 0, 1 and 100. All three are null for non-sliders.
        val min = attrs.getAttributeIntValue("http://schemas.moonlight-stream.com/apk/res/seekbar", "min", 0).takeIf { kind == NovaSettingType.Slider }
        val max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100).takeIf { kind == NovaSettingType.Slider }
        // A step of zero or less becomes null.
        val step = attrs.getAttributeIntValue("http://schemas.moonlight-stream.com/apk/res/seekbar", "step", 1).takeIf { kind == NovaSettingType.Slider && it > 0 }
        val reset = resolveText("text", context, attrs)
        val risk = when (key) {
            "edit_diy_w_h", "edit_diy_bitrate", "custom_refresh_rate", "import_special_button_file", "import_keyboard_file", "export_keyboard_file", "share_performance_logs", "option_reset_osc_preference" -> NovaSettingRisk.Confirm
            else -> NovaSettingRisk.Normal
        }
        // The first matching branch wins. A steam_controller_ key is NextStream unless it is the
        // permission key. The category rule catches the rest of the stream quality, display audio
        // and dual screen categories.
        val apply = when {
            (key.startsWith("steam_controller_") && key != "steam_controller_permission") || key == "checkbox_guide_shortcuts" -> NovaSettingApplyTiming.NextStream
            key == "list_languages" -> NovaSettingApplyTiming.RestartApp
            key == "nova_theme" -> NovaSettingApplyTiming.Instant
            key == "android_stream_display_target" || category == "category_stream_quality" || category == "category_display_audio" || category == "category_dual_screen" -> NovaSettingApplyTiming.NextStream
            else -> NovaSettingApplyTiming.Instant
        }
        definitions += NovaSettingDefinition(
            key,
            title,
            description,
            category,
            kind,
            value,
            options,
            dependency,
            min,
            max,
            step,
            reset,
            risk,
            apply
        )
    }
    } finally {
        parser.close()
    }
    val labels = NovaDeviceListOptions.Labels(
        native = context.getString(R.string.resolution_prefix_native),
        nativeFullscreen = context.getString(R.string.resolution_prefix_native_fullscreen),
        portrait = context.getString(R.string.resolution_prefix_native_portrait),
        landscape = context.getString(R.string.resolution_prefix_native_landscape),
        custom = context.getString(R.string.resolution_prefix_custom),
        fpsSuffix = context.getString(R.string.fps_suffix_fps)
    )
    // Each device lookup is wrapped in runCatching. A failure leaves an empty size list or a null
    // value instead of aborting load.
    val preferences = runCatching { context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE) }.getOrNull()
    val display = runCatching { (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.getDisplay(Display.DEFAULT_DISPLAY) }.getOrNull()
    val nativeSizes = display?.let { runCatching { nativeSizes(it, context.packageManager) }.getOrNull() } ?: emptyList()
    val maxFps = display?.let { runCatching { NovaDisplayFpsCapability.maxSupportedFps(it) }.getOrNull() }
    // The custom values are raw user text from the default shared preferences and are parsed in
    // the helpers below.
    val customSize = preferences?.getString("edit_diy_w_h", null)
    val customFps = preferences?.getString("custom_refresh_rate", null)
    // Only list_resolution and list_fps are rewritten; every other definition passes through
    // unchanged.
    return NovaSettingsDefinitionSet(categories, definitions.map { definition ->
        when (definition.key) {
            "list_resolution" -> definition.copy(options = resolutionOptions(definition.options, labels, customSize, nativeSizes))
            "list_fps" -> definition.copy(options = fpsOptions(definition.options, labels, customFps, maxFps))
            else -> definition
        }
    })
}

/**
 * Keeps the XML options first, then appends the custom size and then the native sizes.
 */
private fun resolutionOptions(
    values: List<NovaSettingOption>,
    labels: NovaDeviceListOptions.Labels,
    customSize: String?,
    nativeSizes: List<NovaDeviceListOptions.NativeSize>
): List<NovaSettingOption> {
    val result = ArrayList(values)
    // Dedup is by value string, so an existing entry keeps its label and later duplicates are
    // dropped.
    val known = values.mapTo(LinkedHashSet()) { it.value }
    fun add(width: Int, height: Int, prefix: String, suffix: String?) {
        val value = "${width}x$height"
        if (!known.add(value)) return
        // Produces "prefix suffix (WxH)", or "prefix (WxH)" when there is no suffix.
        val label = buildString {
            append(prefix)
            if (suffix != null) {
                append(' ')
                append(suffix)
            }
            append(" ($value)")
        }
        result += NovaSettingOption(label, value)
    }
    fun addPair(width: Int, height: Int, prefix: String) {
        // Near-square sizes are offered in both orientations.
        if (max(width, height).toFloat() / min(width, height) < 1.3f) {
            add(height, width, prefix, labels.portrait)
            add(width, height, prefix, labels.landscape)
            return
        }
        add(width, height, prefix, null)
    }
    // A size that does not parse adds nothing.
    parseCustomSize(customSize)?.let { (width, height) -> addPair(width, height, labels.custom) }
    nativeSizes.forEach { size -> addPair(size.width, size.height, if (size.insetsRemoved) labels.nativeFullscreen else labels.native) }
    return result
}

/**
 * A typed custom size: only "WxH" with two positive integers is accepted, for example " 1920 x 1080 ". Anything else is
 * null.
 */
internal fun parseCustomSize(customSize: String?): Pair<Int, Int>? = customSize?.trim()?.split("x")?.takeIf { it.size == 2 }?.let { parts ->
    val width = parts[0].trim().toIntOrNull()
    val height = parts[1].trim().toIntOrNull()
    // The split is on lowercase "x" only. "1920X1080" is rejected, and so is "1920x1080x2" because
    // it has three parts.
    if (width != null && height != null && width > 0 && height > 0) width to height else null
}

/**
 * Appends the custom rate and then the display's top rate, skipping any whose value string is
 * already listed.
 */
private fun fpsOptions(
    values: List<NovaSettingOption>,
    labels: NovaDeviceListOptions.Labels,
    customFps: String?,
    maxFps: Float?
): List<NovaSettingOption> {
    val result = ArrayList(values)
    val known = values.mapTo(LinkedHashSet()) { it.value }
    fun add(fps: String, prefix: String) {
        if (!known.add(fps)) return
        result += NovaSettingOption("$prefix ($fps ${labels.fpsSuffix})", fps)
    }
    // The value is the Float's text, so "60" is added as "60.0" and "59.94" stays "59.94". Zero,
    // negative or unparseable input adds nothing.
    customFps?.trim()?.toFloatOrNull()?.takeIf { it > 0f }?.let { add(it.toString(), labels.custom) }
    // The top rate is rounded, so 59.94 becomes "60". That value is then skipped if the XML
    // already lists "60".
    maxFps?.let { Math.round(it) }?.takeIf { it > 0 }?.let { add("$it", labels.native) }
    return result
}

/**
 * Every entry is stored long side first. Duplicates are allowed here and are removed by
 * resolutionOptions.
 */
internal fun nativeSizes(display: Display, packageManager: PackageManager): ArrayList<NovaDeviceListOptions.NativeSize> {
    val result = ArrayList<NovaDeviceListOptions.NativeSize>()
    // Before API 23, only the real display metrics are reported.
    if (Build.VERSION.SDK_INT < 23) {
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        result += NovaDeviceListOptions.NativeSize(max(metrics.widthPixels, metrics.heightPixels), min(metrics.widthPixels, metrics.heightPixels), false)
        return result
    }
    var cutoutRemoved = false
    // From API 29, a cutout with non-zero safe insets adds the real size minus the summed insets.
    // For example, 2400x1080 with a 100-pixel left inset gives 2300x1080.
    if (Build.VERSION.SDK_INT >= 29) {
        display.cutout?.let {
            val width = it.safeInsetLeft + it.safeInsetRight
            val height = it.safeInsetBottom + it.safeInsetTop
            if (width != 0 || height != 0) {
                // Safe area without the cutout.
                val metrics = DisplayMetrics()
                display.getRealMetrics(metrics)
                result += NovaDeviceListOptions.NativeSize(max(metrics.widthPixels - width, metrics.heightPixels - height), min(metrics.widthPixels - width, metrics.heightPixels - height), false)
                // This marks every display mode added below as insetsRemoved. The cutout-trimmed
                // entry itself is stored as false.
                cutoutRemoved = true
            }
        }
    }
    val television = packageManager.hasSystemFeature("android.hardware.type.television")
    for (mode in display.supportedModes) {
        val longSide = max(mode.physicalWidth, mode.physicalHeight)
        val shortSide = min(mode.physicalWidth, mode.physicalHeight)
        // On TVs only modes beyond 3840x2160 are listed.
        if (!television || longSide > 3840 || shortSide > 2160) {
            result += NovaDeviceListOptions.NativeSize(longSide, shortSide, cutoutRemoved)
        }
    }
    return result
}

/**
 * Prefers a resource reference, then the literal attribute text, and returns an empty string when
 * the attribute is absent.
 */
private fun resolveText(attribute: String, context: Context, attrs: AttributeSet): String {
    val id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attribute, 0)
    return if (id != 0) context.getString(id) else attrs.getAttributeValue("http://schemas.android.com/apk/res/android", attribute).orEmpty()
}
}
