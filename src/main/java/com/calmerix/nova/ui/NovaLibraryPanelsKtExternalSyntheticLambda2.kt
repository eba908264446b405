/*
 * Packs six different composable restart calls into one class. The public constructors fill a
 * fixed set of untyped fields in an order chosen per target, and invoke casts them back by classId
 * before calling that target with the composer.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.layout.r8.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

// classId picks the composable this lambda restarts; number and bits hold that call's int arguments.
class NovaLibraryPanelsKtExternalSyntheticLambda2 : (Composer, Int) -> Unit {

    private val classId: Int
    private val primary: Any?
    private val subject: Any?
    private val number: Int
    private val extra: Any?
    private val bits: Int

    /**
     * Takes classId from the caller. The invoke branches for 3 and 4 cast subject to
     * PlaySetupPage.Options or Plan, and cast argument to a callback or to NovaHostCopyRecovery.
     */
    constructor(scope: NovaPageScopeImpl, page: NovaPage, argument: Any?, number: Int, bits: Int, classId: Int) : this(
        classId, scope, page, number, argument, bits,
    )

    constructor(scope: NovaPageScopeImpl, text: String, number: Int, callback: (Any?) -> Unit, bits: Int) : this(
        0, scope, text, number, callback, bits,
    )

    /**
     * Stores key as primary, list as subject, index as number and content as extra, which matches
     * LazyLayoutPinnableItem's argument order in branch 1.
     */
    internal constructor(key: Any?, index: Int, list: LazyLayoutPinnedItemList, content: ComposableLambdaImpl, bits: Int) : this(
        1, key, list, index, content, bits,
    )

    constructor(text: String, number: Int, action: () -> Unit, modifier: Modifier, bits: Int) : this(
        2, action, text, number, modifier, bits,
    )

    /**
     * Stores secondText as primary and text as subject. Branch 5 swaps them back, so HudFact
     * receives text before secondText.
     */
    constructor(number: Int, bits: Int, tone: NovaHudTone, text: String, secondText: String) : this(5, secondText, text, number, tone, bits)

    private constructor(classId: Int, primary: Any?, subject: Any?, number: Int, extra: Any?, bits: Int) {
        this.classId = classId
        this.primary = primary
        this.subject = subject
        this.number = number
        this.extra = extra
        this.bits = bits
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // In branches 0 to 2, bits is the changed mask and gets bit 0 set. In branches 3 to 5,
            // number is the changed mask and bits is passed through unchanged as a trailing int.
            0 -> NovaLibrarySearchPage(primary as NovaPageScopeImpl, subject as String, number, extra as (Any?) -> Unit, composer, updateChangedFlags(bits or 1))
            1 -> LazyLayoutKt.LazyLayoutPinnableItem(primary, number, subject as LazyLayoutPinnedItemList, extra as ComposableLambdaImpl, composer, updateChangedFlags(bits or 1))
            2 -> NovaLibrarySearchChip(subject as String, number, primary as () -> Unit, extra as Modifier, composer, updateChangedFlags(bits or 1))
            3 -> NovaSpaceUiState.NovaPlaySetupOptionsPage(primary as NovaPageScopeImpl, subject as PlaySetupPage.Options, extra as (Any?, Any?, Any?) -> Unit, composer, updateChangedFlags(number or 1), bits)
            4 -> NovaSpaceUiState.NovaPlaySetupPlanPage(primary as NovaPageScopeImpl, subject as PlaySetupPage.Plan, extra as NovaHostCopyRecovery, composer, updateChangedFlags(number or 1), bits)
            else -> NovaStreamHudContentKt.HudFact(subject as String, primary as String, extra as NovaHudTone, composer, updateChangedFlags(number or 1), bits)
        }
    }
}
