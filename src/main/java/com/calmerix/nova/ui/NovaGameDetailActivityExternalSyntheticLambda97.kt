/*
 * Restarts a background recheck, but only when the current host-copy-recovery check passes. It
 * first clears the old write authority in p0 and installs a fresh one. It then publishes p1 into
 * p8, sets p9 to true, cancels the job held in p2 and raises the fence generation in p3, copying
 * it to p4. Last, it launches a coroutine on the activity's lifecycle scope with the new
 * generation and authority. The Ref and MutableState holders are shared, so each call sees and
 * replaces what the previous call left behind.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.NovaStreamSourceLine

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NovaGameDetailActivityExternalSyntheticLambda97(
    @JvmField val p0: Ref.ObjectRef<Any?>,
    @JvmField val p1: NovaStreamSourceLine,
    @JvmField val p2: Ref.ObjectRef<Any?>,
    @JvmField val p3: NovaLaunchPreflightRequestFence,
    @JvmField val p4: Ref.LongRef,
    @JvmField val p5: NovaGameDetailActivity,
    @JvmField val p6: String,
    @JvmField val p7: Long,
    @JvmField val p8: MutableState<Any?>,
    @JvmField val p9: MutableState<Any?>,
    @JvmField val p10: MutableState<Any?>,
    @JvmField val p11: MutableState<Any?>,
    @JvmField val p12: MutableState<Any?>,
    @JvmField val p13: MutableState<Any?>,
    @JvmField val p14: MutableState<Any?>,
    @JvmField val p15: String,
    @JvmField val p16: PolarisApiClient,
    @JvmField val p17: MutableState<Any?>,
    @JvmField val p18: MutableState<Any?>,
    @JvmField val p19: MutableState<Any?>,
    @JvmField val p20: MutableState<Any?>,
    @JvmField val p21: Ref.ObjectRef<Any?>,
    @JvmField val p22: MutableState<Any?>,
    @JvmField val p23: String,
    @JvmField val p24: Ref.ObjectRef<Any?>,
    @JvmField val p25: Ref.ObjectRef<Any?>,
    @JvmField val p26: Ref.ObjectRef<Any?>,
    @JvmField val p27: MutableState<Any?>,
    @JvmField val p28: MutableState<Any?>,
    @JvmField val p29: MutableState<Any?>,
    @JvmField val p30: MutableState<Any?>,
    @JvmField val p31: MutableState<Any?>,
    @JvmField val p32: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        // 只有在 host 複製復原仍是目前的請求時才重新檢查。
        if (NovaGameDetailActivity.`setUpDetail$hostCopyRecovery$current`(p7, p19, p16, p5, p3, p6, p15)) {
            // 撤銷前一個寫入授權，換上新的授權。
            val previous = p0.element as NovaClientSettingsWriteAuthority?
            if (previous != null) {
                // Only the old object's flag is cleared. The new authority is a separate instance,
                // so anything still holding the old one sees it as inactive.
                previous.active.set(false)
            }
            val authority = NovaClientSettingsWriteAuthority()
            p0.element = authority
            p8.value = p1
            p9.value = true
            val previousJob = p2.element as Job?
            if (previousJob != null) {
                // The earlier job is cancelled with no cause before a new one starts. p2 is not
                // reassigned here; it is passed to the launched block instead.
                previousJob.cancel(null)
            }
            // The generation goes up before launch. For example, 4 becomes 5, the fence and p4
            // both hold 5, and the coroutine is given 5 as well.
            val generation = p3.generation + 1L
            p3.generation = generation
            p4.element = generation
            // p10 is recomputed by a call that also receives p10 itself, so the prior state is
            // available when the new one is produced.
            p10.value = NovaGameDetailActivity.`setUpDetail$recheckState`(p5, p10, p11, p12, p13, p14)
            // The coroutine belongs to lifecycleScope, so it is cancelled when the activity's
            // lifecycle is destroyed.
            p5.lifecycleScope.launch(
                block = `NovaGameDetailActivity$setUpDetail$hostCopyRecovery$2$1`(
                    p5, p3, generation, authority, p15, p16, p9, p8, p17, p10, p18, p6, p19, p13, p0, p2, p4,
                    p20, p11, p12, p14, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, null
                ) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
