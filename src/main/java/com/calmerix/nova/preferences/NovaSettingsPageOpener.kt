/*
 * Opens an editing page for one setting by pushing it onto the shared panel state, with the page
 * chosen by the setting's type and, for selects, by its key. Every page writes its result through
 * onValue. Reset actions run through onReset, which by default runs the reset at once. The
 * menu-opacity slider takes a fresh preview owner from a shared counter before its page is pushed.
 * The cached Pyro Wave status feeds the option lists of selects that need the probe.
 */
package com.calmerix.nova.preferences

import android.content.Context
import com.calmerix.nova.binding.video.PyroWaveAvailability
import com.calmerix.nova.novaThemePickerPage
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaMenuOpacityPreview
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.ui.panel.NovaRowsLambda1
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaUseDefault

/**
 * Keeps the context for string lookups, the panel that receives pages, the write callback and the
 * holder of the current opacity preview owner, all shared by every page this opener pushes.
 */
class NovaSettingsPageOpener(
    private val context: Context,
    private val pane: NovaPanelState,
    internal var onValue: (NovaSettingDefinition, NovaSettingValue?, () -> Any?) -> Unit,
    internal val menuOpacity: NovaMenuOpacityPreviewOwner,
) {
    /**
     * Wraps every reset, both from the public overload and from each page's use-default action;
     * the default simply runs the passed reset, and a replacement can add steps around it.
     */
    var onReset: (() -> Unit) -> Unit = { it() }

    /** Resets [definition] to its default through [onReset]. */
    fun onReset(definition: NovaSettingDefinition) = onReset.invoke { onValue(definition, definition.defaultValue) {} }
    /**
     * Cached Pyro Wave probe result; null while no answer is cached yet, in which case
     * probe-gated options are shown as [PyroWaveAvailability.Status.CHECKING].
     */
    var pyroWave: PyroWaveAvailability.Status? = null

    /**
     * Pushes at most one page per call; toggle, action, destructive, status and info-only settings
     * push nothing here.
     */
    fun open(definition: NovaSettingDefinition, state: NovaSettingsUiState) {
        val options = definition.options
        when (definition.type) {
            NovaSettingType.Slider -> {
                // Only the menu opacity key is treated this way, which turns on live preview
                // updates and the owner handoff on save.
                val muted = definition.key == "nova_menu_opacity"
                if (muted) {
                    // Ends any preview still held by an earlier page before taking a new id from
                    // the shared counter, so each opened opacity page gets its own owner.
                    menuOpacity.owner?.let(NovaMenuOpacityPreview::clear)
                    menuOpacity.owner = NovaMenuOpacityPreview.nextOwner.incrementAndGet()
                }
                // Missing bounds fall back to 0 and 100, and max is raised to min when below it:
                // min 50 with no max gives 50..100, while min 120 with no max gives 120..120.
                val min = definition.min ?: 0
                val max = (definition.max ?: 100).coerceAtLeast(min)
                // Bitrate values are stored in Kbps; the slider thumb and number move
                // together in exact one-Mbps steps.
                val bitrate = definition.key == "seekbar_bitrate_kbps" ||
                    definition.key == "seekbar_metered_bitrate_kbps"
                // The starting value is the stored value, else the default, and is used only when
                // it is an IntValue; otherwise the thumb starts at min.
                pane.push(
                    NovaCommonPage.Slider(
                        "slider:${definition.key}",
                        definition.title,
                        (state.values[definition.key] ?: definition.defaultValue)
                            .let { it as? NovaSettingValue.IntValue }?.value ?: min,
                        min..max,
                        definition.step ?: 1,
                        { value: Any? -> formatSettingInt(context, definition, value as Int) },
                        if (muted) { value: Any? -> menuOpacity.update(value as Int) } else null,
                        if (bitrate) 1000 else 1,
                        if (bitrate) {
                            // Only the two bitrate keys get this label, matching the factor of
                            // 1000 passed just above; other sliders pass null and a factor of 1.
                            context.getString(R.string.nova_settings_bitrate_exact_mbps)
                        } else {
                            null
                        },
                        useDefault(definition, state)?.let { r ->
                            if (!muted) r else NovaUseDefault(
                                label = r.label,
                                caption = r.caption,
                                run = {
                                    menuOpacity.clear()
                                    r.run()
                                },
                            )
                        },
                        // Save writes the value; the opacity page hands its preview owner over, ended once it is written.
                        NovaRowsLambda1(this, definition, muted, 1),
                    ),
                )
            }
            NovaSettingType.Select -> {
                // With generated quality on, the stream preset opens a plain choice page whose
                // reset uses the recommended label and caption from useDefault.
                if (state.generatedQuality && definition.key == "nova_stream_preset") {
                    pane.push(
                        NovaCommonPage.Choice(
                            "choice:${definition.key}",
                            definition.title,
                            novaSelectOptions(context, definition.key, options, null),
                            stringValue(definition, state),
                            { value: Any? -> onValue(definition, NovaSettingValue.StringValue(value as String)) {} },
                            null,
                            useDefault(definition, state),
                            // Focus starts on the recommended option.
                            if (options.any { it.value == "recommended" && it.disabledReason == null }) {
                                "recommended"
                            } else {
                                // Falls back to the current value when no recommended option
                                // exists or it carries a disabled reason.
                                stringValue(definition, state)
                            },
                            0x60,
                        ),
                    )
                    // Returning here keeps the generic select handling below from pushing a second
                    // page.
                    return
                }
                val selected = stringValue(definition, state)
                when {
                    // An empty stored target is shown as "auto".
                    definition.key == "android_stream_display_target" -> pane.push(
                        SettingsPage.DisplayRole(
                            title = context.getString(R.string.title_display_role_composer),
                            currentTarget = selected.ifEmpty { "auto" },
                            onApply = { value -> onValue(definition, NovaSettingValue.StringValue(value)) {} },
                            useDefault = useDefault(definition, state),
                        ),
                    )
                    // The pickable themes are built from the option values, and an empty selection
                    // falls back to the theme NovaSpacesCopy currently reports.
                    definition.key == "nova_theme" -> pane.push(
                        novaThemePickerPage(
                            context = context,
                            themes = NovaSpacesCopy.pickableThemes(
                                context,
                                options.map { it.value },
                            ),
                            selected = selected.ifEmpty { NovaSpacesCopy.getTheme(context) },
                            useDefault = useDefault(definition, state),
                            onPick = { value -> onValue(definition, NovaSettingValue.StringValue(value)) {} },
                        ),
                    )
                    else -> {
                        val values = options.map { it.value }
                        // For keys that need the probe, a null cached status becomes CHECKING;
                        // other keys pass a null status.
                        val needsProbe = needsPyroWaveCheck(definition.key, values)
                        pane.push(
                            novaSelectChoicePage(
                                definition.key,
                                definition.title,
                                novaSelectOptions(
                                    context,
                                    definition.key,
                                    // Probe-gated options show "Checking…" while
                                    // there is no cached answer yet.
                                    options,
                                    if (needsProbe) pyroWave ?: PyroWaveAvailability.Status.CHECKING else null,
                                ),
                                selected,
                                { value -> onValue(definition, NovaSettingValue.StringValue(value)) {} },
                                useDefault(definition, state),
                            ),
                        )
                    }
                }
            }
            // The fifth argument is true for any risk level other than Normal.
            NovaSettingType.Text -> pane.push(
                novaTextFormPage(
                    context,
                    definition.key,
                    definition.title,
                    stringValue(definition, state),
                    definition.risk != NovaSettingRisk.Normal,
                    { value -> onValue(definition, NovaSettingValue.StringValue(value)) {} },
                    useDefault = useDefault(definition, state),
                ),
            )
            NovaSettingType.Toggle,
            NovaSettingType.Action,
            NovaSettingType.Destructive,
            NovaSettingType.Status,
            NovaSettingType.InfoOnly,
            -> Unit
        }
    }

    /**
     * Returns null for keys not in the resettable set, so those pages get no use-default action.
     */
    private fun useDefault(definition: NovaSettingDefinition, state: NovaSettingsUiState): NovaUseDefault? {
        if (definition.key !in state.resettableKeys) return null
        // This matches the same key and flag as the recommended choice page in open, so the label
        // and caption agree with that page's focus.
        val usesRecommended = state.generatedQuality && definition.key == "nova_stream_preset"
        val defaultLabel = if (usesRecommended) {
            "Use recommended"
        } else {
            context.getString(R.string.nova_settings_use_preset_default)
        }
        val caption = if (usesRecommended) {
            // The caption is null when no option has the value "recommended".
            definition.options.firstOrNull { it.value == "recommended" }?.caption
        } else {
            context.getString(R.string.nova_settings_use_preset_default_caption)
        }
        // The action resets to definition.defaultValue through onReset, the same path as the
        // public reset overload, so any wrapper installed there also applies here.
        return NovaUseDefault(
            label = defaultLabel,
            caption = caption,
            run = { onReset { onValue(definition, definition.defaultValue) {} } },
        )
    }

    /** Writes [value] for [definition] as a page of this opener would. */
    fun write(definition: NovaSettingDefinition, value: NovaSettingValue) = onValue(definition, value) {}
}
