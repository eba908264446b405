// Stands for LayoutKt.combineAsVirtualLayouts as the optimized build calls it, with a list of
// ComposableLambda (the compiled form of each slot's composable lambda); hands on to the real one.
package androidx.compose.ui.layout.r8

import androidx.compose.runtime.Composable

@Suppress("UNCHECKED_CAST")
fun combineAsVirtualLayouts(contents: List<*>): Any =
    androidx.compose.ui.layout.combineAsVirtualLayouts(contents as List<@Composable () -> Unit>)
