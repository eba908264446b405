/*
 * Runs the hero's primary action when it is triggered, and every `classId` value goes through the
 * same dispatch. Ordinals 0 and 1 resume the active session, 2 launches the hero game, 3 opens
 * that game's space, 4 browses and 5 retries. When the session or game is null, the step does
 * nothing instead of failing.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

class NovaLibraryActivityLambda44(
    val model: NovaLibraryUiModel,
    val activeSession: NovaLibraryActiveSessionUiState?,
    val onResumeSession: (NovaLibraryActiveSessionUiState) -> Unit,
    val onLaunchGame: (PolarisGame) -> Unit,
    val onHeroBrowseAction: () -> Unit,
    val onHeroRetryAction: () -> Unit,
    val activity: NovaLibraryActivity,
    val classId: Int,
) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> {
        // The hero is read from the model when the action is invoked, so the primary action and
        // game current at that moment are used.
        val hero = model.hero
        val primaryAction = hero.primaryAction
        val game: PolarisGame? = hero.game
        when (primaryAction.ordinal) {
          0, 1 -> if (activeSession != null) onResumeSession(activeSession)
          2 -> if (game != null) onLaunchGame(game)
          3 -> if (game != null) activity.openSpace(game)
          4 -> onHeroBrowseAction()
          5 -> onHeroRetryAction()
          else -> throw NoWhenBranchMatchedException()
        }
      }
      else -> {
        val hero = model.hero
        val primaryAction = hero.primaryAction
        val game: PolarisGame? = hero.game
        when (primaryAction.ordinal) {
          0, 1 -> if (activeSession != null) onResumeSession(activeSession)
          2 -> if (game != null) onLaunchGame(game)
          3 -> if (game != null) activity.openSpace(game)
          4 -> onHeroBrowseAction()
          5 -> onHeroRetryAction()
          else -> throw NoWhenBranchMatchedException()
        }
      }
    }
  }
}
