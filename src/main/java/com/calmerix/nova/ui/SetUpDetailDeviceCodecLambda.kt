/*
 * Runs one of three suspend jobs for the game detail screen, and which constructor built the
 * object fixes the job. Modes 0 and 1 run device work on Dispatchers.Default only when
 * needsDeviceCodec is true, then store the outcome in Compose state; mode 2 moves focus once a
 * frame has passed.
 */
package com.calmerix.nova.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.calmerix.nova.binding.video.PyroWaveAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetUpDetailDeviceCodecLambda private constructor(
    // 0: PyroWave probe for the detail screen, 1: Steam controls read, 2: focus request after the next frame
    private val mode: Int,
    private val needsDeviceCodec: Boolean,
    private val activity: NovaGameDetailActivity? = null,
    private val pyroWaveState: MutableState<PyroWaveAvailability.Status?>? = null,
    private val pyroWaveReasonState: MutableState<String?>? = null,
    private val context: Context? = null,
    private val pendingFocus: MutableState<Boolean>? = null,
    private val focusRequester: FocusRequester? = null,
) : suspend (Any?) -> Unit {

    constructor(
        needsDeviceCodec: Boolean,
        activity: NovaGameDetailActivity,
        pyroWaveState: MutableState<PyroWaveAvailability.Status?>,
        pyroWaveReasonState: MutableState<String?>,
    ) : this(0, needsDeviceCodec, activity, pyroWaveState, pyroWaveReasonState)

    constructor(needsDeviceCodec: Boolean, context: Context) : this(1, needsDeviceCodec, context = context)

    /**
     * Here needsDeviceCodec holds the skip flag, so true makes mode 2 return without touching
     * focus.
     */
    constructor(pendingFocus: MutableState<Boolean>, focusRequester: FocusRequester, skip: Boolean) :
        this(2, skip, pendingFocus = pendingFocus, focusRequester = focusRequester)

    override suspend fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                if (needsDeviceCodec) {
                    // The background block yields a pair whose first element becomes the status
                    // and second the reason, both written after withContext resumes on the
                    // caller's context.
                    val (first, second) = withContext(
                        Dispatchers.Default,
                        `NovaGameDetailActivity$refreshHostConnection$1$observation$1`(activity!!, null, 1)
                            as suspend CoroutineScope.() -> Pair<*, *>
                    )
                    pyroWaveState!!.value = first as PyroWaveAvailability.Status?
                    pyroWaveReasonState!!.value = second as String?
                }
            }
            1 -> {
                if (needsDeviceCodec) {
                    val value = withContext(
                        Dispatchers.Default,
                        `NovaSteamControlsKt$NovaSteamControls$read$2`(context!!, null, 2)
                            as suspend CoroutineScope.() -> Any?
                    )
                    (p1 as ProduceStateScope<Any?>).value = value
                }
            }
            else -> {
                if (needsDeviceCodec || !pendingFocus!!.value) return
                // Clearing the flag before suspending makes a second run during the frame wait
                // return early rather than request focus twice.
                pendingFocus.value = false
                // Waiting one frame lets the newly composed target attach before requestFocus is
                // called.
                withFrameNanos { }
                try {
                    focusRequester!!.requestFocus()
                } catch (_: Throwable) {
                }
            }
        }
    }
}
