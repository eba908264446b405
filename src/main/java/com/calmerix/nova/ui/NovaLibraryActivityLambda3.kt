/*
 * Builds the library screen from the activity's state and also holds three helpers: one saves
 * stream recaps, one reads the host-profile band and one dispatches a two-argument callback. The
 * UI model is rebuilt only when its inputs change. The model is then narrowed to the focused
 * space. When the active session is being ended, the hero card is rewritten with that end status.
 * The result, plus the activity's method references as callbacks, goes to NovaLibraryScreen.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.diagnostics.prune
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeTheme
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/** The library screen wrapped in the Nova theme. */
@Composable
internal fun NovaLibraryThemedContent(activity: NovaLibraryActivity) {
    NovaComposeTheme {
        NovaLibraryContent(activity)
    }
}

@Composable
internal fun NovaLibraryContent(activity: NovaLibraryActivity) {
    // Keyed on the active session's game id, so the refresh runs on first composition and again
    // each time that id changes, including to or from null.
    LaunchedEffect(activity.activeSession?.gameId) {
        activity.refreshActiveSession()
    }
    val allGames = activity.allGames
    val searchQuery = activity.searchQuery
    val filterState = activity.filterState
    val activeSession = activity.activeSession
    val optionsState = activity.optionsState
    val end = activity.end
    // The model is rebuilt only when one of these five values changes; other recompositions reuse
    // the cached result.
    val uiModel = remember(allGames, searchQuery, filterState, activeSession, optionsState) {
        NovaSkyQuiet.build(allGames, searchQuery, filterState, optionsState, activeSession)
    }
    // Read outside remember because stringResource is composable. It is also a key below, so a
    // locale change rebuilds the hero label.
    val tryAgain = stringResource(R.string.nova_panel_try_again)
    val focusedModel = remember(uiModel, activity.lastFocusedGameId, end.status, tryAgain) {
        val focused = NovaSkyQuiet.focusSpace(uiModel, activity.lastFocusedGameId)
        val endStatus = end.status
        val hero = focused.hero
        val secondaryAction = hero.secondaryAction
        // While the active session is being ended, the hero card shows the progress or the failure.
        if (endStatus != null && activeSession != null && endStatus.gameId == activeSession.gameId &&
            hero.reason == NovaLibraryHeroReason.ACTIVE_SESSION &&
            secondaryAction == NovaLibraryHeroSecondaryAction.END_SESSION
        ) {
            // Ending keeps the hero as it is and only attaches the status. Failed replaces the
            // status line and shows the retry label and action only when canRetry; otherwise both
            // are cleared, so the end button disappears.
            val endingHero = when (endStatus) {
                is NovaLibraryEndStatus.Ending -> hero.copy(endStatus = endStatus)
                is NovaLibraryEndStatus.Failed -> hero.copy(
                    statusLine = endStatus.line,
                    secondaryLabel = if (endStatus.canRetry) tryAgain else null,
                    secondaryAction = if (endStatus.canRetry) secondaryAction else null,
                    endStatus = endStatus,
                )
            }
            focused.copy(hero = endingHero)
        } else {
            focused
        }
    }
    activity.NovaLibraryScreen(
        activity.streamPcName,
        activity.streamHost,
        focusedModel,
        activity.filterState,
        activity.searchQuery,
        activity.isInitialLoading,
        activity.isRefreshing,
        activity.loadErrorMessage,
        activity.launchErrorMessage,
        activity.clientSettings,
        activity.activeSession,
        activity.apiClient,
        activity.controllerHintChromeState.visible,
        activity.lastFocusedGameId,
        activity::finishWithTransition,
        { activity.toggleStreamMode() },
        activity::resumeActiveSession,
        activity::endActiveSession,
        activity::openServerManagement,
        activity::showGameDetail,
        { query: String -> activity.searchQuery = query },
        activity::openLibraryOptions,
        activity::openLibrarySystem,
        activity::clearFilters,
    )
}

/** Saves a stream recap as a read-only markdown file in the cache; returns null when it can't be written. */
internal fun saveStreamRecap(activity: NovaLibraryActivity, name: String, contents: ByteArray): File? {
    val directory = File(activity.cacheDir, "stream-recaps")
    return try {
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IOException("no report directory")
        }
        // Keeps only letters and digits, up to 16 of them. For example, "My PC #2" becomes
        // "MyPC2", and a name with no letters or digits becomes "unknown".
        val safeName = name.filter { it.isLetterOrDigit() }.take(16).ifEmpty { "unknown" }
        // The random UUID keeps each recap's file name distinct even when the same name is saved
        // twice.
        val file = File(directory, "nova-stream-recap-$safeName-${UUID.randomUUID()}.md")
        // createNewFile returns false if the path already exists. Throwing here sends control to
        // the outer catch, so an existing file is never overwritten.
        if (!file.createNewFile()) {
            throw IOException("report name taken")
        }
        // A failed write deletes the partial file before rethrowing, so the outer catch returns
        // null and leaves no half-written recap behind.
        try { FileOutputStream(file).use { it.write(contents) } } catch (e: Exception) { file.delete(); throw e }
        file.setReadOnly()
        // prune runs only after the new file is fully written, and it receives that file together
        // with its directory.
        prune(directory, file)
        file
    } catch (e: Exception) {
        null
    }
}

/** The host profile row of the Polaris sync model, as a setup band when present. */
@Composable
internal fun rememberHostProfileBands(activity: NovaLibraryActivity): List<NovaPlaySetupBand> {
    val polarisSync = activity.polarisSync
    val syncModel = if (polarisSync == null) {
        null
    } else {
        // The sync model is only remembered while polarisSync is non-null; otherwise there is
        // nothing to search below.
        rememberNovaPolarisSyncModel(polarisSync, activity.streamPcUuid, activity.windowManager.defaultDisplay)
    }
    // The first ready entry for the HOST_PROFILE row is taken. If there is none, the returned list
    // is empty.
    val hostProfile = syncModel?.readyAsyncCalls?.firstOrNull { it.row == NovaPlaySetupRow.HOST_PROFILE }
    return listOfNotNull(hostProfile?.let { NovaPlaySetupBand(null, it.options) })
}

/** Two-argument callbacks of [NovaLibraryActivity] by [classId]: 2 saves a stream recap report ([saveStreamRecap]) under the stream's end time. */
internal class NovaLibraryActivityLambda3(private val activity: NovaLibraryActivity, private val classId: Int) : (String, ByteArray) -> File? {
    /**
     * Only classId 2 is handled; any other id throws IllegalStateException when invoked.
     */
    override fun invoke(name: String, contents: ByteArray): File? = when (classId) {
        2 -> saveStreamRecap(activity, name, contents)
        else -> throw IllegalStateException("no callback $classId")
    }
}
