package com.calmerix.nova.ui.panel

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.calmerix.nova.ui.NovaHostConsoleLambda

// Toggles the option at `index` when the exit helper allows it.
internal class MultiChoiceClickLambda(
    private val exit: NovaPageScopeImpl,
    private val chosen: SnapshotStateMap<Int, Boolean>,
    private val index: Int,
    private val page: NovaCommonPage.MultiChoice,
) : Function0<@JvmSuppressWildcards Unit> {
  override fun invoke() {
    // If the context callback returns false, the click does nothing. Otherwise the entry becomes
    // the inverse of isChosen for this index.
    if ((exit.context as NovaHostConsoleLambda).invoke() as Boolean) {
      chosen.put(index, !isChosen(chosen, page, index))
    }
  }
}
