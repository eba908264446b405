/*
 * Turns Polaris game lists and session status into ready-to-draw UI state for a game library
 * screen, a streaming HUD, a stream policy panel and connection progress, and adds snackbar,
 * timestamp, codec-override and hardware decoder helpers. Library data goes through build, which
 * filters and sorts the games, picks an empty state and a hero card, then hands the model to
 * focusSpace. HUD data goes through the ten-argument-plus-defaults from, which ranks a headline by
 * ordered checks and calls buildLayerHealth, doctorEvidenceWarns and the format helpers. Snackbar
 * helpers share activeSnackbar, so at most one tracked snackbar is shown at a time. Codec
 * overrides are read by load, which builds a key and validates the stored value through normalize
 * before resolve maps it to a format option.
 */
package com.calmerix.nova.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import android.text.format.DateUtils
import android.view.View
import androidx.core.graphics.ColorUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.sourcetime.PresentationTruth
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object NovaSkyQuiet {
    /**
     * Holds the snackbar most recently shown by showStyled. showStyled dismisses it before showing
     * a new one, and the dismiss callback clears it only when it still points at that same
     * snackbar. This keeps a late callback from an older snackbar from wiping the reference to a
     * newer one.
     */
    @JvmField
    var activeSnackbar: Snackbar? = null

    @JvmField
    var slot: NovaLaunchArtworkHandoff.Slot? = null

    /**
     * A count read by active: any value above zero counts as active, and zero or a negative value
     * does not.
     */
    @JvmField
    var streams: Int = 0

    val active: Boolean
        @Synchronized get() = streams > 0

    /**
     * Picks the starting column count for the library grid from the window class's ordinal, not
     * its name. COMPACT layout always gets more columns than the other modes for the same class:
     * the first class gives 4 or 3, the second 6 or 5, the third 9 or 7. An ordinal past the third
     * throws NoWhenBranchMatchedException.
     */
    @JvmStatic
    fun baseGridColumns(
            mode: NovaLibraryLayoutMode,
            nlwc: NovaLibraryWindowClass
    ): Int = when (nlwc.ordinal) {
        0 -> if (mode == NovaLibraryLayoutMode.COMPACT) 4 else 3
        1 -> if (mode == NovaLibraryLayoutMode.COMPACT) 6 else 5
        2 -> if (mode == NovaLibraryLayoutMode.COMPACT) 9 else 7
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Builds the whole library screen model in a set order. It searches by name, applies the
     * primary tab filter, sorts, picks an empty state, builds the recent list, chooses a hero
     * card, counts launched games, and finally runs focusSpace. The hero depends on the filtered
     * and sorted list, so the filtering and sorting must finish first.
     */
    @JvmStatic
    fun build(
            games: List<PolarisGame>,
            query: String,
            filterState: NovaLibraryFilterState,
            optionsState: NovaLibraryOptionsState,
            storedActiveSession: NovaLibraryActiveSessionUiState?
    ): NovaLibraryUiModel {
        val tab = filterState.primary
        val sortMode = optionsState.sortMode
        // Starts as the caller's own list, so in the fast path below the model shares the same
        // list object as games.
        var filtered: List<PolarisGame> = games
        // With no search, the ALL tab and library order, the original list is used as is.
        if (!query.isBlank() || tab != NovaLibraryPrimaryFilter.ALL || sortMode != NovaLibrarySortMode.LIBRARY_ORDER) {
            // The search is a case-insensitive substring match on the game name, so "hal" matches
            // "Half-Life". A Sequence keeps the search and the tab filter lazy until toList runs.
            val searched: Sequence<PolarisGame> =
                    if (query.isBlank()) {
                        games.asSequence()
                    } else {
                        games.asSequence().filter { game -> game.name.contains(query, ignoreCase = true) }
                    }
            // Tabs are chosen by ordinal. The first keeps every searched game. The second keeps
            // launched games only and drops repeated ids, keeping the first copy. The third
            // matches the source, ignoring case. The fourth filters by category when one is set
            // and otherwise by genre. If both a category and a genre are set, only the category
            // applies.
            filtered = when (tab.ordinal) {
                0 -> searched.toList()
                1 -> searched.filter { it.lastLaunched > 0L }.distinctBy { it.id }.toList()
                2 -> searched.filter { it.source.equals(filterState.source, ignoreCase = true) }.toList()
                3 -> when {
                    !filterState.category.isBlank() ->
                        searched.filter { it.category.equals(filterState.category, ignoreCase = true) }.toList()
                    !filterState.genre.isBlank() ->
                        searched.filter { game ->
                            game.genres.any { it.equals(filterState.genre, ignoreCase = true) }
                        }.toList()
                    else -> searched.toList()
                }
                else -> throw NoWhenBranchMatchedException()
            }
            // Sort modes are chosen by ordinal. The first keeps the list order. The second puts
            // launched games first, newest first, then sorts by name; false sorts before true, so
            // unlaunched games go last. For example, lastLaunched 300, 0 and 100 become 300, 100,
            // then the unlaunched game. The third and fourth sort by lowercased name, A to Z and Z
            // to A.
            filtered = when (sortMode.ordinal) {
                0 -> filtered
                1 -> filtered.sortedWith(
                        compareBy<PolarisGame> { it.lastLaunched <= 0L }
                                .thenBy { -it.lastLaunched }
                                .thenBy { it.name.lowercase() }
                )
                2 -> filtered.sortedWith(compareBy { it.name.lowercase() })
                3 -> filtered.sortedWith(compareByDescending { it.name.lowercase() })
                // Ranks by sourceSortOrder, then by lowercased name, and uses the original
                // position as the last tie-breaker. Games with the same source and name therefore
                // keep their input order.
                4 -> filtered.withIndex()
                        .sortedWith(
                                compareBy<IndexedValue<PolarisGame>> { sourceSortOrder(it.value.source) }
                                        .thenBy { it.value.name.lowercase() }
                                        .thenBy { it.index }
                        )
                        .map { it.value }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // The RECENT tab wins even when a search query is present. SOURCES counts only when a
        // source is chosen, and DEFAULT only when the query is blank on the ALL tab. Every other
        // case is FILTERED. The value is computed even when the filtered list has items.
        val emptyState =
                if (tab == NovaLibraryPrimaryFilter.RECENT) {
                    NovaLibraryEmptyState.RECENT
                } else if (tab == NovaLibraryPrimaryFilter.SOURCES && !filterState.source.isBlank()) {
                    NovaLibraryEmptyState.SOURCE
                } else if (query.isBlank() && tab == NovaLibraryPrimaryFilter.ALL) {
                    NovaLibraryEmptyState.DEFAULT
                } else {
                    NovaLibraryEmptyState.FILTERED
                }
        // Built from the full library, so search, tab and sort never change the recent list.
        val recent = recentGames(games)
        // The sort mode plays no part here: re-sorting the ALL tab with a blank query still counts
        // as unfiltered.
        val isFiltered = !(query.isBlank() && tab == NovaLibraryPrimaryFilter.ALL)

        val hero: NovaLibraryHeroState
        // A stored active session overrides every filter-based hero choice below.
        if (storedActiveSession != null) {
            val activeGameName = storedActiveSession.gameName
            val activeGameUuid = storedActiveSession.gameUuid
            // A game whose id equals the session UUID always matches. The appId or
            // case-insensitive name fallback counts only when the UUID is not a profile app,
            // because && binds tighter than ||. If nothing matches, the hero carries a null game.
            val linkedGame = games.firstOrNull { game ->
                game.id == activeGameUuid ||
                        !WorkerLaunchContract.isProfileApp(activeGameUuid) &&
                        (game.appId == storedActiveSession.gameId ||
                                game.name.equals(activeGameName, ignoreCase = true))
            }
            val streamWidth = storedActiveSession.streamWidth
            val streamHeight = storedActiveSession.streamHeight
            val streamFps = storedActiveSession.streamFps
            val viewerCount = storedActiveSession.viewerCount
            // The route always starts with "Active session". The stream size appears only when
            // width, height and fps are all positive, with fps cut to a whole number by toInt, so
            // 1920, 1080 and 59.94 give "1920×1080 59fps".
            val routeLabel = buildList {
                add("Active session")
                if (storedActiveSession.virtualDisplay) add("Virtual display")
                if (streamWidth > 0 && streamHeight > 0 && streamFps > 0f) {
                    add("$streamWidth×$streamHeight ${streamFps.toInt()}fps")
                }
                if (viewerCount > 0) {
                    add(if (viewerCount == 1) "1 viewer" else "$viewerCount viewers")
                }
            }
            val shapeLabel =
                    if (streamWidth > 0 && streamHeight > 0 && streamFps > 0f) {
                        "$streamWidth×$streamHeight ${streamFps.toInt()}fps"
                    } else {
                        ""
                    }
            val viewerLabel =
                    if (viewerCount > 0) {
                        if (viewerCount == 1) "1 viewer" else "$viewerCount viewers"
                    } else {
                        ""
                    }
            // The stream size is preferred over the viewer count. When both are blank, the filter
            // on the next list removes the empty part. For example, an owned session with a blank
            // owner name, no size and 2 viewers gives "Resume • Polaris session • 2 viewers".
            val metaLabel = if (shapeLabel.isBlank()) viewerLabel else shapeLabel
            val ownerLabel = storedActiveSession.ownerDeviceName.ifBlank { "Polaris session" }
            val sourceLine = listOf(
                if (storedActiveSession.ownedByClient) "Resume" else "Watch",
                ownerLabel,
                metaLabel
            ).filter { !it.isBlank() }.joinToString(" • ")
            val resolvedTitle = activeGameName.ifBlank { "Active session" }
            val resolvedSupporting = if (storedActiveSession.ownedByClient) {
                "Resume this stream, or end it if the host game is stale."
            } else {
                "Watch-only view; owner stays in control."
            }
            val resolvedPrimary = if (storedActiveSession.ownedByClient) {
                "Resume your stream"
            } else {
                "Watch active stream"
            }
            val resolvedPrimaryAction = if (storedActiveSession.ownedByClient) {
                "Resume Stream"
            } else {
                "Watch Stream"
            }
            val resolvedPrimaryIntent = if (storedActiveSession.ownedByClient) {
                NovaLibraryHeroPrimaryAction.RESUME
            } else {
                NovaLibraryHeroPrimaryAction.WATCH
            }
            val resolvedEyebrow = activeGameName.ifBlank { "Active session" }
            val resolvedHeroLabel = listOf("Active session", ownerLabel)
                .filter { !it.isBlank() }
                .joinToString(" • ")
            // Only a session this client owns gets an End Session action. Watchers get null for
            // both the label and the intent.
            val resolvedUtilityAction = if (storedActiveSession.ownedByClient) {
                "End Session"
            } else {
                null
            }
            val resolvedUtilityIntent = if (storedActiveSession.ownedByClient) {
                NovaLibraryHeroSecondaryAction.END_SESSION
            } else {
                null
            }
            // The arguments are positional, so their order must match the NovaLibraryHeroState
            // constructor exactly.
            hero = NovaLibraryHeroState(
                linkedGame,
                resolvedTitle,
                ownerLabel,
                resolvedSupporting,
                resolvedPrimary,
                resolvedPrimaryAction,
                routeLabel,
                NovaLibraryHeroReason.ACTIVE_SESSION,
                resolvedPrimaryIntent,
                sourceLine,
                resolvedEyebrow,
                resolvedHeroLabel,
                resolvedUtilityAction,
                resolvedUtilityIntent
            )
        } else {
            // Taken from the list after filtering and sorting, so the sort mode decides which game
            // becomes the hero.
            val firstFiltered = filtered.firstOrNull()
            // With filters on, the first match becomes the hero. Otherwise an empty-state card
            // explains the miss. The RECENT and SOURCE cards need a non-empty library, so an empty
            // library falls through to the generic "No matching games" card.
            if (isFiltered) {
                if (firstFiltered != null) {
                    hero = gameHero(
                        firstFiltered,
                        NovaLibraryHeroReason.FIRST_FILTERED,
                        "Filtered library",
                        "Filters active - clear to browse every game."
                    )
                } else if (emptyState == NovaLibraryEmptyState.RECENT && games.isNotEmpty()) {
                    // This card sends the user to the full library through the CLEAR_FILTERS
                    // intent and shows the total game count, for example "View all • 42 games
                    // ready".
                    hero = NovaLibraryHeroState(
                        null,
                        "No recent games",
                        "Your library has ${games.size} games ready.",
                        "Launch any game once and it will appear in Continue.",
                        "Continue when ready",
                        "View All Games",
                        emptyList(),
                        NovaLibraryHeroReason.EMPTY,
                        NovaLibraryHeroPrimaryAction.CLEAR_FILTERS,
                        "View all • ${games.size} games ready",
                        "No recent games",
                        "Continue when ready"
                    )
                } else if (emptyState == NovaLibraryEmptyState.SOURCE && games.isNotEmpty()) {
                    // Appears only on the SOURCES tab with a source chosen and no matching games;
                    // its primary intent clears the filters.
                    hero = NovaLibraryHeroState(
                        null,
                        "No games from this source",
                        "Your library has ${games.size} games ready.",
                        "Clear the source filter or manage your Polaris library.",
                        "Source filter",
                        "Clear Source",
                        emptyList(),
                        NovaLibraryHeroReason.EMPTY,
                        NovaLibraryHeroPrimaryAction.CLEAR_FILTERS,
                        "Clear source • ${games.size} games ready",
                        "No games from this source",
                        "Source filter"
                    )
                } else {
                    // The catch-all empty card for searches and filters with no result, and for an
                    // empty library when filters are on.
                    hero = NovaLibraryHeroState(
                        null,
                        "No matching games",
                        "Clear search or filters to browse your full library.",
                        "No match for the current search or filters.",
                        "Filtered library",
                        "Clear Filters",
                        emptyList(),
                        NovaLibraryHeroReason.EMPTY,
                        NovaLibraryHeroPrimaryAction.CLEAR_FILTERS,
                        "Clear filters • Library",
                        "No matching games",
                        "Filtered library"
                    )
                }
            } else {
                // This is the same game as the first entry of recent, chosen again from the full
                // library.
                val mostRecent = recentGames(games).firstOrNull()
                if (mostRecent != null) {
                    hero = gameHero(
                        mostRecent,
                        NovaLibraryHeroReason.LAST_PLAYED,
                        "Continue playing",
                        "Recent on this host."
                    )
                } else if (firstFiltered != null) {
                    // Reached when no game has been launched; the first game in sort order becomes
                    // the hero.
                    hero = gameHero(
                        firstFiltered,
                        NovaLibraryHeroReason.FIRST_FILTERED,
                        "Ready when you are",
                        "Choose profile, display, and stream settings."
                    )
                } else {
                    // Falls back to the library's first entry, and to the build-your-library card
                    // when the list is empty.
                    val firstGame = games.firstOrNull()
                    hero = if (firstGame != null) {
                        gameHero(
                            firstGame,
                            NovaLibraryHeroReason.FIRST_LIBRARY_GAME,
                            "Ready when you are",
                            "Choose profile, display, and stream settings."
                        )
                    } else {
                        // This card's primary intent is MANAGE_LIBRARY rather than CLEAR_FILTERS,
                        // because there is nothing to unfilter.
                        NovaLibraryHeroState(
                            null,
                            "Build your library",
                            "Connect Polaris to bring your games into Nova.",
                            "Manage Library in Polaris to add games and launch metadata.",
                            "No games yet",
                            "Manage Library",
                            listOf("Polaris ready"),
                            NovaLibraryHeroReason.EMPTY,
                            NovaLibraryHeroPrimaryAction.MANAGE_LIBRARY,
                            "Connect • Polaris",
                            "Nova Library",
                            "No games yet"
                        )
                    }
                }
            }
        }
        // The launched count counts every list entry with a positive lastLaunched, without
        // dropping repeated ids.
        val summary = NovaLibrarySummary(games.size, games.count { it.lastLaunched > 0L })
        // A null space id is passed, so focusSpace can only change the hero when a game's id
        // equals null.
        return focusSpace(
            NovaLibraryUiModel(games, filtered, recent, optionsState, hero, summary, emptyState, filtered.size),
            null
        )
    }

    /**
     * Gives one tone each for the host, the network and the client, always in that order. The tone
     * comes from the doctor's evidence, the primary issue, health lists and local numbers. When
     * the stream is not live, all three are MUTED with fixed names.
     */
    @JvmStatic
    fun buildLayerHealth(
            status: PolarisSessionStatus?,
            latencyMs: Int,
            clientTone: NovaHudTone,
            packetLoss: Double,
            renderBehind: Boolean,
            live: Boolean,
            hostEncodeMs: Double?
    ): List<NovaHudLayerHealth> {
        if (!live) {
            return listOf("HOST", "NET", "CLIENT").map { NovaHudLayerHealth(it, NovaHudTone.MUTED) }
        }
        // Lowercased once so that every comparison below can use plain equality. The two
        // observation issues switch off the issue-based network warning further down.
        val primaryIssue = (status?.effectivePrimaryIssue ?: "").lowercase()
        val observation = setOf("network_observation", "control_channel_observation").contains(primaryIssue)
        var issues: List<String> = emptyList()
        // The host's health issue list counts only without an authoritative doctor result. With
        // such a result the list stays empty, so the doctor's verdict overrides it.
        if (status == null || !status.hasAuthoritativeDoctorResult) {
            issues = (status?.health?.issues ?: emptyList()).map { it.lowercase() }
        }
        // Each layer checks only its own evidence ids. For example, an actionable "encoder" item
        // warns HOST but not NET or CLIENT.
        val hostWarns = doctorEvidenceWarns(
            status,
            setOf(
                "capture_path", "encoder", "encoder_selection", "frame_pacing",
                "target_fps_gap", "source_capture", "encode_cadence", "effective_quality_ceiling"
            )
        )
        val netWarns = doctorEvidenceWarns(status, setOf("packet_loss", "latency", "transport"))
        val clientWarns = doctorEvidenceWarns(
            status,
            setOf("decoder", "delivery_cadence", "receive_decode_render", "presentation")
        )

        // The host warns on render limits, on any host-related issue, on encoder load, on frame
        // pacing or on host evidence. Otherwise it is STABLE only when a positive, finite encode
        // time was measured, and MUTED when there is no such reading.
        val hostTone =
                if (status != null && status.isHostRenderLimited ||
                        primaryIssue.contains("host") ||
                        issues.any { it.contains("host") } ||
                        primaryIssue == "encoder_load" ||
                        primaryIssue == "frame_pacing" ||
                        issues.contains("frame_pacing") ||
                        hostWarns
                ) {
                    NovaHudTone.WARNING
                } else if (hostEncodeMs != null && hostEncodeMs.isFinite() && hostEncodeMs > 0.0) {
                    NovaHudTone.STABLE
                } else {
                    NovaHudTone.MUTED
                }

        // Measured loss wins first: a reading above zero and below 1 gives WARNING, and 1 or more
        // gives DANGER. Then come evidence, then network issues or elevated risk, unless the issue
        // is an observation. Last is latency: above 50 ms is DANGER, 45 to 50 ms is WARNING, and
        // below 45 ms is STABLE only when latency is positive and loss is exactly zero. For
        // example, 48 ms gives WARNING and 0 ms gives MUTED.
        val netTone =
                if (packetLoss.isFinite() && packetLoss > 0.0) {
                    toneForPacketLoss(packetLoss)
                } else if (netWarns) {
                    NovaHudTone.WARNING
                } else if (!observation &&
                        (primaryIssue == "network_jitter" ||
                                issues.any { it.contains("network") } ||
                                (status == null || !status.hasAuthoritativeDoctorResult) &&
                                (status?.health?.networkRisk).equals("elevated", ignoreCase = true))
                ) {
                    NovaHudTone.WARNING
                } else if (latencyMs > 50) {
                    NovaHudTone.DANGER
                } else if (latencyMs < 45) {
                    if (latencyMs > 0 && packetLoss == 0.0) NovaHudTone.STABLE else NovaHudTone.MUTED
                } else {
                    NovaHudTone.WARNING
                }

        // A DANGER client tone passes straight through. A WARNING tone, render lag or a decoder
        // issue gives WARNING.
        val clientLayerTone =
                if (clientTone == NovaHudTone.DANGER) {
                    NovaHudTone.DANGER
                } else if (clientTone == NovaHudTone.WARNING ||
                        renderBehind ||
                        primaryIssue.contains("decoder") ||
                        issues.any { it.contains("decoder") }
                ) {
                    NovaHudTone.WARNING
                } else if ((status != null && status.hasAuthoritativeDoctorResult ||
                                !(status?.health?.decoderRisk).equals("elevated", ignoreCase = true)) &&
                        !clientWarns
                ) {
                    if (clientTone == NovaHudTone.STABLE) NovaHudTone.STABLE else NovaHudTone.MUTED
                } else {
                    NovaHudTone.WARNING
                }

        // A host capture label takes the place of the name "HOST". A label containing "SHM" or
        // "mismatch", ignoring case, forces WARNING whatever the host tone above was.
        val hostLabel = status?.hostCaptureTruthLabel ?: ""
        val hostName = if (hostLabel.isBlank()) "HOST" else hostLabel
        val hostLayerTone =
                if (!hostLabel.contains("SHM", ignoreCase = true) && !hostLabel.contains("mismatch", ignoreCase = true)) {
                    hostTone
                } else {
                    NovaHudTone.WARNING
                }
        return listOf(
            NovaHudLayerHealth(hostName, hostLayerTone),
            NovaHudLayerHealth("NET", netTone),
            NovaHudLayerHealth("CLIENT", clientLayerTone)
        )
    }

    /**
     * Finds the entry that stands for a game outside any space. A game without a space is its own
     * answer. A big-picture space maps to the first space-less entry flagged steamBigPicture. Any
     * other space maps to the first entry with the same steam app id, which may be the game
     * itself. With no steam app id the result is null.
     */
    @JvmStatic
    fun desktopTitle(game: PolarisGame, games: List<PolarisGame>): PolarisGame? {
        val steamAppid = game.steamAppid
        if (game.space == null) {
            return game
        }
        if (isBigPicture(game)) {
            return games.firstOrNull { it.space == null && it.steamBigPicture }
        }
        if (steamAppid.length > 0) {
            return games.firstOrNull { it.steamAppid == steamAppid }
        }
        return null
    }

    /**
     * Returns true at the first evidence item whose lowercased id is in ids and that the status
     * reports as actionable. A null ids set accepts any id. A null status, or a doctor with no
     * evidence, gives false.
     */
    @JvmStatic
    fun doctorEvidenceWarns(status: PolarisSessionStatus?, ids: Set<String>?): Boolean {
        val evidenceItems = status?.doctor?.evidenceItems ?: emptyList()
        for (item in evidenceItems) {
            val id = item.id.lowercase()
            if (ids != null && !ids.contains(id) || status == null || !status.doctorEvidenceIsActionable(item)) {
                continue
            }
            return true
        }
        return false
    }

    /**
     * All readings are zero or empty, so the default live flag works out false and the HUD shows
     * the not-live "Waiting for video" state in MINIMAL mode.
     */
    @JvmStatic
    fun empty(): NovaHudUiState =
            from(NovaHudMode.MINIMAL, 0.0, 0.0, 0, "", 0, 0, 0, null, emptyList())

    /**
     * Returns the first argument that is not null and is above zero, or 0 when none is. For
     * example, null, 0, 4000 and 6000 give 4000.
     */
    @JvmStatic
    fun firstPositive(vararg values: Int?): Int {
        val value = values.firstOrNull { it != null && it > 0 }
        return value ?: 0
    }

    /**
     * A hero showing an active session is never replaced. Otherwise, if a filtered game has the
     * given id and belongs to a space, it becomes the hero as "Selected Game". With no such game,
     * the same model instance is returned unchanged.
     */
    @JvmStatic
    fun focusSpace(model: NovaLibraryUiModel, spaceId: String?): NovaLibraryUiModel {
        if (model.hero.reason != NovaLibraryHeroReason.ACTIVE_SESSION) {
            val focused = model.filteredGames.firstOrNull { it.id == spaceId && it.space != null } ?: return model
            return model.copy(
                hero = gameHero(
                    focused,
                    NovaLibraryHeroReason.FIRST_FILTERED,
                    "Selected Game",
                    "Open to play or change your setup."
                )
            )
        }
        return model
    }

    /**
     * NaN, infinite or negative values show as "--", and others round to whole frames, so 59.6
     * gives "60".
     */
    @JvmStatic
    fun formatFps(fps: Double): String {
        val finite = fps.takeIf { it.isFinite() && it >= 0.0 }
        return finite?.roundToInt()?.toString() ?: "--"
    }

    /**
     * Zero or a negative rate gives an empty string, not "--", so the HUD checks for that case
     * before calling. Rates below 10,000 kbps that are not whole megabits keep one decimal: 2500
     * gives "2.5 Mbps" and 3000 gives "3 Mbps". Larger rates round, so 15500 gives "16 Mbps".
     * Locale.US keeps the dot as the decimal separator.
     */
    @JvmStatic
    fun formatMbps(kbps: Int): String {
        if (kbps <= 0) {
            return ""
        }
        val mbps = kbps / 1000.0
        if (kbps < 10000 && kbps % 1000 != 0) {
            return String.format(Locale.US, "%.1f Mbps", mbps)
        }
        return "${mbps.roundToInt()} Mbps"
    }

    /**
     * Values that are not finite, or are zero or below, give "--". Values under 10 keep one
     * decimal, so 4.26 gives "4.3ms"; larger values round, so 12.4 gives "12ms".
     */
    @JvmStatic
    fun formatMillis(ms: Double): String {
        if (ms.isFinite() && !(ms <= 0.0)) {
            if (ms < 10.0) {
                return String.format(Locale.US, "%.1fms", ms)
            }
            return "${ms.roundToInt()}ms"
        }
        return "--"
    }

    /**
     * Builds the full HUD state from raw readings. Several defaults are derived from earlier
     * parameters. lowFps is the smallest finite, non-negative value among the last 60 history
     * samples, or NaN. live needs a finite fps and a positive fps or receive rate, or some
     * history. attachStatus is true whenever a status is given. The order below matters: a base
     * headline is picked, then overridden by local readings, then every value and tone is
     * formatted.
     */
    @JvmStatic
    fun from(
            mode: NovaHudMode,
            fps: Double,
            targetFps: Double,
            latencyMs: Int,
            codec: String,
            bitrateKbps: Int,
            width: Int,
            height: Int,
            status: PolarisSessionStatus?,
            fpsHistory: List<Float>,
            networkRisk: String = "",
            lowFps: Double =
                    fpsHistory.takeLast(60).filter { it.isFinite() && it >= 0.0f }.minOrNull()?.toDouble()
                            ?: Double.NaN,
            decodeMs: Double = 0.0,
            hostEncodeMs: Double? = null,
            receiveFps: Double = Double.NaN,
            renderFps: Double = Double.NaN,
            frameDropPercent: Double = -1.0,
            queueDelayMs: Int = -1,
            droppedFrames: Long = -1L,
            live: Boolean = fps.isFinite() && (fps > 0.0 || receiveFps > 0.0 || fpsHistory.isNotEmpty()),
            stale: Boolean = false,
            attachStatus: Boolean = status != null,
            presetName: String = "",
            liveTuningLine: NovaLiveTuningLine? = null,
            displayRefreshHz: Float? = null,
            presentationTruth: PresentationTruth? = null,
            decodedRange: NovaDecodedDynamicRange? = null,
    ): NovaHudUiState {
        // Session status only counts while the host reports an active stream.
        val sessionStatus = if (attachStatus && status != null && status.streamingActive) status else null
        // Only the label, compact label and tone of this result are used below.
        val autoQuality = NovaHaptics.from(sessionStatus, targetFps)
        // When the codec's frame output source is "present_request", output values are labelled
        // SUBMIT instead of OUT and RENDER.
        val presentRequest = FramePacingPolicy.frameOutputSource(codec) == "present_request"
        // If no measured decode time is available, NaN stands in, which makes the decode tone
        // MUTED and the decode value "--".
        val measuredDecodeMs = FramePacingPolicy.measuredDecodeLatencyMs(codec, decodeMs) ?: Double.NaN
        // The frame budget is 1000 divided by the target fps. At 60 fps the budget is 16.67 ms, so
        // 15 ms is STABLE, 18 ms is WARNING because it is at most 125% of the budget, 20.83 ms,
        // and 22 ms is DANGER.
        val decodeTone =
                if (live &&
                        measuredDecodeMs.isFinite() && !(measuredDecodeMs <= 0.0) &&
                        targetFps.isFinite() && !(targetFps <= 0.0)
                ) {
                    val frameBudgetMs = 1000.0 / targetFps
                    when {
                        measuredDecodeMs <= frameBudgetMs -> NovaHudTone.STABLE
                        measuredDecodeMs <= frameBudgetMs * 1.25 -> NovaHudTone.WARNING
                        else -> NovaHudTone.DANGER
                    }
                } else {
                    NovaHudTone.MUTED
                }
        // Render lags when it trails receive by more than 2 fps or 10% of receive, whichever is
        // larger. For example, receive 120 and render 106 gives a gap of 14, more than 12, so it
        // lags. Receive 30 and render 28.5 gives a gap of 1.5, below 2, so it does not.
        val renderBehind =
                live && receiveFps.isFinite() && renderFps.isFinite() && receiveFps > 0.0 && renderFps >= 0.0 &&
                        receiveFps - renderFps > max(2.0, receiveFps * 0.1)
        // Zeroed when not live, so old latency cannot trigger the "High latency" headline.
        val liveLatencyMs = if (live) latencyMs else 0
        val primaryIssue = (sessionStatus?.effectivePrimaryIssue ?: "").lowercase()
        // As in buildLayerHealth, health issues count only when there is no authoritative doctor
        // result.
        val issues: List<String> =
                if (sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) {
                    emptyList()
                } else {
                    (sessionStatus?.health?.issues ?: emptyList()).map { it.lowercase() }
                }
        // A null id set means an actionable evidence item on any layer raises "Needs attention".
        val evidenceWarns = doctorEvidenceWarns(sessionStatus, null)

        // The first matching condition sets the headline, so the order is a priority list. HDR
        // downgrade beats host capping, which beats frame pacing, then health grade, evidence,
        // doctor verdict, network and decoder risk, latency, and other issues. For example, a
        // session that is both HDR-downgraded and host-capped shows "HDR downgraded".
        var headline: Pair<String, NovaHudTone> = when {
            sessionStatus != null && sessionStatus.isHdrDowngraded -> "HDR downgraded" to NovaHudTone.WARNING
            sessionStatus != null && sessionStatus.isHostRenderLimited ||
                    primaryIssue == "host_render_limited" ||
                    issues.contains("host_render_limited") -> "Host capped" to NovaHudTone.WARNING
            primaryIssue == "frame_pacing" || issues.contains("frame_pacing") -> "Frame pacing" to NovaHudTone.WARNING
            !(sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) &&
                    (sessionStatus?.health?.grade).equals("degraded", ignoreCase = true) ->
                "Stream degraded" to NovaHudTone.WARNING
            evidenceWarns -> "Needs attention" to NovaHudTone.WARNING
            sessionStatus != null && sessionStatus.authoritativeDoctorVerdictNeedsAttention ->
                "Needs attention" to NovaHudTone.WARNING
            primaryIssue == "network_observation" -> "Network recheck" to NovaHudTone.MUTED
            primaryIssue == "control_channel_observation" -> "Link retries" to NovaHudTone.MUTED
            primaryIssue == "network_jitter" ||
                    !(sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) &&
                    (sessionStatus?.health?.networkRisk).equals("elevated", ignoreCase = true) ->
                "Network jitter" to NovaHudTone.WARNING
            primaryIssue.contains("decoder") ||
                    !(sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) &&
                    (sessionStatus?.health?.decoderRisk).equals("elevated", ignoreCase = true) ->
                "Decoder late" to NovaHudTone.WARNING
            // This branch is reached only at 45 ms or more, so the tone comes out WARNING up to 50
            // ms and DANGER above that.
            liveLatencyMs >= 45 -> {
                val latencyTone = when {
                    liveLatencyMs <= 0 -> NovaHudTone.MUTED
                    liveLatencyMs < 45 -> NovaHudTone.STABLE
                    liveLatencyMs <= 50 -> NovaHudTone.WARNING
                    else -> NovaHudTone.DANGER
                }
                "High latency" to latencyTone
            }
            !(sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) &&
                    (sessionStatus?.health?.grade).equals("watch", ignoreCase = true) ->
                "Needs attention" to NovaHudTone.WARNING
            !primaryIssue.isBlank() && primaryIssue != "none" -> "Needs attention" to NovaHudTone.WARNING
            // Without a streaming session status, only local readings are available, so the
            // headline is INFO instead of claiming a stable stream.
            sessionStatus == null -> "Local readings" to NovaHudTone.INFO
            // A grade other than "good" shows "Local readings" when there is no doctor result, or
            // when the doctor says attention is needed. Otherwise the stream is "Stable".
            !sessionStatus.health.grade.equals("good", ignoreCase = true) &&
                    (!sessionStatus.hasAuthoritativeDoctorResult ||
                            sessionStatus.authoritativeDoctorVerdictNeedsAttention) ->
                "Local readings" to NovaHudTone.INFO
            else -> "Stable" to NovaHudTone.STABLE
        }

        // Below target means under 90% of the target. With a 60 fps target the line is 54, so 53
        // fps counts as below target.
        val belowTarget = live && fps.isFinite() && fps >= 0.0 && targetFps > 0.0 && fps < 0.9 * targetFps
        // Local readings override the status headline in this order: not live, missing frames,
        // render lag, then a WARNING or DANGER decode tone. "Below target" replaces the headline
        // only when it is not already WARNING or DANGER. Missing frames use the packet-loss scale,
        // so 0.5% gives WARNING and 2% gives DANGER.
        if (!live) {
            headline = (if (stale) "Readings stale" else "Waiting for video") to NovaHudTone.MUTED
        } else if (frameDropPercent.isFinite() && frameDropPercent > 0.0) {
            headline = "Video frames missing" to toneForPacketLoss(frameDropPercent)
        } else if (!renderBehind) {
            if (decodeTone != NovaHudTone.DANGER && decodeTone != NovaHudTone.WARNING) {
                val current = headline.second
                if (current != NovaHudTone.WARNING && current != NovaHudTone.DANGER && belowTarget) {
                    headline = "Below target" to NovaHudTone.INFO
                }
            } else {
                headline = "Decode over budget" to decodeTone
            }
        } else {
            headline =
                    (if (presentRequest) "Submit rate below receive" else "Render rate below receive") to
                            NovaHudTone.WARNING
        }

        // Live values are shown only while tuning is enabled and in the "adjusting" state. For
        // example, 12400 and 20000 kbps give "Auto: 12 / 20M". Otherwise the auto-quality compact
        // label is used.
        val adjustingTuning = sessionStatus?.liveTuning?.takeIf { it.enabled && it.state == "adjusting" }
        val autoLabel =
                if (adjustingTuning != null) {
                    "Auto: ${(adjustingTuning.appliedBitrateKbps / 1000.0).roundToInt()} / " +
                            "${(adjustingTuning.qualityLimitKbps / 1000.0).roundToInt()}M"
                } else {
                    autoQuality.compactLabel
                }

        val fpsValue = if (live) formatFps(fps) else "--"
        // Chosen by mode ordinal: the first two modes show nothing, the third shows "/60" and the
        // fourth shows "TGT 60". A target of zero or below shows nothing.
        val targetFpsValue =
                if (!(targetFps <= 0.0)) {
                    val roundedTarget = targetFps.roundToInt()
                    when (mode.ordinal) {
                        0, 1 -> ""
                        2 -> "/$roundedTarget"
                        3 -> "TGT $roundedTarget"
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    ""
                }
        val latencyValue = if (live && latencyMs > 0) "${latencyMs}ms" else "--ms"
        var bitrateValue: String
        // The first and third mode ordinals use the short form, so "2.5 Mbps" becomes "2.5M". The
        // others keep the formatMbps text.
        if (bitrateKbps <= 0) {
            bitrateValue = "--"
        } else {
            bitrateValue = formatMbps(bitrateKbps)
            when (mode.ordinal) {
                0 -> bitrateValue = bitrateValue.replace(" Mbps", "M").replace(" ", "")
                1 -> Unit
                2 -> bitrateValue = bitrateValue.replace(" Mbps", "M").replace(" ", "")
                3 -> Unit
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // The first three mode ordinals show only the height, for example "1080p". The fourth
        // shows width × height.
        val resolutionValue =
                if (width > 0 && height > 0) {
                    when (mode.ordinal) {
                        0, 1, 2 -> "${height}p"
                        3 -> "$width×$height"
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    "--"
                }
        val codecValue = normalizeCodecLabel(codec)
        // A lowFps reading shows only while live and when finite and not negative; otherwise it
        // shows "--".
        val lowFpsValue =
                lowFps.takeIf { live && it.isFinite() && it >= 0.0 }?.roundToInt()?.toString() ?: "--"

        // Joins the non-blank route tags with spaces: mode and capture path, encoder selection,
        // bit depth, residency, display, role, optimizer and adjustment. Without a streaming
        // session the route is an empty string.
        val routeValue =
                if (sessionStatus != null) {
                    val encoder = sessionStatus.encoder
                    val modePath = listOf(sessionStatus.sessionModeLabel, sessionStatus.capturePathLabel)
                            .filter { !it.isBlank() }
                            .joinToString(" · ")
                    val modeLabel = if (modePath.isBlank()) sessionStatus.sessionModeLabel else modePath
                    // "8b" appears only when the dynamic range is zero or below and the encoder's
                    // target format is not p010. Either condition alone gives "10b".
                    val bitDepth =
                            if (sessionStatus.dynamicRange <= 0 &&
                                    !encoder.targetFormat.equals("p010", ignoreCase = true)
                            ) "8b" else "10b"
                    // A residency tag is added only when there is no capture path label. The GPU
                    // path wins over a CPU encoder target.
                    val residency =
                            if (sessionStatus.capturePathLabel.isBlank()) {
                                if (sessionStatus.isGpuPath) {
                                    "GPU"
                                } else if (encoder.targetResidency.equals("cpu", ignoreCase = true)) {
                                    "CPU"
                                } else {
                                    ""
                                }
                            } else {
                                ""
                            }
                    // Each listed display mode request shows "EXP", "auto" shows "AUTO", and any
                    // other value, including the empty string, adds no tag.
                    val displayLabel = when (sessionStatus.displayMode.requested) {
                        "desktop_takeover",
                        "windowed_stream",
                        "host_virtual_display",
                        "headless",
                        "desktop_display",
                        "virtual_display",
                        "headless_stream" -> "EXP"
                        "auto" -> "AUTO"
                        else -> ""
                    }
                    // Viewer status wins over shutting down, so a viewer session that is ending
                    // still shows "WATCH".
                    val roleLabel =
                            if (sessionStatus.isViewer) "WATCH" else if (sessionStatus.isShuttingDown) "ENDING" else ""
                    // Optimization sources are matched ignoring case; unknown sources add no tag.
                    val optimizerLabel = when (encoder.optimizationSource.lowercase()) {
                        "ai_live" -> "AI"
                        "device_db" -> "BASE"
                        "ai_cached" -> "AI-C"
                        else -> ""
                    }
                    // Any non-blank normalization reason adds "ADJ"; the reason text itself is not
                    // shown.
                    val adjustedLabel = if (!encoder.optimizationNormalizationReason.isBlank()) "ADJ" else ""
                    listOf(
                        modeLabel,
                        sessionStatus.encoderSelectionLabel,
                        bitDepth,
                        residency,
                        displayLabel,
                        roleLabel,
                        optimizerLabel,
                        adjustedLabel
                    ).filter { !it.isBlank() }.joinToString(" ")
                } else {
                    null
                } ?: ""
        // Keeps the text before the first " (" in the session mode label, so "Desktop (virtual)"
        // gives "Desktop". Without a session status it is empty.
        val focusLabel = sessionStatus?.sessionModeLabel?.substringBefore(" (")?.trim() ?: ""
        val qualityLabel = autoQuality.label

        val fpsTone: NovaHudTone
        if (!live) {
            fpsTone = NovaHudTone.MUTED
        } else {
            // A zero or negative fps is MUTED. Otherwise the fps is STABLE unless the primary
            // issue, a health issue (counted only without a doctor result), or evidence on a
            // frame_pacing, target_fps_gap or encode_cadence item points at pacing. This evidence
            // check reads each item's status string directly instead of using
            // doctorEvidenceIsActionable.
            val pacingTone =
                    if (fps <= 0.0) {
                        NovaHudTone.MUTED
                    } else {
                        val issuePrimary = sessionStatus?.effectivePrimaryIssue ?: ""
                        val pacingIssues: List<String> =
                                if (sessionStatus != null && sessionStatus.hasAuthoritativeDoctorResult) {
                                    emptyList()
                                } else {
                                    sessionStatus?.health?.issues ?: emptyList()
                                }
                        val evidenceItems = sessionStatus?.doctor?.evidenceItems ?: emptyList()
                        val pacingEvidence = evidenceItems.any { item ->
                            setOf("frame_pacing", "target_fps_gap", "encode_cadence").contains(item.id.lowercase()) &&
                                    setOf("watch", "warning", "fail", "degraded", "needs_action")
                                            .contains(item.status.lowercase())
                        }
                        if (!issuePrimary.equals("frame_pacing", ignoreCase = true) &&
                                !issuePrimary.equals("host_render_limited", ignoreCase = true) &&
                                !issuePrimary.equals("encoder_load", ignoreCase = true) &&
                                pacingIssues.none {
                                    it.equals("frame_pacing", ignoreCase = true) ||
                                            it.equals("host_render_limited", ignoreCase = true)
                                } &&
                                !pacingEvidence
                        ) {
                            NovaHudTone.STABLE
                        } else {
                            NovaHudTone.WARNING
                        }
                    }
            // Being below target softens a STABLE or MUTED tone to INFO, but never hides a pacing
            // WARNING.
            fpsTone =
                    if (belowTarget && pacingTone != NovaHudTone.WARNING && pacingTone != NovaHudTone.DANGER) {
                        NovaHudTone.INFO
                    } else {
                        pacingTone
                    }
        }

        // Uses the same limits as the network layer: under 45 ms is STABLE, 45 to 50 ms is WARNING
        // and above 50 ms is DANGER.
        val latencyTone =
                if (live && latencyMs > 0) {
                    if (latencyMs < 45) {
                        NovaHudTone.STABLE
                    } else if (latencyMs <= 50) {
                        NovaHudTone.WARNING
                    } else {
                        NovaHudTone.DANGER
                    }
                } else {
                    NovaHudTone.MUTED
                }
        val headlineTone = headline.second
        // Maps the auto-quality tone by ordinal position onto MUTED, INFO, STABLE, WARNING and
        // DANGER in that order. Any sixth value throws.
        val autoTone = when (autoQuality.tone.ordinal) {
            0 -> NovaHudTone.MUTED
            1 -> NovaHudTone.INFO
            2 -> NovaHudTone.STABLE
            3 -> NovaHudTone.WARNING
            4 -> NovaHudTone.DANGER
            else -> throw NoWhenBranchMatchedException()
        }
        val headlineLabel = headline.first

        // The name starts from the rounded target fps, falls back to the height, and only one
        // suffix is added by priority. For example, a host-capped session with safeTargetFps 47.6
        // and a 60 fps target becomes "Stream 60 • Game capped 48".
        val roundedTarget = targetFps.takeIf { it > 0.0 }?.roundToInt()
        var appName =
                if (roundedTarget != null) {
                    "Stream $roundedTarget"
                } else if (height > 0) {
                    "Stream ${height}p"
                } else {
                    "Stream"
                }
        val safeTarget = sessionStatus?.health?.safeTargetFps?.takeIf { it > 0.0 }?.roundToInt()
        if (sessionStatus != null && sessionStatus.isHdrDowngraded) {
            appName += " • 10-bit SDR"
        } else if (sessionStatus != null && sessionStatus.isHostRenderLimited && safeTarget != null) {
            appName = "$appName • Game capped $safeTarget"
        } else if (sessionStatus != null && sessionStatus.isHostRenderLimited) {
            appName += " • Host capped"
        } else if (sessionStatus != null && !sessionStatus.hostCaptureTruthLabel.isBlank()) {
            appName = "$appName • ${sessionStatus.hostCaptureTruthLabel}"
        } else if (!presetName.isBlank()) {
            appName = "$appName • $presetName preset"
        } else if (!codec.isBlank()) {
            appName = "$appName • ${normalizeCodecLabel(codec)}"
        } else if (sessionStatus != null) {
            appName = "$appName • ${sessionStatus.sessionModeLabel}"
        }

        // The decode tone is passed as the client tone, and the frame drop percent stands in for
        // packet loss. When not live, the zero latency and -1 drop values do not matter, because
        // buildLayerHealth returns all-MUTED layers first.
        val layerHealth = buildLayerHealth(
            sessionStatus,
            if (live) latencyMs else 0,
            decodeTone,
            if (live) frameDropPercent else -1.0,
            renderBehind,
            live,
            hostEncodeMs
        )
        // The graph keeps at most the last 60 samples and is empty when not live.
        val history: List<Float> =
                if (!live) emptyList() else if (fpsHistory.size <= 60) fpsHistory else fpsHistory.takeLast(60)
        val decodeValue = if (live) formatMillis(measuredDecodeMs) else "--"
        // A missing host encode time becomes 0.0, which formatMillis shows as "--".
        val encodeValue = if (live) formatMillis(hostEncodeMs ?: 0.0) else "--"
        val receiveFpsValue = if (live) formatFps(receiveFps) else "--"
        val renderFpsValue = if (live) formatFps(renderFps) else "--"
        // While live, 0 gives "0%", 0.05 gives "<0.1%", 2.34 gives "2.3%" and 12.6 gives "13%".
        // The default of -1, and any non-finite value, gives "--".
        val dropValue =
                if (live) {
                    if (frameDropPercent.isFinite() && !(frameDropPercent < 0.0)) {
                        if (frameDropPercent == 0.0) {
                            "0%"
                        } else if (frameDropPercent < 0.1) {
                            "<0.1%"
                        } else if (frameDropPercent < 10.0) {
                            String.format(Locale.US, "%.1f%%", frameDropPercent)
                        } else {
                            "${frameDropPercent.roundToInt()}%"
                        }
                    } else {
                        "--"
                    }
                } else {
                    "--"
                }
        // The -1 default drop percent maps to MUTED through toneForPacketLoss.
        val dropTone = if (live) toneForPacketLoss(frameDropPercent) else NovaHudTone.MUTED
        // Queue delay is shown only while a positive latency is also known, so a zero default
        // latency hides it.
        val queueValue = if (live && queueDelayMs >= 0 && latencyMs > 0) "${queueDelayMs}ms" else "--"
        val droppedValue = if (live && droppedFrames >= 0L) droppedFrames.toString() else "--"
        // A negative gap is clamped to zero, so receiving 58 and rendering 60 gives "0 FPS".
        val frameGapValue =
                if (live && receiveFps.isFinite() && renderFps.isFinite() && receiveFps >= 0.0 && renderFps >= 0.0) {
                    val gap = receiveFps - renderFps
                    "${(if (!(gap < 0.0)) gap else 0.0).roundToInt()} FPS"
                } else {
                    "--"
                }
        val outputLabel = if (presentRequest) "SUBMIT" else "OUT"
        val frameGapLabel = if (presentRequest) "SUBMIT GAP" else "RENDER GAP"

        // Display, range and timing readings are dropped when not live, so no chips stay on screen
        // after the video stops.
        val refreshHz = if (live) displayRefreshHz else null
        val liveRange = if (live) decodedRange else null
        val truth = if (live) presentationTruth else null
        val rangeChip = NovaSpaceUiState.dynamicRange(sessionStatus, liveRange, true)
        // The refresh rate is rounded before it is shown, so 59.94 gives "Display mode 60 Hz".
        // Each chip carries a short text and a longer spelled-out phrasing.
        val refreshChip = refreshHz
                ?.takeIf { it.isFinite() && it > 0.0f }
                ?.roundToInt()
                ?.takeIf { it > 0 }
                ?.let { hz -> NovaHudQualityChip("Display mode $hz Hz", "Display mode: $hz hertz") }
        val displayChips = listOfNotNull(rangeChip, refreshChip)
        // The source-paced and delay chips appear only while frames are source-paced. The fallback
        // chip appears only when the truth is prominent and not source-paced. VRR chips show
        // whenever their flags are set.
        val truthChips: List<NovaHudQualityChip> =
                if (truth == null) {
                    emptyList()
                } else {
                    val sourcePaced = truth.sourcePaced
                    val pacedChip =
                            NovaHudQualityChip("Source-paced", "Frames shown on the host's timing")
                                    .takeIf { sourcePaced }
                    val delayChip = truth.targetDelayMs
                            ?.takeIf { sourcePaced }
                            ?.let { delay ->
                                val delayMs = delay.toDouble().roundToInt()
                                NovaHudQualityChip(
                                    "Delay $delayMs ms",
                                    "Frames shown $delayMs milliseconds after their mapped host time"
                                )
                            }
                    val vrrRequestedChip =
                            NovaHudQualityChip("VRR requested", "Variable refresh requested")
                                    .takeIf { truth.vrrRequested }
                    val vrrActiveChip =
                            NovaHudQualityChip("VRR active", "Variable refresh active")
                                    .takeIf { truth.vrrActive }
                    // The fallback reason is turned into text by its ordinal position; a reason
                    // past the twenty-second value throws.
                    val fallbackChip = truth.fallback
                            ?.takeIf { truth.prominent && !sourcePaced }
                            ?.let { reason ->
                                val reasonText = when (reason.ordinal) {
                                    0 -> "None"
                                    1 -> "Off"
                                    2 -> "Host status unavailable"
                                    3 -> "Host status out of date"
                                    4 -> "Host sends no frame times"
                                    5 -> "Host timing restarted"
                                    6 -> "Frame timing lost"
                                    7 -> "Re-syncing to host time"
                                    8 -> "Decoder falling behind"
                                    9 -> "Buffer at its limit"
                                    10 -> "Fixed-refresh display"
                                    11 -> "Display support unknown"
                                    12 -> "Adaptive refresh not verified"
                                    13 -> "Presentation mode unsupported"
                                    14 -> "No display feedback"
                                    15 -> "Display feedback out of date"
                                    16 -> "Display surface changed"
                                    17 -> "This decoder cannot pace"
                                    18 -> "Needs Balanced frame pacing"
                                    19 -> "Re-syncing after a reset"
                                    20 -> "Frame held too long"
                                    21 -> "Frame arrived out of order"
                                    else -> throw NoWhenBranchMatchedException()
                                }
                                NovaHudQualityChip(
                                    "Source pacing: $reasonText",
                                    "Host frame timing not in use: $reasonText"
                                )
                            }
                    listOfNotNull(pacedChip, delayChip, vrrRequestedChip, vrrActiveChip, fallbackChip)
                }
        // Display chips come first, then timing chips, in the order listed.
        val qualityEvidence = displayChips + truthChips

        // The arguments are positional and must follow NovaHudUiState's parameter order. The auto
        // label and the headline tone are each passed twice, in two different slots.
        return NovaHudUiState(
            mode,
            fpsValue,
            targetFpsValue,
            latencyValue,
            bitrateValue,
            resolutionValue,
            codecValue,
            lowFpsValue,
            routeValue,
            focusLabel,
            qualityLabel,
            autoLabel,
            autoLabel,
            autoTone,
            fpsTone,
            latencyTone,
            headlineTone,
            headlineLabel,
            headlineTone,
            appName,
            layerHealth,
            networkRisk,
            history,
            decodeValue,
            decodeTone,
            encodeValue,
            receiveFpsValue,
            renderFpsValue,
            dropValue,
            dropTone,
            queueValue,
            droppedValue,
            frameGapValue,
            outputLabel,
            frameGapLabel,
            liveTuningLine,
            qualityEvidence
        )
    }

    /**
     * Trims and lowercases the stored text before matching several aliases per mode. For example,
     * " Banner " gives PERFORMANCE, and null, blank or unknown values give MINIMAL.
     */
    @JvmStatic
    fun fromPreference(value: String?): NovaHudMode = when (value?.trim()?.lowercase() ?: "") {
        "performance", "banner", "strip" -> NovaHudMode.PERFORMANCE
        "full", "debug", "command" -> NovaHudMode.DEBUG
        "pill", "slim" -> NovaHudMode.SLIM
        "nano", "compact", "minimal", "fps_only" -> NovaHudMode.MINIMAL
        else -> NovaHudMode.MINIMAL
    }

    /**
     * Maps a connection stage code to a title, a detail and a progress fraction that rises from
     * 0.05 to 0.7 as the channels connect. Matching ignores surrounding spaces and case. An
     * unknown code returns null, leaving the caller's current progress in place. The stage label
     * is always "Opening Space", the title fills two slots, and no step number is set.
     */
    @JvmStatic
    fun fromSpace(code: String): NovaSessionProgressUiState? {
        val normalized = code.trim().lowercase()
        val (title, detail, fraction) = when (normalized) {
            "conn_establishing",
            "initializing" ->
                Triple("Checking Space", "Connecting to Polaris and checking your selected Space.", 0.05f)
            "space_starting" ->
                Triple(
                    "Starting Space",
                    "Polaris is preparing your gaming environment and opening the selected app.",
                    0.1f
                )
            "space_connecting",
            "audio stream initialization",
            "platform initialization",
            "rtsp handshake",
            "name resolution" ->
                Triple("Connecting Stream", "Connecting this device to your Space.", 0.2f)
            "control stream establishment",
            "control stream initialization" ->
                Triple("Connecting Controls", "Connecting the control channel to your Space.", 0.3f)
            "video stream establishment",
            "video stream initialization" ->
                Triple("Connecting Video", "Preparing the picture on this device.", 0.4f)
            "audio stream establishment" ->
                Triple("Connecting Sound", "Connecting your Space’s audio.", 0.5f)
            "input stream initialization",
            "input stream establishment" ->
                Triple("Connecting Controller", "Preparing controller and keyboard input.", 0.6f)
            "input_ready" ->
                Triple(
                    "Waiting For Picture",
                    "Stream channels are connected. Waiting for the first picture.",
                    0.7f
                )
            else -> return null
        }
        return NovaSessionProgressUiState(normalized, title, "Opening Space", title, detail, fraction, null)
    }

    /**
     * Builds the hero card for one game. Short facts come from the game's flags and labels, and
     * the supporting line comes from its space or its source, platform and runtime. Legacy profile
     * apps swap in space-specific text, badge, action and footer.
     */
    @JvmStatic
    fun gameHero(
            game: PolarisGame,
            reason: NovaLibraryHeroReason,
            heroLabel: String,
            supportingText: String
    ): NovaLibraryHeroState {
        val space = game.space
        val legacyProfileApp = WorkerLaunchContract.isLegacyProfileApp(game.id)
        // The fact order is fixed, and distinct removes exact duplicates. For example, a category
        // label and a source label that are both "Steam" show once; the comparison is
        // case-sensitive.
        val compactFacts = buildList {
            if (legacyProfileApp || space != null) add("Space")
            if (game.lastLaunched > 0L) add("Recent")
            if (game.hdrSupported) add("HDR")
            if (!game.categoryLabel.isBlank()) add(game.categoryLabel)
            if (!game.sourceLabel.isBlank()) add(game.sourceLabel)
            if (!game.runtimeLabel.isBlank()) add(game.runtimeLabel)
        }.distinct()
        // A space name wins, then the legacy profile text. Otherwise source, platform and runtime
        // are joined with " · ", and the runtime is skipped if it equals an earlier part ignoring
        // case. For example, "Steam", an empty platform and "Proton" give "Steam · Proton".
        val supportingLabel =
                if (space != null) {
                    "In ${space.name}"
                } else if (legacyProfileApp) {
                    "Gaming Space"
                } else {
                    val parts = ArrayList<String>()
                    if (game.sourceLabel.length > 0) parts.add(game.sourceLabel)
                    if (game.platformLabel.length > 0) parts.add(game.platformLabel)
                    if (game.runtimeLabel.length > 0 && parts.none { it.equals(game.runtimeLabel, ignoreCase = true) }) {
                        parts.add(game.runtimeLabel)
                    }
                    var joined = parts.joinToString(" · ")
                    // Labels made only of whitespace can leave the join blank. In that case the
                    // fallback ends at "Nova library".
                    if (joined.isBlank()) {
                        joined = game.sourceLabel
                        if (joined.isBlank()) {
                            joined = "Nova library"
                        }
                    }
                    joined
                }
        // Chosen by the reason's ordinal position. The third reason shows "Filtered" only when the
        // hero label is exactly "Filtered library", and "Ready" otherwise.
        val eyebrow = when (reason.ordinal) {
            0 -> "Resume"
            1 -> "Continue"
            2 -> if (heroLabel == "Filtered library") "Filtered" else "Ready"
            3 -> "Ready"
            4 -> "Library"
            else -> throw NoWhenBranchMatchedException()
        }
        val footerLabel = when (reason.ordinal) {
            0 -> "Active session"
            1 -> "Recent on this host"
            2 -> heroLabel
            3 -> "Ready when you are"
            4 -> "Nova library"
            else -> throw NoWhenBranchMatchedException()
        }
        val resolvedSupporting =
                if (legacyProfileApp) {
                    "Your own sign-ins, games, and saves. Manage device access in Spaces in Polaris."
                } else {
                    supportingText
                }
        val badge = if (legacyProfileApp) "Your Space" else heroLabel
        val actionLabel = if (legacyProfileApp) "Open Space" else "Open"
        val primaryIntent =
                if (legacyProfileApp) {
                    NovaLibraryHeroPrimaryAction.OPEN_SPACE
                } else {
                    NovaLibraryHeroPrimaryAction.OPEN_DETAIL
                }
        // Blank parts are dropped, so a game with a blank supporting label shows only the eyebrow.
        val meta = listOf(eyebrow, supportingLabel).filter { !it.isBlank() }.joinToString(" • ")
        val resolvedFooter = if (legacyProfileApp) "Gaming Space" else footerLabel
        return NovaLibraryHeroState(
            game,
            game.name,
            supportingLabel,
            resolvedSupporting,
            badge,
            actionLabel,
            compactFacts,
            reason,
            primaryIntent,
            meta,
            game.name,
            resolvedFooter
        )
    }

    /**
     * Lists video capabilities from hardware decoders for the given MIME types. Encoders are
     * skipped. From API 29 the platform's software-only flag is used, and before that, names
     * starting with the stock software prefixes are treated as software. MIME types match ignoring
     * case. A type whose capability query throws, or has no video capabilities, is left out. Each
     * matching type on each decoder adds its own entry.
     */
    @JvmStatic
    fun hardwareDecoders(mimeTypes: List<String>): List<MediaCodecInfo.VideoCapabilities> {
        val codecInfos = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
        val hardwareCodecs = ArrayList<MediaCodecInfo>()
        for (info in codecInfos) {
            if (!info.isEncoder) {
                val softwareOnly =
                        if (Build.VERSION.SDK_INT >= 29) {
                            info.isSoftwareOnly
                        } else {
                            val name = info.name.lowercase()
                            name.startsWith("omx.google.") || name.startsWith("c2.android.")
                        }
                if (!softwareOnly) {
                    hardwareCodecs.add(info)
                }
            }
        }
        val capabilities = ArrayList<MediaCodecInfo.VideoCapabilities>()
        for (info in hardwareCodecs) {
            val matchingTypes = info.supportedTypes.filter { type ->
                mimeTypes.any { it.equals(type, ignoreCase = true) }
            }
            val videoCapabilities = matchingTypes.mapNotNull { type ->
                runCatching { info.getCapabilitiesForType(type).videoCapabilities }.getOrNull()
            }
            capabilities.addAll(videoCapabilities)
        }
        return capabilities
    }

    /**
     * A space counts as big picture when its target equals "big-picture-v1". A game with no space
     * counts only through its steamBigPicture flag.
     */
    @JvmStatic
    fun isBigPicture(game: PolarisGame): Boolean {
        val space = game.space
        return space?.target == "big-picture-v1" || space == null && game.steamBigPicture
    }

    /**
     * Returns null without a non-blank host id, or for profile apps. A non-blank UUID is preferred
     * over a positive app id, and with neither the result is null. The host id's length is written
     * before it, so the host part can be read back even if it contains colons. For example, host
     * "abc" and UUID "u1" give "video_codec_override_3:abc:uuid:u1".
     */
    @JvmStatic
    fun key(appId: Int, hostId: String?, appUuid: String?): String? {
        if (hostId != null && !hostId.isBlank() && !WorkerLaunchContract.isProfileApp(appUuid)) {
            val appKey = appUuid?.takeIf { !it.isBlank() }?.let { "uuid:$it" }
                    ?: appId.takeIf { it > 0 }?.let { "app:$it" }
                    ?: return null
            return "video_codec_override_" + hostId.length + ":" + hostId + ":" + appKey
        }
        return null
    }

    /**
     * Returns every filter whose display label, trimmed and lowercased, is shared with at least
     * one other filter. For example, a category shown as "Action" and a genre shown as "action "
     * are both returned. Clear, and filters whose label lookup gives null, never clash.
     */
    @JvmStatic
    internal fun moreFilterClashes(
            filters: List<NovaLibraryMoreFilter>,
            categoryLabel: (String) -> String?,
            genreLabel: (String) -> String?
    ): Set<NovaLibraryMoreFilter> {
        fun name(filter: NovaLibraryMoreFilter): String? {
            val label = when (filter) {
                is NovaLibraryMoreFilter.Category -> categoryLabel(filter.id)
                is NovaLibraryMoreFilter.Genre -> genreLabel(filter.name)
                NovaLibraryMoreFilter.Clear -> null
            }
            return label?.trim()?.lowercase()
        }

        // Filters without a label are removed first, so the groups below have non-null keys.
        val named = filters.filter { name(it) != null }
        val grouped = named.groupBy { name(it) }
        return grouped.values.filter { it.size > 1 }.flatten().toSet()
    }

    /**
     * Lists the filters on offer. Categories come from a fixed list of four, kept in that order
     * when some game has exactly that category. They are followed by up to ten genres. When a
     * category and a genre share a label, the one whose games the other fully covers is dropped.
     */
    @JvmStatic
    internal fun moreFilterEntries(
            games: List<PolarisGame>,
            categoryLabel: (String) -> String?,
            genreLabel: (String) -> String?
    ): List<NovaLibraryMoreFilter> {
        val categories = listOf("fast_action", "cinematic", "desktop", "vr").filter { category ->
            games.any { it.category == category }
        }
        // Genres are trimmed, blanks are removed, and case variants are merged, keeping the first
        // spelling seen. They are then sorted with case-sensitive natural ordering and cut to ten,
        // so genres that sort later are left out.
        val genres = games.flatMap { it.genres }
                .map { it.trim() }
                .filter { !it.isBlank() }
                .distinctBy { it.lowercase() }
                .sorted()
                .take(10)
        // A category and a genre with the same label and the same games would show twice; keep one.
        val redundant = LinkedHashSet<NovaLibraryMoreFilter>()
        // Each category is compared with the first kept genre whose label matches it. Category
        // membership here ignores case, while the category list above needed an exact match.
        for (category in categories) {
            val genre = genres.firstOrNull {
                genreLabel(it).equals(categoryLabel(category), ignoreCase = true)
            } ?: continue
            val categoryIds = games.filter { it.category.equals(category, ignoreCase = true) }.map { it.id }.toSet()
            val genreIds = games.filter { game ->
                game.genres.any { it.equals(genre, ignoreCase = true) }
            }.map { it.id }.toSet()
            // When both filters cover the same games, this check runs first and drops the
            // category, keeping the genre.
            if (genreIds.containsAll(categoryIds)) {
                redundant.add(NovaLibraryMoreFilter.Category(category))
                continue
            }
            if (categoryIds.containsAll(genreIds)) {
                redundant.add(NovaLibraryMoreFilter.Genre(genre))
            }
        }
        // Categories come first, then genres, with redundant entries taken out.
        val entries = categories.map { NovaLibraryMoreFilter.Category(it) } +
                genres.map { NovaLibraryMoreFilter.Genre(it) }
        return entries.filter { !redundant.contains(it) }
    }

    /**
     * Accepts only the five exact override values, compared case-sensitively. Anything else,
     * including null or a different case, gives null.
     */
    fun normalize(value: String?): String? {
        if (value != null &&
                (setOf("auto", "neverh265", "forceh265", "forceav1").contains(value) || value == "forcepyrowave")
        ) {
            return value
        }
        return null
    }

    /**
     * The checks run in a fixed order, so "av1" wins over any other match in the same string.
     * "video/hevc" gives "HEVC", "h264" gives "H264" and "pyrowave" gives "PYRO". Unknown names
     * are returned trimmed and uppercased, so "mpeg2" gives "MPEG2". Blank input gives an empty
     * string.
     */
    @JvmStatic
    fun normalizeCodecLabel(codec: String): String {
        val trimmed = codec.trim()
        if (trimmed.isBlank()) {
            return ""
        }
        val lower = trimmed.lowercase()
        if (lower.contains("av1")) {
            return "AV1"
        }
        if (lower.contains("hevc") || lower.contains("h265")) {
            return "HEVC"
        }
        if (lower.contains("avc") || lower.contains("h264")) {
            return "H264"
        }
        if (lower.contains("vp9")) {
            return "VP9"
        }
        if (lower.contains("pyrowave") || lower.contains("pyro")) {
            return "PYRO"
        }
        return trimmed.uppercase()
    }

    /**
     * If the timestamp cannot be parsed, it is returned unchanged. Both calendars use the device's
     * default time zone, so "today" means the same local calendar day as nowMillis. The year is
     * compared too, so the same day of the year in another year still shows the date.
     */
    @JvmStatic
    fun of(context: Context, timestamp: String, nowMillis: Long): String {
        val date = parse(timestamp) ?: return timestamp
        val time = date.time
        val then = Calendar.getInstance()
        then.timeInMillis = time
        val now = Calendar.getInstance()
        now.timeInMillis = nowMillis
        // Other days also show the date; today shows only the time.
        val flags =
                if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                        then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)
                ) {
                    DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
                } else {
                    DateUtils.FORMAT_SHOW_TIME
                }
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    /**
     * Accepts only the exact UTC form with whole seconds and a literal trailing Z. Strict parsing
     * rejects out-of-range fields. Because parsing must consume the whole string, extra characters
     * such as fractional seconds or an offset make it return null. A new formatter is made on each
     * call, because SimpleDateFormat is not safe to share across threads.
     */
    @JvmStatic
    fun parse(value: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.isLenient = false
        val position = ParsePosition(0)
        val date = format.parse(value, position)
        if (date != null && position.index == value.length) {
            return date
        }
        return null
    }

    /**
     * The focused poster grows around its centre, so it rises by half its extra height; 10 dp is
     * added on top. A negative height counts as zero. Taking 0.001 off before ceil stops float
     * noise from rounding up. For example, scale 1.08f and 200 dp give about 8.0000038, so
     * ceil(17.999) is 18 rather than 19.
     */
    @JvmStatic
    fun posterFocusRiseDp(mode: NovaLibraryLayoutMode, posterHeightDp: Int): Int {
        val rise = (posterPresentationSpec(mode).focusedScale - 1.0f) * (if (posterHeightDp < 0) 0 else posterHeightDp) / 2.0f
        return ceil(10.0f + (if (rise < 0.0f) 0.0f else rise) - 0.001f).toInt()
    }

    /**
     * Chosen by the layout mode's ordinal. The third mode has a scale of 1.0, so its focus rise is
     * exactly the 10 dp base.
     */
    @JvmStatic
    internal fun posterPresentationSpec(mode: NovaLibraryLayoutMode): NovaPosterPresentationSpec =
            when (mode.ordinal) {
                0 -> NovaPosterPresentationSpec(1.08f, 0.84f, 8)
                1 -> NovaPosterPresentationSpec(1.06f, 0.82f, 6)
                2 -> NovaPosterPresentationSpec(1.0f, 1.0f, 0)
                else -> throw NoWhenBranchMatchedException()
            }

    /**
     * Keeps launched games only, newest first, and at most six. Ties in lastLaunched keep their
     * list order, because sortedWith is stable.
     */
    @JvmStatic
    fun recentGames(games: List<PolarisGame>): List<PolarisGame> =
            games.filter { it.lastLaunched > 0L }
                    .sortedWith(compareBy { -it.lastLaunched })
                    .take(6)

    /**
     * Duration comes first and has a default, so Kotlin callers use named arguments. The overloads
     * at the end cover the positional forms. The text uses the theme's primary color, with
     * background alpha 220.
     */
    @JvmStatic
    fun show(
            duration: Int = Snackbar.LENGTH_SHORT,
            activity: Activity,
            hostView: View? = null,
            body: String
    ) {
        showStyled(
            activity,
            body,
            duration,
            NovaSpacesCopy.getTextPrimaryColor(activity),
            220,
            hostView
        )
    }

    /**
     * Uses the long duration and the app's error color, with the same 220 alpha as the other
     * helpers.
     */
    @JvmStatic
    fun showError(
            activity: Activity,
            message: String,
            anchorView: View? = null
    ) {
        // Nova-styled error snackbar
        showStyled(activity, message, Snackbar.LENGTH_LONG, activity.getColor(R.color.nova_error), 220, anchorView)
    }

    /**
     * Reads the device class from a JVM system property; a missing property becomes an empty
     * string.
     */
    @JvmStatic
    fun showLandscapeControlRail() {
        val deviceClass = System.getProperty("nova.device.class")?.lowercase() ?: ""
        // The device class is read, but no class changes the rail.
        when (deviceClass) {
            "mobile", "shield", "tablet", "gamepad", "tv", "handheld", "phone", "controller", "retroid" -> Unit
            else -> Unit
        }
    }

    /**
     * Shows one styled snackbar and tracks it in activeSnackbar. If there is nowhere to attach it,
     * the method returns before the previous snackbar is dismissed, so that one stays visible.
     */
    @JvmStatic
    fun showStyled(
            activity: Activity,
            message: String,
            duration: Int,
            textColor: Int,
            backgroundAlpha: Int,
            anchorView: View?,
            actionLabel: String? = null,
            onAction: (() -> Unit)? = null
    ) {
        // An anchor is used only while it is attached to a window. Otherwise the activity's
        // content view is used, and if that is missing nothing is shown.
        val target = anchorView?.takeIf { it.isAttachedToWindow }
                ?: activity.findViewById<View>(android.R.id.content)
                ?: return
        // Dismissing first keeps a single tracked snackbar on screen. The new one is recorded
        // before it is shown, so its own dismiss callback can match it.
        activeSnackbar?.dismiss()
        val snackbar = Snackbar.make(target, message, duration)
        activeSnackbar = snackbar
        // The dialog background color gets the requested alpha; the text, action color and view
        // alpha are set separately.
        snackbar.view.backgroundTintList =
                ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(NovaSpacesCopy.getDialogBackgroundColor(activity), backgroundAlpha)
                )
        snackbar.setTextColor(textColor)
        snackbar.setActionTextColor(NovaSpacesCopy.getAccentColor(activity))
        // An action is added only when there is a non-blank label and a callback; a label with no
        // callback is ignored.
        if (actionLabel != null && !actionLabel.isBlank() && onAction != null) {
            snackbar.setAction(actionLabel) { onAction() }
        }
        // A background alpha under 220 gives a more transparent view, 0.88 instead of 0.94. Every
        // helper in this object passes exactly 220, so they get 0.94.
        snackbar.view.alpha = if (backgroundAlpha < 220) 0.88f else 0.94f
        // Clears the shared reference on dismissal, but only if no newer snackbar has replaced it.
        // The identity check uses === so that only this exact instance counts.
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (activeSnackbar === transientBottomBar) {
                    activeSnackbar = null
                }
            }
        })
        snackbar.show()
    }

    @JvmStatic
    fun showSuccess(
            activity: Activity,
            message: String,
            anchorView: View?
    ) {
        // The same as showError, but with the success color and the short duration.
        showStyled(activity, message, Snackbar.LENGTH_SHORT, activity.getColor(R.color.nova_success), 220, anchorView)
    }

    /**
     * Matching is exact and case-sensitive, so "Steam" ranks with unknown sources at 3. The rank
     * orders the source sort mode in build.
     */
    @JvmStatic
    fun sourceSortOrder(source: String): Int = when (source) {
        "steam" -> 0
        "lutris" -> 1
        "heroic" -> 2
        else -> 3
    }

    /**
     * Zero is STABLE, anything above zero and below 1 is WARNING, and 1 or more is DANGER.
     * Negative, NaN and infinite values are MUTED. For example, 0.4 gives WARNING, and the HUD's
     * -1 default gives MUTED.
     */
    @JvmStatic
    fun toneForPacketLoss(percent: Double): NovaHudTone {
        if (percent.isFinite() && !(percent < 0.0)) {
            if (percent == 0.0) {
                return NovaHudTone.STABLE
            }
            if (percent < 1.0) {
                return NovaHudTone.WARNING
            }
            return NovaHudTone.DANGER
        }
        return NovaHudTone.MUTED
    }

    /**
     * Adds the default time zone's short name to the text from of. Whether daylight time applies
     * is judged at the timestamp itself, not at the current time. If the timestamp cannot be
     * parsed, it is returned as given, with no zone suffix.
     */
    @JvmStatic
    fun withZone(context: Context, timestamp: String, nowMillis: Long = System.currentTimeMillis()): String {
        val date = parse(timestamp) ?: return timestamp
        val zone = TimeZone.getDefault()
        return of(context, timestamp, nowMillis) + " " +
                zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT, Locale.getDefault())
    }

    /**
     * Reads the stored codec override for one app on one host. It returns null when no key can be
     * built, when nothing is stored, or when the stored text is not a valid override. An invalid
     * value is removed, with apply writing in the background, so later loads skip it.
     */
    fun load(activity: NovaActivity, hostId: String?, appUuid: String?, appId: Int): String? {
        val key = key(appId, hostId, appUuid) ?: return null
        val sharedPreferences = activity.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE)
        val stored = sharedPreferences.getString(key, null) ?: return null
        val normalized = normalize(stored)
        if (normalized == null) {
            // Drop stored values that are no longer valid overrides.
            sharedPreferences.edit().remove(key).apply()
        }
        return normalized
    }

    /**
     * Maps a valid override string to a format option. For example, "neverh265" gives FORCE_H264.
     * Null or invalid text gives the fallback.
     */
    fun resolve(
            value: String?,
            fallback: PreferenceConfiguration.FormatOption
    ): PreferenceConfiguration.FormatOption = when (normalize(value)) {
        "neverh265" -> PreferenceConfiguration.FormatOption.FORCE_H264
        "forcepyrowave" -> PreferenceConfiguration.FormatOption.FORCE_PYROWAVE
        "auto" -> PreferenceConfiguration.FormatOption.AUTO
        "forceav1" -> PreferenceConfiguration.FormatOption.FORCE_AV1
        "forceh265" -> PreferenceConfiguration.FormatOption.FORCE_HEVC
        else -> fallback
    }

    /**
     * Builds the stream policy panel. Live tuning values win when the host sends them. Otherwise
     * each bitrate takes the first positive value from auto quality, sync status, tuning, encoder
     * and configuration, in that order. If the host marks live tuning as present but sends no
     * values, adaptive mode is off and the live and active bitrates are 0.
     */
    @JvmStatic
    fun from(
            requestedFps: Double = 0.0,
            configuredBitrateKbps: Int,
            status: PolarisSessionStatus?
    ): StreamPolicyUiState {
        val liveTuning = status?.liveTuning
        // The host reported live tuning but withheld its values.
        val tuningWithheld = status != null && status.liveTuningPresent && liveTuning == null
        // When live tuning is missing, either the tuning flag or the top-level flag turns adaptive
        // mode on.
        val adaptiveEnabled = !tuningWithheld &&
                (if (liveTuning != null) {
                    liveTuning.enabled
                } else {
                    status != null && status.tuning.adaptiveBitrateEnabled ||
                            status != null && status.adaptiveBitrateEnabled
                })
        val aiOptimizerEnabled =
                status != null && status.tuning.aiOptimizerEnabled || status != null && status.aiOptimizerEnabled
        val autoQuality = status?.autoQuality
        val liveBitrateKbps =
                if (tuningWithheld) {
                    0
                } else if (liveTuning != null) {
                    liveTuning.appliedBitrateKbps
                } else {
                    firstPositive(
                        autoQuality?.liveBitrateKbps,
                        status?.syncStatus?.effective?.adaptiveTargetBitrateKbps,
                        status?.syncStatus?.applied?.adaptiveTargetBitrateKbps,
                        status?.tuning?.adaptiveTargetBitrateKbps,
                        status?.adaptiveTargetBitrateKbps,
                    )
                }
        val qualityLimitKbps =
                if (liveTuning != null) {
                    liveTuning.qualityLimitKbps
                } else {
                    firstPositive(
                        autoQuality?.qualityCapKbps,
                        status?.syncStatus?.effective?.targetBitrateKbps,
                        status?.syncStatus?.applied?.targetBitrateKbps,
                        status?.encoder?.bitrateKbps,
                        configuredBitrateKbps,
                    )
                }
        // Without live tuning, the live bitrate is used when adaptive mode is on and the bitrate
        // does not exceed a positive limit. For example, live 8000 with limit 20000 gives 8000.
        // Live 25000 gives the limit, 20000. With no limit, the configured rate is used, or 0.
        val activeBitrateKbps =
                if (tuningWithheld) {
                    0
                } else if (liveTuning != null) {
                    liveTuning.appliedBitrateKbps
                } else if (adaptiveEnabled && liveBitrateKbps > 0 &&
                        (qualityLimitKbps <= 0 || liveBitrateKbps <= qualityLimitKbps)
                ) {
                    liveBitrateKbps
                } else if (qualityLimitKbps > 0) {
                    qualityLimitKbps
                } else {
                    firstPositive(configuredBitrateKbps)
                }
        // The session's target fps wins over the encode target, which wins over the client's
        // request and then the caller's requested fps. Nulls and non-positive values are skipped,
        // and 0.0 is used when none is positive.
        val fpsCandidates = arrayOf(
            status?.encoder?.sessionTargetFps,
            status?.encoder?.encodeTargetFps,
            status?.encoder?.requestedClientFps,
            requestedFps
        )
        val targetFps = fpsCandidates.firstOrNull { it != null && it > 0.0 } ?: 0.0
        // The capture resolution wins over the display mode selection. With a positive fps,
        // "1920x1080" and 59.94 give "1920x1080@60". With no resolution, the text is just "60
        // FPS", or empty when there is no fps either.
        var resolution =
                if (status != null && !status.capture.resolution.isBlank()) {
                    status.capture.resolution
                } else if (status != null) {
                    val selection = status.displayMode.selection
                    if (selection != null && !selection.isBlank()) selection else ""
                } else {
                    ""
                }
        if (!resolution.isBlank() && targetFps > 0.0) {
            resolution = resolution + "@" + targetFps.roundToInt()
        } else if (resolution.isBlank()) {
            resolution = if (targetFps > 0.0) "${targetFps.roundToInt()} FPS" else ""
        }
        // With live tuning the base is its quality limit, so base and limit match; without a
        // status it is 0.
        val baseBitrateKbps =
                if (liveTuning != null) {
                    liveTuning.qualityLimitKbps
                } else if (status != null) {
                    status.tuning.adaptiveBaseBitrateKbps
                } else {
                    0
                }
        val codec = status?.encoder?.codec ?: ""
        val codecLower = codec.lowercase()
        // These labels differ from normalizeCodecLabel's, using "H.264" and "PyroWave". Any other
        // non-blank codec is uppercased.
        val codecLabel =
                if (codecLower.contains("av1")) {
                    "AV1"
                } else if (codecLower.contains("hevc") || codecLower.contains("h265")) {
                    "HEVC"
                } else if (codecLower.contains("h264") || codecLower.contains("avc")) {
                    "H.264"
                } else if (codecLower.contains("pyrowave") || codecLower.contains("pyro")) {
                    "PyroWave"
                } else if (codec.isBlank()) {
                    ""
                } else {
                    codec.uppercase()
                }
        val hostLabel = status?.hostCaptureTruthLabel ?: ""
        return StreamPolicyUiState(
            activeBitrateKbps,
            qualityLimitKbps,
            liveBitrateKbps,
            baseBitrateKbps,
            adaptiveEnabled,
            aiOptimizerEnabled,
            codecLabel,
            resolution,
            hostLabel
        )
    }

    /**
     * Matches the state, trimmed and lowercased with blank meaning "initializing", against each
     * stage's state and aliases. For input_ready, non-blank detail text becomes the title. An
     * unknown state keeps its own name, uses the status text as both title and detail, sits at
     * progress 0.5, and gets empty labels and no step.
     */
    @JvmStatic
    fun from(state: String, status: String, detail: String?): NovaSessionProgressUiState {
        val normalized = state.trim().lowercase().ifBlank { "initializing" }
        val stages = NovaSessionProgressUiState.stages
        val index = stages.indexOfFirst { candidate ->
            candidate.state == normalized || candidate.aliases.contains(normalized)
        }
        val stage = stages.getOrNull(index)
        val title =
                if (normalized == "input_ready" && !detail.isNullOrBlank()) {
                    detail
                } else if (stage == null) {
                    status
                } else {
                    stage.title
                }
        return NovaSessionProgressUiState(
            if (stage != null) stage.state else normalized,
            title,
            stage?.stageLabel ?: "",
            stage?.confidenceLabel ?: "",
            if (stage != null) stage.confidenceDetail else status,
            if (stage != null) stage.progressFraction else 0.5f,
            stage?.step
        )
    }

    /** The call form `show(activity, body)`, with the default duration and no host view. */
    fun show(activity: Activity, body: String) {
        show(Snackbar.LENGTH_SHORT, activity, null, body)
    }

    /** The call form `show(activity, anchor, body)`, with the default duration. */
    fun show(activity: Activity, anchor: View?, body: String) {
        show(Snackbar.LENGTH_SHORT, activity, anchor, body)
    }
}
