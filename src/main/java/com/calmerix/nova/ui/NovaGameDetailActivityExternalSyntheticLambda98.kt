/*
 * Builds the option bands shown for the single play-setup row p39. It passes all captured state to
 * setUpDetail$buildPlaySetupRows to get a state for every row. It keeps only the state whose row
 * is p39, and for VIDEO_CODEC it also adds the ENCODER state with its label. The work runs inside
 * one replace group on the composer.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.utils.ShortcutHelper

import kotlin.jvm.internal.Ref

class NovaGameDetailActivityExternalSyntheticLambda98(
    @JvmField val p0: NovaGameDetailActivity,
    @JvmField val p1: Ref.LongRef,
    @JvmField val p2: MutableState<Any?>,
    @JvmField val p3: MutableState<Any?>,
    @JvmField val p4: MutableState<Any?>,
    @JvmField val p5: MutableState<Any?>,
    @JvmField val p6: MutableState<Any?>,
    @JvmField val p7: MutableState<Any?>,
    @JvmField val p8: PolarisApiClient,
    @JvmField val p9: Ref.ObjectRef<Any?>,
    @JvmField val p10: Ref.BooleanRef,
    @JvmField val p11: MutableState<Any?>,
    @JvmField val p12: MutableState<Any?>,
    @JvmField val p13: MutableState<Any?>,
    @JvmField val p14: Ref.ObjectRef<Any?>,
    @JvmField val p15: Ref.ObjectRef<Any?>,
    @JvmField val p16: NovaLaunchPreflightRequestFence,
    @JvmField val p17: MutableState<Any?>,
    @JvmField val p18: MutableState<Any?>,
    @JvmField val p19: MutableState<Any?>,
    @JvmField val p20: MutableState<Any?>,
    @JvmField val p21: MutableState<Any?>,
    @JvmField val p22: Ref.ObjectRef<Any?>,
    @JvmField val p23: MutableState<Any?>,
    @JvmField val p24: String,
    @JvmField val p25: String,
    @JvmField val p26: MutableState<Any?>,
    @JvmField val p27: Ref.ObjectRef<Any?>,
    @JvmField val p28: Ref.ObjectRef<Any?>,
    @JvmField val p29: Ref.ObjectRef<Any?>,
    @JvmField val p30: MutableState<Any?>,
    @JvmField val p31: MutableState<Any?>,
    @JvmField val p32: MutableState<Any?>,
    @JvmField val p33: Ref.ObjectRef<Any?>,
    @JvmField val p34: Ref.ObjectRef<Any?>,
    @JvmField val p35: LinkedHashSet<Any?>,
    @JvmField val p36: MutableState<Any?>,
    @JvmField val p37: ShortcutHelper,
    @JvmField val p38: Ref.ObjectRef<Any?>,
    @JvmField val p39: NovaPlaySetupRow
) : Function2<Composer, Int, List<NovaPlaySetupBand>> {
    // The changed argument is never read; the result depends only on the captured fields.
    override fun invoke(composer: Composer, changed: Int): List<NovaPlaySetupBand> {
        // This start call must stay paired with endReplaceGroup below. A return or throw between
        // them would leave the composer's groups unbalanced.
        composer.startReplaceGroup(-2027246687)
        // 只顯示目前 row 的選項；視訊編碼 row 另外附上帶標籤的編碼器選項。
        val allStates = NovaGameDetailActivity.`setUpDetail$buildPlaySetupRows`(
            p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20,
            p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, p33, p34, p35, p36, p37, p38
        )
        val built = buildList<NovaPlaySetupBand> {
            // Rows are matched by identity. If no state has row p39, this band is skipped and the
            // list can end up empty.
            val focused = allStates.firstOrNull { it.row === p39 }
            if (focused != null) {
                // This band has a null label, unlike the encoder band added below.
                add(NovaPlaySetupBand(null, focused.options))
            }
            // Example: if p39 is VIDEO_CODEC and both states exist, the result is two bands, the
            // unlabelled codec options and then the encoder options under its label. Any other row
            // gives at most one band.
            if (p39 === NovaPlaySetupRow.VIDEO_CODEC) {
                // If there is no ENCODER state, nothing extra is added.
                allStates.firstOrNull { s -> s.row === NovaPlaySetupRow.ENCODER }?.let { encoderState ->
                    add(NovaPlaySetupBand(encoderState.label, encoderState.options))
                }
            }
        }
        composer.endReplaceGroup()
        return built
    }
}
