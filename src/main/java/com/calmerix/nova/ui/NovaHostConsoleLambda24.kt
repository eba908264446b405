/*
 * Turns a host console answer into a no-argument callback. invoke passes the captured ask,
 * callback and boolean state to NovaHaptics.`NovaHostConsoleQuestion$answer`, along with a boolean
 * chosen by classId, and returns nothing of its own.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

// Answers a host console question; classId selects the dismiss flag passed along.
class NovaHostConsoleLambda24(
    val ask: NovaHostConsoleAsk,
    val function: () -> Unit,
    val state: MutableState<Boolean>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // The boolean is chosen as follows: 0 passes whether the ask is an Alert, 1 to 3 pass
        // true, and every other value passes false. For example, classId 4, as built in
        // NovaHostConsoleLambda29, lands in the else branch and passes false.
        when (classId) {
            0 -> {
                NovaHaptics.`NovaHostConsoleQuestion$answer`(
                    ask,
                    function,
                    state,
                    ask.kind == NovaHostConsoleAsk.Kind.Alert,
                )
                return
            }
            1 -> {
                NovaHaptics.`NovaHostConsoleQuestion$answer`(
                    ask,
                    function,
                    state,
                    true,
                )
                return
            }
            2 -> {
                NovaHaptics.`NovaHostConsoleQuestion$answer`(
                    ask,
                    function,
                    state,
                    true,
                )
                return
            }
            3 -> {
                NovaHaptics.`NovaHostConsoleQuestion$answer`(
                    ask,
                    function,
                    state,
                    true,
                )
                return
            }
            else -> {
                NovaHaptics.`NovaHostConsoleQuestion$answer`(
                    ask,
                    function,
                    state,
                    false,
                )
                return
            }
        }
    }
}
