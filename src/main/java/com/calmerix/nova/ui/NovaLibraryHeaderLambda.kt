/*
 * Serves as a composable body in one of two modes fixed by the constructor that built it. Kind 0
 * forwards every field to the landscape showcase strip. Kind 1 draws the compact settings header
 * and then, unless flag2 is set, either the stored child content (when flag3 is set) or an 8 dp
 * spacer. Each constructor nulls the fields only the other mode uses. invoke relies on that
 * pairing through its casts and !! operators.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.preferences.NovaSettingsCompactHeader
import com.calmerix.nova.preferences.NovaSettingsUiState

/** Landscape showcase strip (kind 0) or compact settings header body; `(Composer,Int)->Unit`. */
internal class NovaLibraryHeaderLambda : Function2<Composer, Int, Unit> {
    val title: String
    val subtitle: String?
    val onClick: Function0<Unit>
    val onSecond: Function0<Unit>
    val onThird: Function0<Unit>
    val list: List<*>?
    val flag1: Boolean
    val flag2: Boolean
    val flag3: Boolean
    val flag4: Boolean
    val spaces: PolarisSpaces?
    val recap: NovaTopBarRecap?
    val ntbc: NovaTopBarContinue?
    val kind: Int
    val function: Function4<*, *, *, *, *>?
    val stateValue: NovaSettingsUiState?
    val onSearch: Function1<String, Unit>?
    val extra: Function3<*, *, *, *>?

    /** Compact settings header. */
    constructor(
        title: String,
        subtitle: String,
        state: NovaSettingsUiState,
        onSearch: Function1<String, Unit>,
        onClick: Function0<Unit>,
        onSecond: Function0<Unit>,
        onThird: Function0<Unit>,
        list: List<*>,
        flag1: Boolean,
        flag2: Boolean,
        flag3: Boolean,
        impl: ComposableLambda,
        flag4: Boolean,
    ) {
        // Compact mode leaves function, ntbc, spaces and recap null, since only the kind 0 branch
        // reads them.
        this.kind = 1
        this.title = title
        this.subtitle = subtitle
        this.stateValue = state
        this.onSearch = onSearch
        this.onClick = onClick
        this.onSecond = onSecond
        this.onThird = onThird
        this.list = list
        this.flag1 = flag1
        this.flag2 = flag2
        this.flag3 = flag3
        this.extra = impl
        this.flag4 = flag4
        this.function = null
        this.ntbc = null
        this.spaces = null
        this.recap = null
    }

    /** Landscape showcase strip. */
    constructor(
        title: String,
        flag1: Boolean,
        onClick: Function0<Unit>,
        onSecond: Function0<Unit>,
        function: Function4<*, *, *, *, *>?,
        ntbc: NovaTopBarContinue,
        spaces: PolarisSpaces,
        flag2: Boolean,
        flag3: Boolean,
        flag4: Boolean,
        onThird: Function0<Unit>,
        recap: NovaTopBarRecap?,
        extra: Function3<*, *, *, *>?,
        changed: Int,
    ) {
        // Showcase mode leaves subtitle, stateValue, onSearch and list null. The kind 1 branch
        // dereferences them with !!, so fixing kind to 0 here keeps those reads from happening.
        this.kind = 0
        this.title = title
        this.flag1 = flag1
        this.onClick = onClick
        this.onSecond = onSecond
        this.function = function
        this.ntbc = ntbc
        this.spaces = spaces
        this.flag2 = flag2
        this.flag3 = flag3
        this.flag4 = flag4
        this.onThird = onThird
        this.recap = recap
        this.extra = extra
        this.subtitle = null
        this.stateValue = null
        this.onSearch = null
        this.list = null
    }

    /**
     * Kind 0 relies on its constructor having set ntbc and spaces; the !! fails fast if they are
     * null (the strip may have no continue card and no recap).
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // All fields go through unchanged; recap, function and extra may be null here.
                NovaSpaceUiState.NovaLibraryLandscapeShowcaseStripContent(
                    title, flag1, onClick, onSecond, function, ntbc!!,
                    spaces!!, flag2, flag3, flag4, onThird, recap, extra,
                    composer, AnchoredGroupPath.updateChangedFlags(0x200001 or 1),
                )
            }
            else -> {
                // Only the compact constructor sets kind 1, and it stores a ComposableLambda
                // in extra, so this cast holds.
                val composeChild = extra as ComposableLambda
                val composer1 = composer
                // Only a changed value whose low two bits are 0b10 passes 0 and false, which lets
                // the composer skip; skipToGroupEnd then keeps the slot table in step with the
                // previous composition.
                if (!composer1.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer1.skipToGroupEnd()
                    return
                }

                // The subtitle is dropped when flag4 is set, and the header receives !flag2, the
                // same condition that gates the trailing content below.
                NovaSettingsCompactHeader(
                    title,
                    if (flag4) null else subtitle,
                    stateValue!!.searchQuery,
                    onSearch!!,
                    onClick,
                    onSecond,
                    onThird,
                    list!!,
                    flag1,
                    !flag2,
                    composer1,
                    0,
                )
                // Each branch opens its groups under distinct keys and closes every one. The outer
                // group and, when present, the inner group are each matched by an end call, so
                // flipping flag2 or flag3 does not reuse the other branch's slots.
                if (!flag2) {
                    composer1.startReplaceGroup(-1325395569)
                    if (flag3) {
                        composer1.startReplaceGroup(-1289679456)
                        composeChild.invoke(composer1, 6)
                    } else {
                        // Without flag3, an 8 dp high spacer takes the place of the child content.
                        composer1.startReplaceGroup(-1289678719)
                        val modifier: Modifier = Modifier
                        OffsetKt.Spacer(composer1, SizeKt.height_3ABfNKs(modifier, 8f))
                    }
                    composer1.end(false)
                    composer1.end(false)
                } else {
                    // An empty group is still opened and closed when flag2 is set, so both
                    // branches leave a group at this position.
                    composer1.startReplaceGroup(-1325269678)
                    composer1.end(false)
                }
            }
        }
    }
}
