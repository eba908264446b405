/*
 * Builds the settings pane for a Compose content slot and hosts the page stack inside it. The
 * incoming Modifier is extended with focus.paneModifier, then a preview-key handler for category
 * navigation, then a key handler for moving left, and the result goes to NovaPageStackHost. The
 * back handler, page-focus callback and key handlers are stored with the composer and rebuilt only
 * when the composer reports that their inputs changed. A remembered content lambda renders each
 * page through NovaSettingsScreenKtExternalSyntheticLambda59. All shared state arrives as
 * MutableState holders, so reading their values at call time always gives the latest value.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import com.calmerix.nova.ui.NovaHostConsoleLambda12
import com.calmerix.nova.ui.NovaHostConsoleKtExternalSyntheticLambda9
import com.calmerix.nova.ui.panel.NovaPageStackHost
import com.calmerix.nova.ui.panel.NovaPanelState

internal class NovaSettingsScreenKtExternalSyntheticLambda43(
    val panelState: NovaPanelState,
    val focus: NovaSettingsFocus,
    val categoryFocusOn: Boolean,
    val railFocusOn: Boolean,
    val categoryRequest: MutableState<NovaSettingsUiState>,
    val paneLeftOn: Boolean,
    val railState: MutableState<() -> Unit>,
    val searchState: MutableState<Boolean>,
    val paneSearchState: MutableState<() -> Unit>,
    val pages: List<SettingsPage>,
    val focusState: MutableState<*>,
    val focusRequester: FocusRequester,
    val previewState: MutableState<Boolean>,
    val pageFocusState: MutableState<*>,
    val opener: NovaSettingsPageOpener,
    val onNavigate: (NovaSettingDefinition) -> Unit,
    val onSelect: (NovaSettingDefinition) -> Unit
) : Function3<Modifier, ComposerImpl, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        modifier: Modifier,
        composer: ComposerImpl,
        intValue: Int
    ) {
        var intValue = intValue
        // If the caller left the modifier's change bits unset, they are worked out here: 4 when
        // the composer sees a different modifier, 2 when it is unchanged.
        if ((intValue and 6) == 0) {
            intValue = intValue or (if (composer.changed(modifier)) 4 else 2)
        }
        // When the composer reports that nothing relevant changed, the whole body is skipped with
        // skipToGroupEnd and the previous output is reused.
        if (composer.shouldExecute(intValue and 1, (intValue and 0x13) != 18)) {
            val paneModifier = modifier.then(focus.paneModifier)
            // Composer.Empty is the value rememberedValue returns for a slot that has never been
            // filled, so comparing against it detects the first composition.
            val policy = Composer.Empty
            // Both handler chains start from the bare Modifier. previewModifier is derived before
            // keyModifier is reassigned, so the preview chain never includes the onKeyEvent
            // handler.
            var keyModifier: Modifier = Modifier
            val previewModifier: Modifier
            // Category key handling only applies while both category and rail focus are enabled
            if (categoryFocusOn && railFocusOn) {
                // Both branches open and close a replace group, so the composer's slot layout
                // stays aligned when the two flags flip between compositions.
                composer.startReplaceGroup(-629826972)
                val changed = composer.changed(categoryRequest) or composer.changed(focus)
                var onPreview = composer.rememberedValue()
                if (changed || onPreview === policy) {
                    onPreview = NovaSettingsFocusKtcategoryModifier31(panelState, focus, categoryRequest, focusState, 1)
                    composer.updateRememberedValue(onPreview)
                }
                // A preview handler sees a key event before the focused children do, and returning
                // true consumes it.
                previewModifier = keyModifier.onPreviewKeyEvent(onPreview as (KeyEvent) -> Boolean)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-629809474)
                composer.end(false)
                previewModifier = keyModifier
            }
            val withPreview = paneModifier.then(previewModifier)
            if (paneLeftOn) {
                // The replace group opened in either branch is closed by the single end call after
                // the if/else.
                composer.startReplaceGroup(-629807638)
                val changed = composer.changed(categoryRequest)
                var onLeft = composer.rememberedValue()
                if (changed || onLeft === policy) {
                    onLeft = NovaHostConsoleLambda12(12, categoryRequest as MutableState<Any?>)
                    composer.updateRememberedValue(onLeft)
                }
                // onKeyEvent runs only after the focused children have left the event unconsumed,
                // so left-key handling acts as a fallback.
                keyModifier = keyModifier.onKeyEvent(
                    NovaSettingsFocusKtpaneLeftModifier1(focus, onLeft as () -> Unit, 0)
                )
            } else {
                composer.startReplaceGroup(-629805826)
            }
            composer.end(false)
            val stackModifier = withPreview.then(keyModifier)
            // The stack shows history only with two or more entries; with one entry it is false.
            val hasHistory = panelState.entries.size > 1
            // The back lambda is rebuilt whenever any of these captured values changes, so it
            // never keeps stale flags or holders.
            val backChanged = composer.changed(categoryRequest) or composer.changed(railState) or
                composer.changed(categoryFocusOn) or composer.changed(searchState) or
                composer.changed(paneLeftOn) or composer.changed(focus) or composer.changed(paneSearchState)
            var onBack = composer.rememberedValue()
            if (backChanged || onBack === policy) {
                onBack = NovaSettingsScreenKtExternalSyntheticLambda57(
                    categoryFocusOn,
                    focusRequester,
                    paneLeftOn,
                    focus,
                    categoryRequest,
                    railState,
                    searchState,
                    paneSearchState
                )
                composer.updateRememberedValue(onBack)
            }
            // Reading previewState.value during composition makes this scope recompose whenever
            // that value changes.
            val movingBackdrop = previewState.value
            var onPageFocus = composer.rememberedValue()
            // No change check guards this slot, so the callback is created on first composition
            // and then reused for the life of the slot.
            if (onPageFocus === policy) {
                onPageFocus = NovaHostConsoleKtExternalSyntheticLambda9(10, pageFocusState)
                composer.updateRememberedValue(onPageFocus)
            }
            // rememberComposableLambda keeps one lambda instance across recompositions and
            // refreshes the block it wraps, so NovaPageStackHost sees a stable content parameter.
            val content: ComposableLambdaImpl = Expect_jvmKt.rememberComposableLambda(
                54828916,
                NovaSettingsScreenKtExternalSyntheticLambda59(
                    focus,
                    opener,
                    categoryRequest,
                    onNavigate,
                    onSelect,
                    focusState
                ),
                composer
            )
            NovaPageStackHost(
                panelState,
                stackModifier,
                hasHistory,
                null,
                onBack as () -> Unit,
                pages,
                null,
                null,
                movingBackdrop,
                onPageFocus as Function1<*, *>,
                content,
                composer,
                6,
                54,
                456
            )
        } else composer.skipToGroupEnd()
    }
}
