/*
 * Recomposes the library screen by calling `NovaLibraryScreen` again with the exact arguments
 * captured at construction. Because nothing is read at call time except the composer, a fresh
 * instance must be built whenever any argument changes. The `classId` parameter is accepted but
 * not kept.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.shared.polaris.model.PolarisGame

class NovaLibraryActivityLambda50(
    val activity: NovaLibraryActivity,
    val spaceName: String,
    val fallbackSpaceName: String,
    val model: NovaLibraryUiModel,
    val filterState: NovaLibraryFilterState,
    val searchQuery: String,
    val refreshing: Boolean,
    val filtersExpanded: Boolean,
    val primaryStatus: String?,
    val secondaryStatus: String?,
    val clientSettings: PolarisClientSettings?,
    val activeSession: NovaLibraryActiveSessionUiState?,
    val client: PolarisApiClient?,
    val hintsEnabled: Boolean,
    val statusMessage: String?,
    val onTopBarPrimary: () -> Unit,
    val onTopBarSecondary: () -> Unit,
    val onResumeSession: (NovaLibraryActiveSessionUiState) -> Unit,
    val onEndSession: (NovaLibraryActiveSessionUiState) -> Unit,
    val onContentAction: () -> Unit,
    val onGameDetails: (PolarisGame) -> Unit,
    val onSearch: (String) -> Unit,
    val onHeroBrowseAction: () -> Unit,
    val onHeroRetryAction: () -> Unit,
    val onRefresh: () -> Unit,
    classId: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(
    composer: Composer,
    changed: Int,
  ) {
    // The changed flags are always derived from the constant 513 through `updateChangedFlags`,
    // whatever `changed` value this call receives.
    activity.NovaLibraryScreen(
      spaceName,
      fallbackSpaceName,
      model,
      filterState,
      searchQuery,
      refreshing,
      filtersExpanded,
      primaryStatus,
      secondaryStatus,
      clientSettings,
      activeSession,
      client,
      hintsEnabled,
      statusMessage,
      onTopBarPrimary,
      onTopBarSecondary,
      onResumeSession,
      onEndSession,
      onContentAction,
      onGameDetails,
      onSearch,
      onHeroBrowseAction,
      onHeroRetryAction,
      onRefresh,
      composer,
      updateChangedFlags(513),
    )
  }
}
