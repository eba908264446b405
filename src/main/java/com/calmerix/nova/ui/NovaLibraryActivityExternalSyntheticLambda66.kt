/*
 * Renders the library showcase's continue area from a row scope, fit value, composer and change
 * bits. It merges open change bits, then, if execution proceeds, remembers a primary callback
 * keyed on seven inputs. It picks an optional secondary callback from the hero's secondaryAction
 * and calls NovaLibraryShowcaseContinue with both. The remember calls and replace groups run in a
 * fixed order that the composer's positional slots rely on.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import com.calmerix.nova.api.PolarisApiClient
import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

class NovaLibraryActivityExternalSyntheticLambda66(
    val activity: NovaLibraryActivity,
    val model: NovaLibraryUiModel,
    val client: PolarisApiClient?,
    val sessionState: NovaLibraryActiveSessionUiState?,
    val firstHandler: (NovaLibraryActiveSessionUiState) -> Unit,
    val secondHandler: (com.calmerix.nova.shared.polaris.model.PolarisGame) -> Unit,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val secondaryHandler: Function1<*, *>
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Any? {
        val receiver = obj as RowScope
        val compactMode = obj2 as NovaTopBarFit
        val composer = obj3 as ComposerImpl
        val changed = obj4 as Int
        var changed2 = changed
        if ((changed and 6) == 0) {
            changed2 = changed2 or if (composer.changed(receiver)) 4 else 2
        }
        if ((changed and 48) == 0) {
            changed2 = changed2 or if (if ((changed and 64) == 0) composer.changed(compactMode) else composer.changedInstance(compactMode)) 32 else 16
        }
        // Example: changed 0 with the row scope unchanged and the fit value unchanged gives 2 or
        // 16 = 18; 18 and 147 is 18, not 146.
        if (!composer.shouldExecute(changed2 and 1, (changed2 and 147) != 146)) {
            composer.skipToGroupEnd()
        } else {
            // Example for the final call: merged bits 20 give (20 and 0xe) = 4 and (20 shl 6) and
            // 0x1c00 = 0x400, so the callee gets 4 or 0x240 or 0x400 = 0x644.
            val novaLibraryUiModel = model
            val hero = novaLibraryUiModel.hero
            val novaLibraryActiveSessionUiState = sessionState
            val novaLibraryActivity = activity
            val function1 = firstHandler
            val function12 = secondHandler
            val function0 = firstAction
            val function02 = secondAction
            val changedInstance = composer.changedInstance(novaLibraryUiModel)
            val changedInstance2 = changedInstance or composer.changedInstance(novaLibraryActiveSessionUiState)
            val changed3 = changedInstance2 or composer.changed(function1)
            val changedInstance3 = changed3 or composer.changedInstance(novaLibraryActivity)
            val changed4 = changedInstance3 or composer.changed(function12)
            val changed5 = changed4 or composer.changed(function0)
            val changed6 = changed5 or composer.changed(function02)
            var itRememberedValue = composer.rememberedValue()
            // The primary callback is rebuilt only when one of its seven inputs changed or nothing
            // is stored yet; otherwise the stored lambda is reused, so its identity stays stable
            // across recompositions.
            if (changed6 || itRememberedValue === Composer.Companion.Empty) {
                val primaryLambda = NovaLibraryActivityExternalSyntheticLambda44(novaLibraryUiModel, novaLibraryActiveSessionUiState, function1, function12, function0, function02, novaLibraryActivity, 1)
                composer.updateRememberedValue(primaryLambda)
                itRememberedValue = primaryLambda
            }
            val primaryAction2 = itRememberedValue as Function0<*>
            val secondaryAction = novaLibraryUiModel.hero.secondaryAction
            // A null secondaryAction maps to -1; otherwise the enum's ordinal is looked up in the
            // activity's mapping table.
            val actionIndex = if (secondaryAction == null) -1 else NovaLibraryActivity.WhenMappings.`$EnumSwitchMapping$6`[secondaryAction.ordinal]
            var action: Function0<*>? = null
            // Only the mapped value 1 yields a secondary callback; -1 leaves action null, and any
            // other value closes its group and returns null without calling the showcase.
            if (actionIndex != -1) {
                if (actionIndex != 1) {
                    composer.startReplaceGroup(1148769730)
                    composer.end(false)
                    `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                    return null
                }
                // Each branch opens its own replace group with a distinct key, so their remembered
                // slots do not mix when secondaryAction changes.
                composer.startReplaceGroup(1252294849)
                val changedInstance4 = composer.changedInstance(novaLibraryActiveSessionUiState)
                val changed7 = changedInstance4 or composer.changed(secondaryHandler)
                var itRememberedValue2 = composer.rememberedValue()
                // The secondary callback is rebuilt when the session state or secondaryHandler
                // changes.
                if (changed7 || itRememberedValue2 === Composer.Companion.Empty) {
                    itRememberedValue2 = NovaHostSheetKtExternalSyntheticLambda7(novaLibraryActiveSessionUiState, 27, secondaryHandler)
                    composer.updateRememberedValue(itRememberedValue2)
                }
                action = itRememberedValue2 as Function0<*>
                composer.end(false)
            } else {
                composer.startReplaceGroup(1252389956)
                composer.end(false)
            }
            // Forward the scope bits and shift the fit bits into the callee's parameter slot.
            novaLibraryActivity.NovaLibraryShowcaseContinue(receiver, hero, client, compactMode, primaryAction2, action, composer, (changed2 and 0xe) or 0x240 or ((changed2 shl 6) and 0x1c00))
        }
        return Unit
    }
}
