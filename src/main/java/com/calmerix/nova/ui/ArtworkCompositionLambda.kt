/*
 * Renders one artwork composition pane, saved or draft depending on the Boolean argument. That
 * flag picks the title string and the test tag that lets UI tests tell the panes apart; everything
 * else is forwarded from the captured values.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.r8.TestTagKt
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R

class ArtworkCompositionLambda(
    val state: NovaArtworkStudioState,
    val onChange: Function1<kotlin.Boolean, Unit>,
    val onFirst: Function2<Any?, Any?, Unit>,
    val onSecond: Function2<Any?, Any?, Unit>,
    val value: Float
) : Function4<Boolean, Modifier, Composer, Int, Unit> {

    override fun invoke(p1: Boolean, p2: Modifier, p3: Composer, p4: Int) {
        var i = p4
        val isDraft = p1
        val modifier = p2
        val composer = p3
        // If the caller left isDraft's bits (mask 6) empty, they are set to 4 when it changed and
        // 2 when it did not; the modifier gets the same under mask 48, with 32 or 16.
        if (i and 6 == 0) {
            i = i or if (composer.changed(isDraft)) 4 else 2
        }
        if (i and 48 == 0) {
            i = i or if (composer.changed(modifier)) 32 else 16
        }
        if (composer.shouldExecute(i and 1, (i and 147) != 146)) {
            val str = if (isDraft) {
                BundleKt.stringResource(R.string.nova_artwork_live_preview, composer)
            } else {
                BundleKt.stringResource(R.string.nova_artwork_current_composition, composer)
            }
            val str2 = if (isDraft) {
                "artwork-draft"
            } else {
                "artwork-saved"
            }
            val taggedModifier = TestTagKt.testTag(modifier, str2)
            // Shifting left by 6 moves isDraft's bits from mask 14 to mask 896, e.g. i = 4 becomes
            // 256. The modifier's bits are dropped, since taggedModifier is a new value.
            NovaHaptics.NovaArtworkComposition_egy_3UM(str, state, isDraft, onChange, onFirst, onSecond, taggedModifier, value, composer, i shl 6 and 896)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
