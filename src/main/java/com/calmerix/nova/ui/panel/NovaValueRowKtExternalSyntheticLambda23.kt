/*
 * Serves two composable callbacks chosen by classId. 0 runs a content lambda with the stored size
 * as a Dp and the current focus state, and 1 re-invokes NovaPanelScrim with its
 * captured size and callbacks. Each constructor fixes its own classId, so the casts in invoke
 * always match the types that were stored.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

class NovaValueRowKtExternalSyntheticLambda23 : (Composer, Int) -> Unit {
    val classId: Int
    val size: Float
    val primary: Function<*>
    val secondary: Any

    constructor(size: Float, onDismiss: () -> Unit, onDismissed: () -> Unit, changed: Int) {
        this.classId = 1
        this.size = size
        this.primary = onDismiss
        this.secondary = onDismissed
    }

    constructor(content: ComposableLambda, size: Float, focused: MutableState<Boolean>) {
        this.classId = 0
        this.primary = content
        this.size = size
        this.secondary = focused
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val content = primary as ComposableLambda
                val focused = secondary as MutableState<Boolean>
                // Reading focused.value inside this scope means a change in focus recomposes this
                // lambda and passes the new value to the content.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    content.invoke(Dp(size), focused.value, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> NovaPanelScrim(size, primary as () -> Unit, secondary as () -> Unit, composer, updateChangedFlags(1))
        }
    }
}
