/*
 * Builds the option picker row for one setting by mapping the definition's options to NovaOption
 * entries, reading the current string value as the selection and handing both to NovaValueRow. The
 * definition, value and callbacks are fixed at construction, while the modifier arrives with each
 * call, and the modifier's change state decides whether the whole body can be skipped.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaValueRow

internal class NovaSettingValueRowContent(
    private val definition: NovaSettingDefinition,
    private val value: NovaSettingValue,
    private val hasAction: Boolean,
    private val onChange: Function1<String, Unit>,
    private val onPick: Function1<String?, Unit>,
    private val caption: String,
    private val enabled: Boolean,
) : Function3<Modifier, Composer, Int, Unit> {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        // When the caller sent no change state for the modifier (the bits under mask 6 are clear),
        // the composer is asked, which sets 4 if the modifier changed or 2 if it did not.
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(modifier)) 4 else 2)
        }
        // The body is skipped only when the masked bits equal 18; for example, changed 16 with an
        // unchanged modifier gives 18 and skips, while changed 0 gives 2 and recomposes.
        if ((changed1 and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        runComposable(composer) {
        val options = remember(definition.options) {
            definition.options.map { NovaOption(it.value, it.label, it.caption, it.disabledReason) }
        }
        // A value that is not a StringValue, or one whose string is null, leaves no option
        // selected.
        val selected = (value as? NovaSettingValue.StringValue)?.value.orEmpty()
        val ordered = NovaOrderedSelectKeys.contains(definition.key)
        // Remembered in this order so the slot layout stays stable.
        val onAction = if (hasAction) {
            remember(onChange, definition) { { onChange(definition.key) } }
        } else {
            null
        }
        val onSelect = remember(onPick) { { option: String -> onPick(option) } }
        val onActivate = remember(onChange, definition) { { onChange(definition.key) } }
        // Shifting by 12 moves the modifier's bits into the 57344 mask, so changed1 4 is passed on
        // as 16384.
        NovaValueRow(
            label = definition.title,
            options = options,
            selected = selected,
            onSelect = onSelect,
            modifier = modifier,
            caption = caption,
            style = null,
            fullWidth = ordered,
            enabled = enabled,
            onActivate = onActivate,
            onAction = onAction,
            stopAtEnds = false,
            composer = currentComposer,
            changed = (changed1 shl 12) and 57344,
            changed1 = 0,
            default = 1088,
        )
        }
    }
}
