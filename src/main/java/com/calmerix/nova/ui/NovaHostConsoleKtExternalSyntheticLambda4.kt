/*
 * Packs up to three arbitrary objects and an Int so that a single Function2 can re-invoke one of
 * many composables, selected by classId. invoke casts each slot to the type its case needs and
 * passes the composer plus changed flags derived from intArg. The changed argument of invoke is
 * never read. Three constructors fix the classId (7, 3 and 11), and the other two take it from the
 * caller, so every slot's meaning depends entirely on the classId chosen at construction.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.r8.ContextMenuUi_androidKt
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.r8.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.r8.LazySaveableStateHolder
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.r8.StyleAnnotation
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.r8.`ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt`
import androidx.compose.foundation.text.contextmenu.internal.r8.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda as ComposableLambdaImpl
import androidx.compose.runtime.saveable.r8.SaveableStateHolderImpl
import androidx.compose.runtime.saveable.r8.SaveableStateProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tracing.r8.Trace

import com.calmerix.nova.network.HostNetworkRules
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelButtonPair
import com.calmerix.nova.ui.panel.UseDefaultRow
import com.calmerix.nova.ui.panel.NovaUseDefault

import kotlin.Unit
import androidx.compose.foundation.text.contextmenu.provider.r8.MathKt

/**
 * classId values 0–21 each have their own branch. Any other value, including negatives, falls to
 * the NovaPanelButtonPair case.
 */
public final class NovaHostConsoleKtExternalSyntheticLambda4 : Function2<Any?, Any?, Any?> {
    // Selects which lambda body invoke runs
    public final val classId: Int

    /**
     * The meaning changes per case: first is a NovaPageScopeImpl in case 0, a Modifier in case 1,
     * a ContextMenuColors in case 2, and so on. Only invoke's casts define it.
     */
    public final val first: Any?

    public final val second: Any?

    public final val third: Any?

    public final val intArg: Int

    /**
     * Fixes classId 7 and stores modifier, composition local and content in the first three slots.
     * intArg becomes the base for that case's flags.
     */
    public constructor(modifier: Modifier, local: ProvidableCompositionLocal<*>, content: ComposableLambdaImpl, intArg: Int) {
        this.classId = 7
        val dropdownLambda = `ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt`.`lambda$636288403`
        this.first = modifier
        this.second = local
        this.third = content
        this.intArg = intArg
    }

    /**
     * Flags come only from intArg; the incoming changed value has no effect on any branch.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val intValue = this.intArg
        val thirdValue = this.third
        val secondValue = this.second
        val unit = Unit
        val firstValue = this.first
        // Every cast that is not nullable throws if a slot holds null or the wrong type, so
        // constructor arguments must match the types of the chosen case.
        when (this.classId) {
            0 -> {
                // Most cases set bit 0 before updating. For example, intArg 6 passes
                // updateChangedFlags(7), and intArg 7 passes updateChangedFlags(7) as well.
                NovaHaptics.NovaHostConsole(firstValue as NovaPageScopeImpl, secondValue as NovaHostConsolePage, thirdValue as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            1 -> {
                val modifier = firstValue as Modifier
                val contextMenuColors = secondValue as ContextMenuColors
                val function1 = thirdValue as Function1<*, *>
                // In this case intArg is not merged into the flags. It is passed as a separate
                // trailing argument, and the flags come from the constant 1.
                ContextMenuUi_androidKt.ContextMenuColumnBuilder(modifier, contextMenuColors, function1, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1), this.intArg)
                return unit
            }
            2 -> {
                val contextMenuColors2 = firstValue as ContextMenuColors
                val modifier2 = secondValue as Modifier
                val content = thirdValue as ComposableLambdaImpl
                ContextMenuUi_androidKt.ContextMenuColumn(contextMenuColors2, modifier2, content, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            3 -> {
                val lazyLayoutItemProvider = firstValue as LazyLayoutItemProvider
                // second and third are passed uncast, and intArg sits between them as a positional
                // argument, so here it is data rather than a flags value.
                LazyLayoutKt.SkippableItem_JVlU9Rs(lazyLayoutItemProvider, this.second, this.intArg, this.third, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            4 -> {
                (firstValue as LazySaveableStateHolder).SaveableStateProvider(secondValue, thirdValue as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            5 -> {
                (firstValue as TextLinkScope).StyleAnnotation(secondValue as Array<Any?>, thirdValue as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            6 -> {
                DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(firstValue as TextContextMenuSession, secondValue as TextContextMenuDataProvider, thirdValue as Function0<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            7 -> {
                val modifier = firstValue as Modifier
                val local = secondValue as ProvidableCompositionLocal<*>
                val dropdownLambda = `ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt`.`lambda$636288403`
                MathKt.ProvideBasicTextContextMenu(modifier, local, thirdValue as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            8 -> {
                Trace.HandlePopup(firstValue as OffsetProvider, secondValue as Alignment, thirdValue as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            9 -> {
                (firstValue as ComposableLambdaImpl).invoke(secondValue, thirdValue, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue) or 1)
                return unit
            }
            10 -> {
                (firstValue as SaveableStateHolderImpl).SaveableStateProvider(secondValue, thirdValue as ComposableLambdaImpl, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            11 -> {
                // In case 11 the activity is in the second slot and the page scope in the first,
                // which matches the swapped stores in the constructor that fixes classId 11.
                val novaLibraryActivity = secondValue as NovaLibraryActivity
                val largeTextHintIndices = NovaLibraryActivity.LARGE_TEXT_HINT_INDICES
                novaLibraryActivity.LibraryPanelPage(firstValue as NovaPageScopeImpl, thirdValue as NovaPage, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            12 -> {
                // Case 12 keeps the activity in the first slot instead, so its instances must come
                // from the general constructors with the slots in this order.
                val novaLibraryActivity = firstValue as NovaLibraryActivity
                val largeTextHintIndices = NovaLibraryActivity.LARGE_TEXT_HINT_INDICES
                novaLibraryActivity.NovaLibraryRecoveryState(secondValue as NovaLibraryRecoveryUiState, thirdValue as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            13 -> {
                NovaSpaceUiState.NovaLibraryHeroFallbackArtwork(firstValue as String, secondValue as String, thirdValue as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            14 -> {
                NovaLibraryOptionsPage(firstValue as NovaPageScopeImpl, secondValue as NovaLibraryOptionsUi, thirdValue as NovaLibraryOptionsActions, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            15 -> {
                NovaLibrarySystemPage(firstValue as NovaPageScopeImpl, secondValue as NovaLibrarySystemUi, thirdValue as NovaLibrarySystemActions, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            16 -> {
                NovaSpaceUiState.RuleList(firstValue as HostNetworkRules, secondValue as List<*>, thirdValue as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            17 -> {
                NovaSpaceUiState.NovaSteamDecisionPage(firstValue as NovaPageScopeImpl, secondValue as NovaDesktopSteamLaunchDecision, thirdValue as NovaGameDetailActivityExternalSyntheticLambda46, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            18 -> {
                NovaQuickMenuHudModePicker(firstValue as State<*>, secondValue as NovaQuickMenuCallbacks, thirdValue as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            19 -> {
                NovaSpacesCopy.NovaSteamControllerSetupPage(firstValue as NovaPageScopeImpl, secondValue as NovaSteamControllerSetupUi, thirdValue as Function1<*, *>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            20 -> {
                // The cast to Long? lets the second slot be null here, while the other two slots
                // still need non-null values.
                NovaSpacesCopy.NovaSessionProgressColumn(firstValue as NovaSessionProgressUiState, secondValue as Long?, thirdValue as Function0<*>, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(intValue or 1))
                return unit
            }
            21 -> {
                // Like case 1, this uses constant flags of 1 and forwards intArg as a separate
                // trailing argument.
                UseDefaultRow(firstValue as NovaUseDefault, secondValue as NovaPageScopeImpl, thirdValue as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(1), this.intArg)
                return unit
            }
            else -> {
                // Flags start from the constant 55 rather than intArg, and intArg is again passed
                // separately. Any unexpected classId ends up drawing this button pair.
                NovaPanelButtonPair(firstValue as ComposableLambdaImpl, secondValue as ComposableLambdaImpl, thirdValue as Modifier, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(55), this.intArg)
                return unit
            }
        }
    }

    // The last argument only selects this variant; its value is not used
    public constructor(lazyLayoutItemProvider: LazyLayoutItemProvider, key: Any?, intArg: Int, contentType: Any?, ignored: Int) {
        // Fixes classId 3, whose branch reads intArg as a positional argument rather than flags.
        this.classId = 3
        this.first = lazyLayoutItemProvider
        this.second = key
        this.intArg = intArg
        this.third = contentType
    }

    /**
     * Stores the scope in first and the activity in second, which is the reverse of the parameter
     * order, because case 11 reads them that way.
     */
    public constructor(novaLibraryActivity: NovaLibraryActivity, novaPageScopeImpl: NovaPageScopeImpl, novaPage: NovaPage, intArg: Int) {
        this.classId = 11
        this.second = novaLibraryActivity
        this.first = novaPageScopeImpl
        this.third = novaPage
        this.intArg = intArg
    }

    /**
     * General form: the caller supplies classId, so the slot types must match that case's casts.
     */
    public constructor(first: Any?, second: Any?, third: Any?, intArg: Int, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.intArg = intArg
    }

    // The fourth argument is not used; the fifth is stored
    public constructor(first: Any?, second: Any?, third: Any?, ignored: Int, intArg: Int, classId: Int) {
        // classId is the sixth argument here. The extra Int is what lets this signature differ
        // from the five-argument general constructor.
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.intArg = intArg
    }
}
