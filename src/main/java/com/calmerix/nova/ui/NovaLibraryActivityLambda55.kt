/*
 * Opens the game's space when `classId` is 0 and shows the game's detail for any other value.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

class NovaLibraryActivityLambda55(
    val activity: NovaLibraryActivity,
    val game: PolarisGame,
    val classId: Int,
) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> activity.openSpace(game)
      else -> activity.showDetail(game)
    }
  }
}
