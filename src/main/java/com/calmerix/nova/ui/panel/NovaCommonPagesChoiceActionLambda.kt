/*
 * Runs one of two actions chosen by classId. Kind 0 leaves the page scope and then passes the
 * option's value to the choice page's onChoose. Any other kind stores a string in a MutableState,
 * but only while the scope is on top.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState

/** No-argument action whose body is picked by [classId]. */
class NovaCommonPagesChoiceActionLambda(
    val exit: Any?,
    val page: Any?,
    val option: Any?,
    val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                (exit as NovaPageScopeImpl).leaveThen { (page as NovaCommonPage.Choice).onChoose.invoke((option as NovaOption).value) }
                return Unit
            }
            else -> {
                // A null string, or a scope that is not on top, leaves the state as it was; both
                // paths return Unit.
                if ((exit as NovaPageScopeImpl).isTop) {
                    (page as String?)?.let { str ->
                        @Suppress("UNCHECKED_CAST")
                        val state = option as MutableState<String>
                        state.value = str
                    }
                }
                return Unit
            }
        }
    }
}
