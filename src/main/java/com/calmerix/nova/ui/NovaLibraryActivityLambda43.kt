/*
 * Lays out the landscape library column: a showcase strip with title, top-bar actions, optional
 * cinematic hero and optional stream recap, then a search chip when a query is active, then the
 * library content taking the rest of the height. All inputs come from the constructor fields, so
 * `invoke` only reads them and forwards them to child composables in that fixed order. Compose
 * change flags decide whether the body runs at all, and each optional piece sits in its own
 * replace group so its slots stay separate. Activity method references are remembered so children
 * get the same function object until the activity instance changes.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.r8.ComposableLambdaKt.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.shared.polaris.model.PolarisGame

class NovaLibraryActivityLambda43(
    val model: NovaLibraryUiModel,
    val activeSession: NovaLibraryActiveSessionUiState?,
    val activity: NovaLibraryActivity,
    val spaceName: String?,
    val fallbackSpaceName: String,
    val clientSettings: PolarisClientSettings?,
    val onTopBarPrimary: () -> Unit,
    val onTopBarSecondary: () -> Unit,
    val spaces: PolarisSpaces,
    val searchQuery: String,
    val filterState: NovaLibraryFilterState,
    val selectedIndex: Int,
    val layoutSpec: NovaLibraryLayoutSpec,
    val refreshing: Boolean,
    val filtersExpanded: Boolean,
    val primaryStatus: String?,
    val secondaryStatus: String?,
    val client: PolarisApiClient?,
    val onResumeSession: (NovaLibraryActiveSessionUiState) -> Unit,
    val onLaunchGame: (PolarisGame) -> Unit,
    val statusMessage: String?,
    val onContentAction: () -> Unit,
    val onHeroBrowseAction: () -> Unit,
    val onHeroRetryAction: () -> Unit,
    val onGameDetails: (PolarisGame) -> Unit,
    val onGameSecondary: (PolarisGame) -> Unit,
) : Function3<
  ColumnScope,
  Composer,
  Int,
  Unit,
> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    scope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    // Bits under mask 6 describe `scope`; when the caller leaves them at 0 the composer is asked
    // directly, recording 4 if `scope` differs from last time and 2 if it is the same.
    var dirty = changed
    if ((changed and 6) == 0) {
      dirty = dirty or (if (composer.changed(scope)) 4 else 2)
    }
    // The body is skipped only when the masked flags equal exactly 18; for example `changed` = 0
    // with an unchanged scope gives `dirty` = 2, and 2 and 0x13 = 2, which is not 18, so the body
    // runs.
    if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
      val container = model.hero
      val layoutMode = model.optionsState.layoutMode
      val hasActiveSession = activeSession != null
      when (layoutMode.ordinal) {
        0, 1, 2 -> {}
        else -> throw NoWhenBranchMatchedException()
      }
      // The cinematic hero only shows while an active session drives the hero.
      val wantsCinematic: Boolean =
        if (hasActiveSession) {
          // A session alone is not enough: only the ACTIVE_SESSION and EMPTY hero reasons allow
          // the cinematic hero, and every other reason gives false.
          val activeReason = container.reason
          activeReason == NovaLibraryHeroReason.ACTIVE_SESSION ||
            activeReason == NovaLibraryHeroReason.EMPTY
        } else {
          false
        }
      val recap: NovaStreamRecap.Recap? = activity.lastStreamRecap
      val recapChip: NovaTopBarRecap?
      if (recap == null) {
        // Each branch opens a group with its own key, so the slots used by `novaStreamRecapWords`
        // are kept apart from the empty branch when `recap` switches between null and non-null.
        composer.startReplaceGroup(-1823259102)
        composer.endReplaceGroup()
        recapChip = null
      } else {
        composer.startReplaceGroup(-1823259101)
        recapChip = NovaSpacesCopy.novaStreamRecapWords(recap, composer, 0)
        composer.endReplaceGroup()
      }
      // The recap chip and the choose-space control read the same `choosingSpace` flag with
      // opposite meanings, so exactly one of them is allowed at a time.
      val showRecapChip: Boolean = !activity.choosingSpace
      val spaceChooserVisible: Boolean = activity.spacesChecked
      val chooseSpaceVisible: Boolean = activity.choosingSpace
      // One remembered showSpaceChooser reference per activity instance.
      val activityChanged = composer.changedInstance(activity)
      var onShowSpaceChooser: Any? = composer.rememberedValue()
      // `Composer.Empty` marks a slot that has never been filled, which is the case on first
      // composition.
      if (activityChanged || onShowSpaceChooser === Composer.Empty) {
        onShowSpaceChooser = activity::showSpaceChooser
        composer.updateRememberedValue(onShowSpaceChooser)
      }
      // A null, empty or whitespace-only space name, such as "  ", falls back to
      // `fallbackSpaceName`.
      val title: String = spaceName?.takeIf { !it.isBlank() } ?: fallbackSpaceName
      val hasSettings: Boolean = clientSettings != null
      var detailLabel: String? = container.secondaryActionLabel
      // A secondary label with no secondary action is dropped, so the continue copy only carries a
      // detail label that has an action behind it.
      if (detailLabel == null || container.secondaryAction == null) {
        detailLabel = null
      }
      val continueCopy =
        NovaTopBarContinue(
          container.eyebrow,
          container.title,
          container.actionLabel,
          detailLabel,
          container.game != null,
          container.endStatus is NovaLibraryEndStatus.Failed,
        )
      val heroContent: ComposableLambda?
      if (wantsCinematic) {
        composer.startReplaceGroup(-1822319088)
        // The key keeps a single lambda instance across recompositions, and the remembered
        // instance is updated with the latest captured values.
        heroContent =
          rememberComposableLambda(
            953149593,
            NovaLibraryActivityLambda66(
              activity,
              model,
              client,
              activeSession,
              onResumeSession,
              onGameSecondary,
              onHeroBrowseAction,
              onHeroRetryAction,
              onLaunchGame,
            ),
            composer,
          )
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(-1820508905)
        composer.endReplaceGroup()
        heroContent = null
      }
      val recapContent: ComposableLambda?
      if (recap != null) {
        composer.startReplaceGroup(-1820296183)
        recapContent =
          rememberComposableLambda(
            807328352,
            NovaArtworkStudioKtLambda49(recap, activity, recapChip, 4),
            composer,
          )
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(-1819709353)
        composer.endReplaceGroup()
        recapContent = null
      }
      NovaSpaceUiState.NovaLibraryLandscapeShowcaseStripContent(
        title,
        hasSettings,
        onTopBarPrimary,
        onTopBarSecondary,
        heroContent,
        continueCopy,
        spaces,
        showRecapChip,
        spaceChooserVisible,
        chooseSpaceVisible,
        onShowSpaceChooser as () -> Unit,
        recapChip,
        recapContent,
        composer,
        2097152,
      )
      // The search chip is composed only for a non-blank query and shows the model's result count
      // next to it.
      if (!searchQuery.isBlank()) {
        composer.startReplaceGroup(772592896)
        val libraryResultCount: Int = model.resultCount
        val activityChangedForSearch = composer.changedInstance(activity)
        var onClearSearch: Any? = composer.rememberedValue()
        if (activityChangedForSearch || onClearSearch === Composer.Empty) {
          onClearSearch = activity::clearSearch
          composer.updateRememberedValue(onClearSearch)
        }
        NovaLibrarySearchChip(
          searchQuery,
          libraryResultCount,
          onClearSearch as () -> Unit,
          Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
          composer,
          0,
        )
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(-1818961757)
        composer.endReplaceGroup()
      }
      // `weight` is only available inside `ColumnScope`, and a weight of 1 makes the content fill
      // the height left after the strip and the optional chip.
      val contentModifier: Modifier = with(scope) { Modifier.weight(1f) }
      activity.NovaLibraryContent(
        contentModifier,
        model,
        filterState,
        selectedIndex,
        layoutSpec.windowClass,
        true,
        refreshing,
        filtersExpanded,
        primaryStatus,
        secondaryStatus,
        client,
        activeSession,
        onResumeSession,
        onLaunchGame,
        statusMessage,
        onContentAction,
        onHeroBrowseAction,
        onHeroRetryAction,
        onGameDetails,
        onGameSecondary,
        composer,
        196672,
        8,
        0,
      )
    } else {
      // When the body is skipped, the previous output of this group is reused unchanged.
      composer.skipToGroupEnd()
    }
  }
}
