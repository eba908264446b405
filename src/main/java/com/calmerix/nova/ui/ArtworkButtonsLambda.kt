/*
 * Renders one of three sets of logo adjustment controls for the artwork studio, as a composable
 * lambda whose behaviour is chosen by classId. Ids 0 and 1 each emit a row of NovaActionButtons
 * whose click handlers are cached in the composer and rebuilt only when function or state changes;
 * any other id delegates to NovaArtworkLogoTransformControls. The nudge buttons hand their work to
 * ArtworkNudgeLambda, which reads the current logo scale and position from state and reports the
 * adjusted triple (scale, x, y) back through function.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaFocusComponentsKt

import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`

/**
 * function receives (scale, x, y) from every nudge callback built here, while state is only read
 * in this class.
 */
class ArtworkButtonsLambda(
    val function: Function3<Float, Float, Float, Unit>,
    val state: NovaArtworkStudioState,
    val classId: Int
) : Function2<Any?, Any?, Unit> {

    // This form always composes the logo transform controls; the given id is ignored.
    constructor(
        state: NovaArtworkStudioState,
        function: Function3<Float, Float, Float, Unit>,
        classId: Int
    ) : this(function, state, 2)

    /**
     * p1 must be a Composer and, for ids 0 and 1, p2 must be an Int of change flags; any other
     * type throws ClassCastException at the cast.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            // Scale controls: smaller, reset and larger, in that order.
            0 -> {
                val composer = p1 as Composer
                val i = p2 as Int
                // The second argument is false only when the low two flag bits are exactly 2: i =
                // 2 gives false, while i = 0 or i = 3 gives true. When shouldExecute reports no
                // work, skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(i and 1, (i and 3) != 2)) {
                    val str = BundleKt.stringResource(R.string.nova_artwork_smaller, composer)
                    val smallerChanged = composer.changed(function) or composer.changedInstance(state)
                    // Remembered values are read by position, so the three reads must stay in this
                    // order across recompositions, or one button would get another's cached
                    // callback. Empty marks the first composition, when nothing has been stored
                    // yet.
                    var rememberedValue = composer.rememberedValue()
                    if (smallerChanged || rememberedValue === Composer.Companion.Empty) {
                        // Id 4 makes ArtworkNudgeLambda shrink the scale by 0.1, floored at 0.25.
                        rememberedValue = ArtworkNudgeLambda(function, state, 4)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str, rememberedValue as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                    val str2 = BundleKt.stringResource(R.string.nova_artwork_reset, composer)
                    // The reset callback captures only function, so only a change to function
                    // rebuilds it; a new state instance keeps the cached one.
                    val resetChanged = composer.changed(function)
                    var rememberedValue2 = composer.rememberedValue()
                    if (resetChanged || rememberedValue2 === Composer.Companion.Empty) {
                        rememberedValue2 = `Handshake$Companion$$ExternalSyntheticLambda0`(8, function)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str2, rememberedValue2 as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                    val str3 = BundleKt.stringResource(R.string.nova_artwork_larger, composer)
                    val largerChanged = composer.changed(function) or composer.changedInstance(state)
                    var rememberedValue3 = composer.rememberedValue()
                    if (largerChanged || rememberedValue3 === Composer.Companion.Empty) {
                        // Id 5 grows the scale by 0.1, capped at 4.0.
                        rememberedValue3 = ArtworkNudgeLambda(function, state, 5)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str3, rememberedValue3 as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Position controls: left, up, down and right, mapped to nudge ids 0 to 3.
            1 -> {
                val composer = p1 as Composer
                val i = p2 as Int
                if (composer.shouldExecute(i and 1, (i and 3) != 2)) {
                    val str = BundleKt.stringResource(R.string.nova_artwork_left, composer)
                    // Each position callback depends on both function and state, so a changed
                    // function or a different state instance replaces the cached
                    // ArtworkNudgeLambda.
                    val leftChanged = composer.changed(function) or composer.changedInstance(state)
                    var rememberedValue = composer.rememberedValue()
                    if (leftChanged || rememberedValue === Composer.Companion.Empty) {
                        // Id 0 lowers logoX by 0.05, floored at 0.
                        rememberedValue = ArtworkNudgeLambda(function, state, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str, rememberedValue as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                    val str2 = BundleKt.stringResource(R.string.nova_artwork_up, composer)
                    val upChanged = composer.changed(function) or composer.changedInstance(state)
                    var rememberedValue2 = composer.rememberedValue()
                    if (upChanged || rememberedValue2 === Composer.Companion.Empty) {
                        // Id 1 lowers logoY by 0.05, floored at 0.
                        rememberedValue2 = ArtworkNudgeLambda(function, state, 1)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str2, rememberedValue2 as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                    val str3 = BundleKt.stringResource(R.string.nova_artwork_down, composer)
                    val downChanged = composer.changed(function) or composer.changedInstance(state)
                    var rememberedValue3 = composer.rememberedValue()
                    if (downChanged || rememberedValue3 === Composer.Companion.Empty) {
                        // Id 2 raises logoY by 0.05, capped at 1.
                        rememberedValue3 = ArtworkNudgeLambda(function, state, 2)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str3, rememberedValue3 as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                    val str4 = BundleKt.stringResource(R.string.nova_artwork_right, composer)
                    val rightChanged = composer.changed(function) or composer.changedInstance(state)
                    var rememberedValue4 = composer.rememberedValue()
                    if (rightChanged || rememberedValue4 === Composer.Companion.Empty) {
                        // Id 3 raises logoX by 0.05, capped at 1.
                        rememberedValue4 = ArtworkNudgeLambda(function, state, 3)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    NovaFocusComponentsKt.NovaActionButton_nGPyXvA(str4, rememberedValue4 as Function0<Unit>, null, false, false, null, false, 0.0f, 0.0f, 0L, null, composer, 0, 0, 8188)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The secondary constructor always reaches this branch, because it passes id 2. p2
                // is ignored here, and the flags from updateChangedFlags(1) are passed instead.
                val composer = p1 as Composer
                NovaHaptics.NovaArtworkLogoTransformControls(
                    state,
                    function,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1)
                )
            }
        }
    }
}
