/*
 * Stores the arguments of one of three composable calls in twelve generic slots, so a single
 * restart class can recompose a row layout, a lazy vertical grid or a low-level lazy grid. Each
 * secondary constructor fixes the kind and spreads its named parameters over the slots in its own
 * order, and invoke casts the slots back in that same order. A constructor and its branch in
 * invoke must change together: a slot moved in only one of them fails with a ClassCastException at
 * the next recomposition, or quietly swaps two arguments of the same type.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridSlotsProvider
import androidx.compose.foundation.lazy.grid.LazyGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Restart block that recomposes [NovaRowLayout] (kind 0), [LazyVerticalGrid] (kind 1) or
 * [LazyGrid] (any other kind) with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class NovaRowsRestartLambda private constructor(
    private val kind: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Modifier,
    private val arg3: Any?,
    private val arg4: Any?,
    private val arg5: Any?,
    private val arg6: Boolean,
    private val arg7: Any?,
    private val arg8: Any?,
    private val arg9: Any?,
    private val arg10: Int,
    private val arg11: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * For kind 1 the columns go to arg0 and the vertical arrangement to arg1, while the content
     * padding sits in arg7 and the overscroll effect in arg8, so slot order differs from parameter
     * order.
     */
    constructor(
        columns: GridCells.Fixed,
        modifier: Modifier,
        state: LazyGridState,
        contentPadding: PaddingValues,
        verticalArrangement: Arrangement.Vertical,
        horizontalArrangement: Arrangement.Horizontal,
        flingBehavior: FlingBehavior,
        userScrollEnabled: Boolean,
        overscrollEffect: OverscrollEffect?,
        content: Function1<*, Unit>,
        changed: Int,
        defaults: Int,
    ) : this(
        kind = 1,
        arg0 = columns,
        arg1 = verticalArrangement,
        arg2 = modifier,
        arg3 = state,
        arg4 = horizontalArrangement,
        arg5 = flingBehavior,
        arg6 = userScrollEnabled,
        arg7 = contentPadding,
        arg8 = overscrollEffect,
        arg9 = content,
        arg10 = changed,
        arg11 = defaults,
    )

    /**
     * For kind 2 the grid state goes to arg0 and the fling behavior to arg1; only the modifier,
     * userScrollEnabled, content padding and content keep the slots the other grid uses (arg2,
     * arg6, arg7, arg9).
     */
    internal constructor(
        modifier: Modifier,
        state: LazyGridState,
        slots: LazyGridSlotsProvider,
        contentPadding: PaddingValues,
        flingBehavior: FlingBehavior,
        userScrollEnabled: Boolean,
        overscrollEffect: OverscrollEffect?,
        verticalArrangement: Arrangement.Vertical,
        horizontalArrangement: Arrangement.Horizontal,
        content: Function1<*, Unit>,
        changed: Int,
        defaults: Int,
    ) : this(
        kind = 2,
        arg0 = state,
        arg1 = flingBehavior,
        arg2 = modifier,
        arg3 = slots,
        arg4 = overscrollEffect,
        arg5 = verticalArrangement,
        arg6 = userScrollEnabled,
        arg7 = contentPadding,
        arg8 = horizontalArrangement,
        arg9 = content,
        arg10 = changed,
        arg11 = defaults,
    )

    /**
     * For kind 0 the parameters keep declaration order from arg0 to arg9, with the changed and
     * defaults words in arg10 and arg11.
     */
    constructor(
        label: String,
        onClick: () -> Unit,
        modifier: Modifier,
        supportingText: String,
        iconRes: Int?,
        trailing: NovaRowTrailing,
        enabled: Boolean,
        valueText: String,
        content: Function3<*, *, *, Unit>,
        checked: Boolean?,
        changed: Int,
        defaults: Int,
    ) : this(
        kind = 0,
        arg0 = label,
        arg1 = onClick,
        arg2 = modifier,
        arg3 = supportingText,
        arg4 = iconRes,
        arg5 = trailing,
        arg6 = enabled,
        arg7 = valueText,
        arg8 = content,
        arg9 = checked,
        arg10 = changed,
        arg11 = defaults,
    )

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Kind 0 ORs bit 0 into the captured changed word before handing it to
            // updateChangedFlags; the grids run afresh with the composer.
            0 -> NovaRowLayout(arg0 as String, arg1 as () -> Unit, arg2, arg3 as String, arg4 as Int?, arg5 as NovaRowTrailing, arg6, arg7 as String, arg8 as Function3<*, *, *, Unit>, arg9 as Boolean?, composer, updateChangedFlags(arg10 or 1), arg11)
            1 -> runComposable(composer) {
                // The false fills the library's reverse-layout position, so this grid always lays
                // out top to bottom; the arrangements come back from arg1 and arg4.
                LazyVerticalGrid(arg0 as GridCells.Fixed, arg2, arg3 as LazyGridState, arg7 as PaddingValues, false, arg1 as Arrangement.Vertical,
                    arg4 as Arrangement.Horizontal, arg5 as FlingBehavior, arg6, arg8 as OverscrollEffect?, arg9 as LazyGridScope.() -> Unit)
            }
            else -> runComposable(composer) {
                // False again fills the reverse-layout position and true marks the grid as
                // vertical; for this kind the vertical arrangement is read from arg5 and the
                // horizontal one from arg8.
                LazyGrid(arg2, arg0 as LazyGridState, arg3 as LazyGridSlotsProvider, arg7 as PaddingValues, false, true, arg1 as FlingBehavior, arg6,
                    arg4 as OverscrollEffect?, arg5 as Arrangement.Vertical, arg8 as Arrangement.Horizontal, arg9 as LazyGridScope.() -> Unit)
            }
        }
    }
}
