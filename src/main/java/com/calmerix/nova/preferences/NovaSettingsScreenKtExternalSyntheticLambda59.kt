/*
 * Renders one page for the page stack host. Rows pages go to NovaSettingsRowsPage together with
 * three remembered callbacks built from the opener, the UI state holder and the focus holder.
 * DisplayRole pages go to NovaDisplayRolePage. Any other page type opens an empty group and draws
 * nothing. The UI state is read during composition, so a change to it recomposes the page.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.MutableState
import com.calmerix.nova.GameLambda58
import com.calmerix.nova.GameExternalSyntheticLambda68
import com.calmerix.nova.ui.NovaPlaySetupPagesKtExternalSyntheticLambda0
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

internal class NovaSettingsScreenKtExternalSyntheticLambda59(
    val focus: NovaSettingsFocus,
    val opener: NovaSettingsPageOpener,
    val state: MutableState<NovaSettingsUiState>,
    val onNavigate: (NovaSettingDefinition) -> Unit,
    val onSelect: (NovaSettingDefinition) -> Unit,
    val focusState: MutableState<*>
) : Function4<NovaPageScopeImpl, NovaPage, ComposerImpl, Int, Unit> {
    override fun invoke(
        novaPageScopeImpl: NovaPageScopeImpl,
        novaPage: NovaPage,
        composer: ComposerImpl,
        intValue: Int
    ) {
        // Marks whether the page scope changed, but only when the caller left its change bits
        // unset.
        var dirty = if ((intValue and 6) == 0) {
            (if (composer.changed(novaPageScopeImpl)) 4 else 2) or intValue
        } else intValue
        if ((intValue and 0x30) == 0) {
            // Depending on a bit in the incoming flags, the page is compared with changed
            // (equality) or changedInstance (identity) before its change bits are set.
            val pageChanged = if ((intValue and 0x40) == 0) {
                composer.changed(novaPage)
            } else composer.changedInstance(novaPage)
            dirty = dirty or (if (pageChanged) 32 else 16)
        }
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            if (novaPage is SettingsPage.Rows) {
                composer.startReplaceGroup(1150984361)
                // Reading state.value here ties this page's recomposition to the UI state.
                val value = state.value
                val openerChanged = composer.changedInstance(opener)
                var onOpen = composer.rememberedValue()
                val policy = Composer.Empty
                // The open callback is rebuilt only when a different opener instance arrives.
                if (openerChanged || onOpen === policy) {
                    onOpen = GameExternalSyntheticLambda68(8, opener)
                    composer.updateRememberedValue(onOpen)
                }
                val changed = composer.changedInstance(opener) or composer.changed(state)
                var onChange = composer.rememberedValue()
                // The change callback captures both the opener and the state holder, so it is
                // rebuilt when either one changes.
                if (changed || onChange === policy) {
                    onChange = GameLambda58(opener, 17, state)
                    composer.updateRememberedValue(onChange)
                }
                var onFocus = composer.rememberedValue()
                // The focus callback has no inputs to check, so it is created once and then
                // reused.
                if (onFocus === policy) {
                    onFocus = NovaPlaySetupPagesKtExternalSyntheticLambda0(1, focusState)
                    composer.updateRememberedValue(onFocus)
                }
                novaPageScopeImpl.NovaSettingsRowsPage(
                    novaPage,
                    value,
                    focus,
                    onOpen as Function3<*, *, *, *>,
                    onChange as Function1<*, *>,
                    onNavigate,
                    onSelect,
                    onFocus as Function2<*, *, *>,
                    composer,
                    (dirty and 0xe) or 0x6000000 or (dirty and 0x70)
                )
                composer.end(false)
            } else if (novaPage is SettingsPage.DisplayRole) {
                composer.startReplaceGroup(1151007661)
                novaPageScopeImpl.NovaDisplayRolePage(
                    novaPage,
                    composer,
                    dirty and 0x7e
                )
                composer.end(false)
            } else {
                // An empty group keeps the slot layout the same for page types this block does not
                // render.
                composer.startReplaceGroup(1151009496)
                composer.end(false)
            }
        } else composer.skipToGroupEnd()
    }
}
