/*
 * Builds the reset-profile confirmation for a slot that receives a modifier. The title, body and
 * optional consequence text are resolved from string resources and passed to NovaSplitConfirm
 * together with the shared confirm state. The control is disabled whenever disabled is set.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPageHelpers
import com.calmerix.nova.ui.panel.NovaSplitConfirm
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

/**
 * The showConsequence flag adds the consequence text and also turns on caution styling; disabled
 * is inverted into enabled.
 */
internal class NovaGameDetailOverviewLambda27(
    val title: String?,
    val showConsequence: Boolean,
    val disabled: Boolean,
    val onConfirm: () -> Unit,
    val confirmState: NovaSplitConfirmState
) : (Modifier, ComposerImpl, Int) -> Unit {
    override fun invoke(modifier: Modifier, impl: ComposerImpl, changed: Int) {
        var changed2 = changed
        // Only the modifier is tracked for changes; captured fields are assumed stable for the
        // lambda instance.
        if ((changed2 and 6) == 0) {
            changed2 = changed2 or (if (impl.changed(modifier)) 4 else 2)
        }
        if (impl.shouldExecute(changed2 and 1, (changed2 and 19) != 18)) {
            // A null title falls back to the reset-profile string. A non-null title still opens
            // and closes an empty group with its own key, so slot positions match in either case.
            val title2 = if (title == null) NovaPageHelpers.stringResourceInGroup(impl, 658264809, R.string.nova_library_reset_game_profile, impl, false) else {
                impl.startReplaceGroup(658264158)
                impl.end(false)
                title
            }
            val body = stringResource(R.string.nova_game_detail_clear_profile_confirm, impl)
            // The consequence text is loaded only when showConsequence is set; otherwise it is
            // null, and an empty group keeps the slots aligned.
            val consequence = if (showConsequence) NovaPageHelpers.stringResourceInGroup(impl, 658272148, R.string.nova_game_detail_clear_profile_consequence, impl, false) else {
                impl.startReplaceGroup(-1068329428)
                impl.end(false)
                null
            }
            // The test tag on the modifier lets UI tests locate the reset control.
            NovaSplitConfirm(
                title = title2,
                body = body,
                onConfirm = onConfirm,
                modifier = modifier.testTag("nova-game-detail-reset"),
                enabled = !disabled,
                consequence = consequence,
                iconRes = Integer.valueOf(R.drawable.ic_update),
                caution = showConsequence,
                state = confirmState,
                composer = impl,
                i = 0,
                i2 = 0
            )
            return
        }
        impl.skipToGroupEnd()
    }
}
