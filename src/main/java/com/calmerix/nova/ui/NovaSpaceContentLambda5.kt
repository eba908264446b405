package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Keeps in [focused] whether a row has focus (classId 1: the Play Setup switch-scope row). */
class NovaSpaceContentLambda5(private val classId: Int, private val focused: MutableState<*>) : (FocusState) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(focus: FocusState) {
        (focused as MutableState<Any?>).value = focus.isFocused
    }
}
