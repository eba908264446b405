/*
 * Renders one item of two lazy lists through a single invoke whose constructor arguments change
 * meaning by classId. Variant 0 draws a multi-choice option row. Its chosen state comes from
 * isChosen, its click toggles the entry in the SnapshotStateMap through a remembered
 * MultiChoiceClickLambda, and option 0 takes initial focus. The other variant draws a settings
 * category row whose modifier chain adds focus properties, a per-category FocusRequester, a focus
 * listener and a preview key handler, and each callback is rebuilt only when its inputs change.
 * Both variants compute the same dirty flags and skip the group when the composer allows.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.r8.FocusTraversalKt
import androidx.compose.ui.input.InputModeManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.r8.Key_androidKt

import com.calmerix.nova.CategoryFocusChangedLambda
import com.calmerix.nova.preferences.NovaCategoryRow
import com.calmerix.nova.preferences.NovaSettingCategory
import com.calmerix.nova.preferences.NovaSettingsCategoryModifierLambda
import com.calmerix.nova.preferences.NovaSettingsCategoryRailLambda
import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsFocusLambda
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.ui.novaInitialFocus

/**
 * Shared body for two item lambdas; [classId] selects which one runs.
 * 0: a multi-choice option row. Otherwise: a settings category rail row.
 */
internal class MultiChoicePageItemsLambda(
    private val items: List<@JvmSuppressWildcards Any?>,
    private val pageScope: @JvmSuppressWildcards Any?,
    private val exit: @JvmSuppressWildcards Any?,
    private val chosen: @JvmSuppressWildcards Any?,
    private val page: @JvmSuppressWildcards Any?,
    private val classId: Int,
) : Function4<@JvmSuppressWildcards androidx.compose.foundation.lazy.LazyItemScope,@JvmSuppressWildcards Int,@JvmSuppressWildcards androidx.compose.runtime.Composer?,@JvmSuppressWildcards Int,@JvmSuppressWildcards Unit> {
  /**
   * Argument types depend on classId. Variant 0 expects an ArrayList of NovaOption, a
   * NovaPageScopeImpl, a NovaPageScopeImpl, a SnapshotStateMap and a MultiChoice page. The other
   * variant reads settings state, focus, the select callback and an InputModeManager. A mismatch
   * throws ClassCastException.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    p1: LazyItemScope,
    p2: Int,
    p3: Composer?,
    p4: Int,
  ) {
    val modifier: Modifier = Modifier
    val empty = Composer.Empty
    val scope = p1 as LazyItemScopeImpl
    val composer = p3 as ComposerImpl
    // Both variants share these flags: bits 0x6 describe the item scope (4 changed, 2 unchanged)
    // and bits 0x30 the index (32 changed, 16 unchanged), filled in only when p4 leaves them
    // empty.
    var dirty = if ((p4 and 6) == 0) p4 or (if (composer.changed(scope)) 4 else 2) else p4
    if ((p4 and 0x30) == 0) {
      dirty = dirty or (if (composer.changed(p2)) 32 else 16)
    }
    when (classId) {
      0 -> {
        val helper = exit as NovaPageScopeImpl
        val choicePage = page as NovaCommonPage.MultiChoice
        val chosenMap = chosen as SnapshotStateMap<Int, Boolean>
        // The casts run before the skip check, so a wrong argument type fails even on compositions
        // that would be skipped.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
          // p2 indexes items directly, so items must be an ArrayList that holds one NovaOption per
          // row.
          val option = (items as ArrayList<*>)[p2] as NovaOption
          composer.startReplaceGroup(-827299179)
          val label = option.label
          val caption = option.caption
          val disabledReason = option.disabledReason
          val selected = isChosen(chosenMap, choicePage, p2)
          val optionScope = pageScope as NovaPageScopeImpl
          // The option index is passed for both values that the menu rows fill with an item key
          // and a row position.
          val rowModifier = optionScope.novaRestorableFocus(
            if (p2 == 0) optionScope.novaInitialFocus(modifier) else modifier,
            p2,
            p2,
          )
          // The click handler is rebuilt when the page scope instance, the map, the index or the
          // page instance has changed. The index test asks the composer only when its flags are
          // uncertain: with 16 (unchanged), 16 xor 48 = 32 is not above 32, so the test is false,
          // and with 32 it is true without a call.
          val invalid = composer.changedInstance(helper) or composer.changed(chosenMap) or
            ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(p2)) || (dirty and 0x30) == 32) or
            composer.changedInstance(choicePage)
          // Composer.Empty marks a slot that has not been filled yet, so the first composition
          // always creates the handler.
          var onClick = composer.rememberedValue()
          if (invalid || onClick === empty) {
            onClick = MultiChoiceClickLambda(helper, chosenMap, p2, choicePage)
            composer.updateRememberedValue(onClick)
          }
          NovaRowLayout(
            label, onClick as Function0<Unit>, rowModifier, caption, null, null, false,
            disabledReason, null, selected, composer, 0, 368,
          )
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        val inputModeManager = page as InputModeManager
        val onSelect = chosen as Function1<*, *>
        val focus = exit as NovaSettingsFocus
        val state = pageScope as NovaSettingsUiState
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
          val category = items[p2] as NovaSettingCategory
          composer.startReplaceGroup(1791604083)
          var selected = true
          // A category shows as selected only when its key equals the selected key and the search
          // query is blank, so any non-blank query clears the selection on every row.
          if (category.key != state.selectedCategoryKey || !state.searchQuery.isBlank()) {
            selected = false
          }
          // The remembered callbacks below read state and onSelect through these updated-state
          // holders, so they see the latest values without being rebuilt each time those values
          // change.
          val stateRef = AnchoredGroupPath.rememberUpdatedState(state, composer)
          val onSelectRef = AnchoredGroupPath.rememberUpdatedState(onSelect, composer)
          val focusChanged = composer.changed(focus)
          var properties = composer.rememberedValue()
          if (focusChanged || properties === empty) {
            properties = NovaSettingsFocusLambda(focus, 3)
            composer.updateRememberedValue(properties)
          }
          val withProperties = FocusTraversalKt.focusProperties(
            modifier,
            properties as Function1<FocusProperties, Unit>,
          )
          val key = category.key
          val categories = focus.categories
          // Each category key gets one FocusRequester, created on first use and stored in
          // focus.categories, so later compositions of the same key reuse it.
          var requester = categories[key]
          if (requester == null) {
            requester = FocusRequester()
            categories[key] = requester
          }
          val withRequester = FocusTraversalKt.focusRequester(withProperties, requester as FocusRequester)
          val focusInvalid = composer.changedInstance(category) or composer.changed(stateRef) or
            composer.changed(onSelectRef)
          var onFocus = composer.rememberedValue()
          if (focusInvalid || onFocus === empty) {
            onFocus = CategoryFocusChangedLambda(category, stateRef, onSelectRef, 15)
            composer.updateRememberedValue(onFocus)
          }
          val withFocusListener = FocusTraversalKt.onFocusChanged(
            withRequester,
            onFocus as Function1<FocusState, Unit>,
          )
          val keyInvalid = composer.changed(onSelectRef) or composer.changedInstance(category) or
            composer.changed(focus) or composer.changed(stateRef)
          var onKey = composer.rememberedValue()
          if (keyInvalid || onKey === empty) {
            onKey = NovaSettingsCategoryModifierLambda(category, focus, onSelectRef, stateRef, 0)
            composer.updateRememberedValue(onKey)
          }
          // The key handler is installed with onPreviewKeyEvent, so it sees key events before the
          // row's children, and its Boolean result decides whether the event stops there.
          val rowModifier = Key_androidKt.onPreviewKeyEvent(
            withFocusListener,
            onKey as Function1<KeyEvent, Boolean>,
          )
          // Unlike the focus and key handlers, the click handler captures onSelect directly, so it
          // is rebuilt whenever onSelect changes instead of reading it through onSelectRef.
          val clickInvalid = composer.changed(focus) or composer.changed(onSelect) or
            composer.changedInstance(category) or composer.changedInstance(inputModeManager)
          var onClick = composer.rememberedValue()
          if (clickInvalid || onClick === empty) {
            onClick = NovaSettingsCategoryRailLambda(focus, onSelect, category, inputModeManager)
            composer.updateRememberedValue(onClick)
          }
          NovaCategoryRow(category, selected, onClick as Function0<Unit>, rowModifier, composer, 0)
          // Closes the replace group opened for this row, so the start and end calls must stay
          // paired on every path that opens one.
          composer.end(false)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
  }
}

/** The optimized build's name of these rows where the lists that hold them (NovaQuickMenuExternalSyntheticLambda36) build them. */
internal typealias `NovaCommonPagesKt$MultiChoicePage$lambda$1$0$$inlined$itemsIndexed$default$3` = MultiChoicePageItemsLambda
