/*
 * Packs the arguments of four different composable calls into one class with eight shared slots
 * plus an Int, and replays the chosen call when invoked with a composer. Each public constructor
 * fixes classId and decides which slot holds which argument. The invoke method casts the slots
 * back using the same layout, so a constructor and its branch must change together.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.compose.NovaSearchTextField

// The meaning of each captured value depends on classId, which selects the composable to call.
internal class NovaLibraryActivityExternalSyntheticLambda62 private constructor(
    val classId: Int,
    val receiver: Any?,
    val state: Any?,
    val source: Any?,
    val action: Function0<*>,
    val secondary: Any?,
    val extra: Any?,
    val handler: Any?,
    val flags: Int
) : (Any?, Any?) -> Any? {

    /**
     * Sets classId 1 for NovaLibraryShowcaseContinue; the row scope goes to extra, the fit value
     * to handler and the nullable second callback to secondary.
     */
    constructor(
        novaLibraryActivity: NovaLibraryActivity,
        rowScope: RowScope,
        novaLibraryHeroState: NovaLibraryHeroState,
        polarisApiClient: PolarisApiClient,
        novaTopBarFit: NovaTopBarFit,
        function0: Function0<*>,
        function02: Function0<*>?,
        i: Int
    ) : this(1, novaLibraryActivity, novaLibraryHeroState, polarisApiClient, function0, function02, rowScope, novaTopBarFit, i)

    /**
     * Sets classId 0 for NovaLibraryHomeHero; the third callback is kept in extra and the
     * one-argument callback in handler.
     */
    constructor(
        novaLibraryActivity: NovaLibraryActivity,
        novaLibraryHeroState: NovaLibraryHeroState,
        polarisApiClient: PolarisApiClient,
        function0: Function0<*>,
        function02: Function0<*>,
        function03: Function0<*>,
        function1: Function1<*, *>,
        i: Int
    ) : this(0, novaLibraryActivity, novaLibraryHeroState, polarisApiClient, function0, function02, function03, function1, i)

    /**
     * Sets classId 2 for the play-setup root page; the list goes to source, the detail-activity
     * lambda to secondary, the string to extra, the content lambda to handler and the callback to
     * action.
     */
    constructor(
        novaPageScopeImpl: NovaPageScopeImpl,
        novaPlaySetupScope: NovaPlaySetupScope,
        list: List<*>,
        novaGameDetailActivityExternalSyntheticLambda55: NovaGameDetailActivityExternalSyntheticLambda55,
        str: String,
        composableLambdaImpl: ComposableLambdaImpl,
        function0: Function0<*>,
        i: Int
    ) : this(2, novaPageScopeImpl, novaPlaySetupScope, list, function0, novaGameDetailActivityExternalSyntheticLambda55, str, composableLambdaImpl, i)

    /**
     * Sets classId 3 for NovaSearchTextField; the first Int is stored as flags and later passed as
     * an ordinary argument, while the trailing Int is not kept.
     */
    constructor(
        str: String,
        function1: Function1<*, *>,
        str2: String,
        modifier: Modifier,
        i: Int,
        shape: Shape,
        function0: Function0<*>,
        composableLambdaImpl: ComposableLambdaImpl,
        i2: Int
    ) : this(3, str, str2, modifier, function0, shape, composableLambdaImpl, function1, i)

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        // Any classId other than 0, 1 or 2 falls to the search-field branch, and a cast throws
        // ClassCastException if a slot holds a type other than the one its constructor stored.
        when (classId) {
            0 -> {
                val novaLibraryActivity = receiver as NovaLibraryActivity
                val novaLibraryHeroState = state as NovaLibraryHeroState
                val polarisApiClient = source as PolarisApiClient
                val function0 = action
                val function02 = secondary as Function0<*>
                val function03 = extra as Function0<*>
                val function1 = handler as Function1<*, *>
                val composer = obj as ComposerImpl
                // Bit 1 is forced on before the captured flags go through updateChangedFlags;
                // example: captured flags 4 become 5.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
                novaLibraryActivity.NovaLibraryHomeHero(novaLibraryHeroState, polarisApiClient, function0, function02, function03, function1, composer, changedFlags)
                return Unit
            }
            1 -> {
                val novaLibraryActivity2 = receiver as NovaLibraryActivity
                val rowScope = extra as RowScope
                val novaLibraryHeroState2 = state as NovaLibraryHeroState
                val polarisApiClient2 = source as PolarisApiClient
                val novaTopBarFit = handler as NovaTopBarFit
                val function04 = action
                // This callback may be null, matching the nullable constructor parameter, so the
                // cast keeps the nullable type.
                val function05 = secondary as Function0<*>?
                val composer2 = obj as ComposerImpl
                val changedFlags2 = AnchoredGroupPath.updateChangedFlags(flags or 1)
                novaLibraryActivity2.NovaLibraryShowcaseContinue(rowScope, novaLibraryHeroState2, polarisApiClient2, novaTopBarFit, function04, function05, composer2, changedFlags2)
                return Unit
            }
            2 -> {
                val novaPageScopeImpl = receiver as NovaPageScopeImpl
                val novaPlaySetupScope = state as NovaPlaySetupScope
                val list = source as List<*>
                val novaGameDetailActivityExternalSyntheticLambda55 = secondary as NovaGameDetailActivityExternalSyntheticLambda55
                val str = extra as String
                val composableLambdaImpl = handler as ComposableLambdaImpl
                val function06 = action
                val composer3 = obj as ComposerImpl
                val changedFlags3 = AnchoredGroupPath.updateChangedFlags(flags or 1)
                // The page is reached through NovaSpaceUiState, not the activity, so receiver here
                // is the page scope rather than an activity.
                NovaSpaceUiState.NovaPlaySetupRootPage(novaPageScopeImpl, novaPlaySetupScope, list, novaGameDetailActivityExternalSyntheticLambda55, str, composableLambdaImpl, function06, composer3, changedFlags3)
                return Unit
            }
            else -> {
                val str2 = receiver as String
                val function12 = handler as Function1<*, *>
                val str3 = state as String
                val modifier = source as Modifier
                val shape = secondary as Shape
                val function07 = action
                val composableLambdaImpl2 = extra as ComposableLambdaImpl
                val composer4 = obj as ComposerImpl
                // Change bits here come from a fixed constant, independent of any captured value;
                // flags instead travels as the search field's Int argument.
                val changedFlags4 = AnchoredGroupPath.updateChangedFlags(12782593)
                NovaSearchTextField(str2, function12, str3, modifier, flags, shape, function07, composableLambdaImpl2, composer4, changedFlags4)
                return Unit
            }
        }
    }
}
