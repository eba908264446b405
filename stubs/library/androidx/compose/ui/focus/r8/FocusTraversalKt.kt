// Stands for the optimized build's FocusTraversalKt, a class carrying relocated focus modifiers:
// focusProperties (FocusPropertiesKt), focusRequester (FocusRequesterModifierKt) and onFocusChanged
// (FocusChangedModifierKt); each hands on to the real member.
package androidx.compose.ui.focus.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties as realFocusProperties
import androidx.compose.ui.focus.focusRequester as realFocusRequester
import androidx.compose.ui.focus.onFocusChanged as realOnFocusChanged

object FocusTraversalKt {
    @JvmStatic fun focusProperties(modifier: Modifier, scope: Function1<FocusProperties, Unit>): Modifier = modifier.realFocusProperties(scope)
    @JvmStatic fun focusRequester(modifier: Modifier, requester: FocusRequester): Modifier = modifier.realFocusRequester(requester)
    @JvmStatic fun onFocusChanged(modifier: Modifier, onFocusChanged: Function1<FocusState, Unit>): Modifier = modifier.realOnFocusChanged(onFocusChanged)
}
