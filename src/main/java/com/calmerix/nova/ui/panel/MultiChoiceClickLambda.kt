package com.calmerix.nova.ui.panel

import androidx.compose.runtime.snapshots.SnapshotStateMap

// Toggles the option at `index` when the page may act.
internal class MultiChoiceClickLambda(
    private val exit: NovaPageScopeImpl,
    private val chosen: SnapshotStateMap<Int, Boolean>,
    private val index: Int,
    private val page: NovaCommonPage.MultiChoice,
) : Function0<@JvmSuppressWildcards Unit> {
  override fun invoke() {
    // When the page may not act, the click does nothing. Otherwise the entry becomes the inverse
    // of isChosen for this index.
    if (exit.mayAct) {
      chosen.put(index, !isChosen(chosen, page, index))
    }
  }
}
