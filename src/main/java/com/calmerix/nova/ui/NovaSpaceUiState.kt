package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame

internal class NovaSpaceUiState {
    /**
     * Fps is Float so fractional rates fit; equality compares all three values.
     */
    data class Request(val width: Int, val height: Int, val fps: Float)

    companion object {
        /** The connection label of a Tailscale host: Tailscale and the route it takes. */
        @JvmStatic
        fun hostConnectionValue(context: android.content.Context, evidence: com.calmerix.nova.network.HostConnectionEvidence): String =
            context.getString(com.calmerix.nova.pre.R.string.nova_host_connection_tailscale, context.getString(when (evidence.transport) {
                com.calmerix.nova.network.HostConnectionEvidence.Transport.DIRECT -> com.calmerix.nova.pre.R.string.nova_host_connection_direct
                com.calmerix.nova.network.HostConnectionEvidence.Transport.DERP -> com.calmerix.nova.pre.R.string.nova_host_connection_relayed
                com.calmerix.nova.network.HostConnectionEvidence.Transport.PEER_RELAY -> com.calmerix.nova.pre.R.string.nova_host_connection_peer_relay
                else -> com.calmerix.nova.pre.R.string.nova_host_connection_unknown
            }))
        /** Whether the launch's optimization names [fps] as a rate the user chose. */
        @JvmStatic
        fun hasExplicitFpsOverride(fps: Float, json: org.json.JSONObject?): Boolean =
            json != null && json.optDouble("explicit_fps", -1.0).toFloat() == fps
        /**
         * The HUD's dynamic range chip: the decoded range when known, else the host's report; an
         * SDR chip only when [showSdr].
         */
        @JvmStatic
        fun dynamicRange(status: PolarisSessionStatus?, decoded: NovaDecodedDynamicRange?, showSdr: Boolean): NovaHudQualityChip? {
            val hdr = decoded?.hdrModeEnabled ?: (status?.let { it.dynamicRange > 0 } ?: return null)
            return when {
                hdr -> NovaHudQualityChip("HDR", "Dynamic range: HDR")
                showSdr -> NovaHudQualityChip("SDR", "Dynamic range: SDR")
                else -> null
            }
        }

        /** Whether [game]'s Space can be opened now: free, already streaming here, or held by another device. */
        @JvmStatic
        fun availability(game: PolarisGame, session: NovaLibraryActiveSessionUiState?): SpaceLaunchAvailability = when {
            session == null -> SpaceLaunchAvailability.Launchable
            !session.ownedByClient -> SpaceLaunchAvailability.ActiveElsewhere
            session.gameUuid == game.id || session.gameId == game.appId -> SpaceLaunchAvailability.ActiveHere
            else -> SpaceLaunchAvailability.Launchable
        }

        /**
         * The Space chooser: the host's Spaces (and its desktop, when allowed) to pick from; the chosen
         * one is marked, one that can't be opened shows why. [checked] is false until the host was read.
         * Its compiled form is the one the optimized build's restart lambda calls.
         */
        @JvmStatic
        @Composable
        fun NovaSpaceChooser(spaces: PolarisSpaces, checked: Boolean, switching: Boolean, error: String?,
            onSelect: (String) -> Unit, onDismiss: () -> Unit) {
            Column(Modifier.fillMaxWidth().background(Color(0xFF1B2130)).padding(8.dp).testTag("nova-space-chooser")) {
                Text(stringResource(R.string.nova_space_chooser_title), color = Color.White, style = MaterialTheme.typography.titleMedium)
                if (!checked) Text(stringResource(R.string.nova_library_loading), color = Color(0xFFB8C0D0))
                val rows = (if (spaces.desktopAllowed) listOf(Triple("desktop", stringResource(R.string.nova_space_desktop), null as String?)) else emptyList()) +
                    spaces.spaces.map { Triple(it.id, it.name, if (it.canOpen) null else it.blockedReason.orEmpty()) }
                for ((id, name, blocked) in rows) {
                    TextButton({ onSelect(id) }, enabled = checked && !switching && blocked == null) {
                        Text((if (id == spaces.selectedId) "\u2713 " else "") + name + (blocked?.let { " \u2014 $it" } ?: ""))
                    }
                }
                if (error != null) Text(error, color = Color(0xFFFFB4A8))
                TextButton(onDismiss) { Text(stringResource(R.string.nova_space_chooser_close)) }
            }
        }

        /** Sends the launch mode, size, fps and bitrate Nova streams with to the host; true when it took them. */
        suspend fun push(apiClient: com.calmerix.nova.api.PolarisApiClient, launchMode: String, width: Int, height: Int, fps: Int, preferredBitrateKbps: Int): Boolean =
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                apiClient.sendClientSettingsSnapshot(org.json.JSONObject().put("launch_mode", launchMode).put("width", width).put("height", height)
                    .put("fps", fps).put("preferred_bitrate_kbps", preferredBitrateKbps))
            }

        /** The optimized build's call form of [com.calmerix.nova.ui.NovaLibraryPosterCard], as NovaLibraryPosterCardContent calls it. */
        @JvmStatic
        fun NovaLibraryPosterCard(game: PolarisGame, layoutMode: NovaLibraryLayoutMode, apiClient: com.calmerix.nova.api.PolarisApiClient?,
            enabled: Boolean, onClick: () -> Unit, modifier: Modifier?, focusRequester: androidx.compose.ui.focus.FocusRequester?,
            onFocusChanged: ((Boolean) -> Unit)?, onLongClick: (() -> Unit)?, overlay: ((androidx.compose.runtime.Composer, Int) -> Unit)?,
            focused: Boolean?, selected: Boolean, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int) =
            androidx.compose.runtime.r8.runComposable(composer) {
                com.calmerix.nova.ui.NovaLibraryPosterCard(game, layoutMode, apiClient, enabled, onClick, modifier ?: Modifier, focusRequester,
                    onFocusChanged, onLongClick, overlay?.let { o -> @Composable { o(androidx.compose.runtime.currentComposer, 0) } }, focused, selected)
            }

        /** The optimized build's call form of the poster art, as NovaLibraryPosterArtworkContent calls it. */
        @JvmStatic
        fun NovaLibraryPosterArtwork_ozfemWw(game: PolarisGame, enabled: Boolean, apiClient: com.calmerix.nova.api.PolarisApiClient?,
            content: ((androidx.compose.runtime.Composer, Int) -> Unit)?, artworkKey: Any?, widthDp: Float, heightDp: Float, tint: Long,
            loaded: Boolean, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) {
                com.calmerix.nova.ui.NovaLibraryPosterArtwork(game, enabled, apiClient,
                    content?.let { c -> @Composable { c(androidx.compose.runtime.currentComposer, 0) } }, artworkKey, modifier)
            }

        /** The optimized build's call form of the poster caption, as NovaLibraryPosterCaptionContent calls it. */
        @JvmStatic
        fun NovaLibraryPosterCaption_Bx497Mc(game: PolarisGame, label: String, layoutMode: NovaLibraryLayoutMode, tint: Long,
            composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { com.calmerix.nova.ui.NovaLibraryPosterCaption(game, label, layoutMode, tint) }

        /** The optimized build's call forms of the library toolbar's pieces (NovaLibraryToolbar.kt). */
        @JvmStatic
        fun NovaLibraryToolbarIdentity(title: String, landscape: Boolean, modifier: Modifier, content: (androidx.compose.runtime.Composer, Int) -> Any?,
            composer: androidx.compose.runtime.Composer, changed: Int) = androidx.compose.runtime.r8.runComposable(composer) {
            com.calmerix.nova.ui.NovaLibraryToolbarIdentity(title, landscape, modifier) { content(androidx.compose.runtime.currentComposer, 0) }
        }

        /** Its restart scope is [NovaLibraryResultLambda] (0). */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun NovaLibraryResultAndLayoutMeta(resultCount: Int, layoutLabel: String, composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(0x4E4C524D)
            androidx.compose.runtime.r8.runComposable(c) { com.calmerix.nova.ui.NovaLibraryResultAndLayoutMeta(resultCount, layoutLabel) }
            c.endRestartGroup()?.updateScope(NovaLibraryResultLambda(layoutLabel, resultCount, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        @JvmStatic
        fun NovaLibraryToolbarOptionsAction(expanded: Boolean, opaque: Boolean, onClick: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { com.calmerix.nova.ui.NovaLibraryToolbarOptionsAction(expanded, opaque) { onClick() } }

        @JvmStatic
        fun NovaLibraryToolbarSystemAction(onClick: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { com.calmerix.nova.ui.NovaLibraryToolbarSystemAction { onClick() } }

        /** The hero card's cover: the game's poster art, its title and subtitle while none is loaded. */
        @Composable
        fun NovaLibraryHeroArtwork(game: PolarisGame, client: com.calmerix.nova.api.PolarisApiClient, fallbackTitle: String,
            fallbackSubtitle: String, modifier: Modifier) =
            com.calmerix.nova.ui.NovaLibraryPosterArtwork(game, true, client, { NovaLibraryHeroFallbackArtwork(fallbackTitle, fallbackSubtitle, Modifier) },
                game.id, modifier)

        /**
         * The hero card's actions: its primary label runs [fallbackAction]; a secondary one (ending the
         * session) asks through a split confirm before [onAction]. [compact] stacks nothing but the buttons.
         */
        @Composable
        fun NovaLibraryHeroActions(state: NovaLibraryHeroState, compact: Boolean, splitConfirmState: com.calmerix.nova.ui.panel.NovaSplitConfirmState,
            fallbackAction: () -> Unit, onAction: () -> Unit, modifier: Modifier) {
            Column(modifier) {
                TextButton(fallbackAction) { Text(state.primaryLabel, maxLines = 1) }
                val secondary = state.secondaryLabel
                if (secondary != null && state.endStatus !is NovaLibraryEndStatus.Ending) {
                    com.calmerix.nova.ui.panel.NovaSplitConfirm(secondary, secondary, stringResource(R.string.nova_panel_stay), onAction,
                        state = splitConfirmState)
                }
                if (!compact && state.statusLine != null) Text(state.statusLine, color = Color(0xFFFFB4A8), style = MaterialTheme.typography.labelSmall)
            }
        }

        /** The hero card: the chosen game's cover, title and actions; a click opens it. */
        @Composable
        fun NovaLibraryHeroCard(state: NovaLibraryHeroState, client: com.calmerix.nova.api.PolarisApiClient, onOpen: (() -> Unit)?,
            onFocus: (() -> Unit)?, onAction: (() -> Unit)?, onGame: ((Any?) -> Unit)?) {
            val game = state.game
            Column(Modifier.fillMaxWidth().background(Color(0xFF1B2130)).padding(8.dp).testTag("nova-library-hero")) {
                if (game != null) NovaLibraryHeroArtwork(game, client, state.artworkFallbackTitle, state.artworkFallbackSubtitle, Modifier.padding(bottom = 4.dp))
                Text(state.title, color = Color.White, style = MaterialTheme.typography.titleMedium)
                NovaLibraryHeroActions(state, false, androidx.compose.runtime.remember { com.calmerix.nova.ui.panel.NovaSplitConfirmState() },
                    { onOpen?.invoke() ?: onGame?.invoke(game) }, { onAction?.invoke() ?: onFocus?.invoke() }, Modifier)
            }
        }

        /** The continue strip of the stage toolbar: the hero game's label and title as [fit] allows, its primary action. */
        @Composable
        fun NovaLibraryStripContinue(row: androidx.compose.foundation.layout.RowScope, state: NovaLibraryHeroState,
            client: com.calmerix.nova.api.PolarisApiClient, fit: NovaTopBarFit, onOpen: (() -> Unit)?, onFocus: (() -> Unit)?) {
            Column(Modifier.testTag("nova-library-strip-continue")) {
                if (fit.showContinueEyebrow) Text(state.eyebrow, color = Color(0xFF8CC4FF), style = MaterialTheme.typography.labelSmall, maxLines = fit.continueEyebrowLines)
                if (fit.showContinueText) Text(state.title, color = Color.White, style = MaterialTheme.typography.labelLarge, maxLines = fit.continueTitleLines)
                TextButton({ onOpen?.invoke() ?: onFocus?.invoke() }) { Text(state.primaryLabel, maxLines = 1) }
            }
        }

        /** The optimized build's call form of [com.calmerix.nova.ui.NovaLibraryStageIdentity], as NovaLibraryIdentityLambda calls it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun NovaLibraryStageIdentity(game: PolarisGame, showSubtitle: Boolean, selected: Boolean, content: Function3<*, *, *, *>, heightDp: Int,
            modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) = androidx.compose.runtime.r8.runComposable(composer) {
            com.calmerix.nova.ui.NovaLibraryStageIdentity(game, showSubtitle, selected, { g ->
                (content as Function3<PolarisGame, androidx.compose.runtime.Composer, Int, Any?>)(g, androidx.compose.runtime.currentComposer, 0) }, heightDp, modifier)
        }

        /** A stream's network evidence in words: the Wi-Fi link, then repeating video-loss bursts. */
        @JvmStatic
        fun describe(context: android.content.Context, evidence: com.calmerix.nova.diagnostics.NovaNetworkEvidence.Snapshot?): String {
            val wifi = evidence?.wifi
            val link = if (wifi == null) context.getString(com.calmerix.nova.pre.R.string.nova_link_no_wifi)
                else context.getString(com.calmerix.nova.pre.R.string.nova_link_wifi, wifi.standard ?: "?", wifi.signalDbm?.toString() ?: "?", wifi.linkMbps?.toString() ?: "?")
            val loss = evidence?.repeatedVideoLoss ?: return link
            return link + "\n" + context.getString(com.calmerix.nova.pre.R.string.nova_link_repeated_loss, loss.bursts, loss.periodMs / 1000.0)
        }

        /** The picker of the host's default display, titled [title], with one choice per mode the host offers. */
        @JvmStatic
        fun buildHostModePickerState(title: String, modes: List<NovaPolarisModeUiState>): NovaPlaySetupModePickerState =
            NovaPlaySetupModePickerState(title, null, false, ArrayList(modes.map {
                NovaPlaySetupModeChoice(it.mode, it.mode, "", "", false, false, true, false, false, false, "")
            }))

        /** Where a game's chosen launch mode is kept in `nova_prefs` (Play Setup's "where it runs" choice). */
        @JvmStatic
        fun key(game: PolarisGame): String = novaPlaySetupOverrideKey(NovaPlaySetupRow.WHERE_IT_RUNS, game, null)!!

        /** Keeps [mode] as [game]'s launch mode. */
        @JvmStatic
        fun save(context: android.content.Context, game: PolarisGame?, mode: String) {
            game ?: return
            context.getSharedPreferences("nova_prefs", android.content.Context.MODE_PRIVATE).edit().putString(key(game), mode).apply()
        }

        /** [game]'s chosen launch mode, or null when none was chosen. */
        @JvmStatic
        fun load(context: android.content.Context, game: PolarisGame): String? =
            context.getSharedPreferences("nova_prefs", android.content.Context.MODE_PRIVATE).getString(key(game), null)

        /**
         * The library's portrait toolbar: at full width, its panel ([NovaLibraryToolbarPanelContent]) with the host's
         * [title] and [identityContent], the result count and layout, options and system, and [lastStreamLine] under it.
         * [NovaLibraryPortraitToolbarContentRestart] runs it again.
         */
        @JvmStatic
        fun NovaLibraryPortraitToolbarContent(title: String, resultCount: Int, layoutLabel: String, expanded: Boolean,
            identityContent: androidx.compose.runtime.internal.ComposableLambda, onOptionsClick: Function0<Any?>, onSystemClick: Function0<Any?>,
            lastStreamLine: Function2<Any?, Any?, Any?>?, composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(-1520394213)
            androidx.compose.runtime.r8.runComposable(c) {
                androidx.compose.foundation.layout.BoxWithConstraints(Modifier.fillMaxWidth()) {
                    NovaLibraryToolbarPanelContent(expanded, com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces.current, lastStreamLine, title,
                        identityContent, resultCount, layoutLabel, onOptionsClick, onSystemClick)(this, androidx.compose.runtime.currentComposer, 0)
                }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryPortraitToolbarContentRestart(title, resultCount, layoutLabel, expanded, identityContent,
                onOptionsClick, onSystemClick, lastStreamLine, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /**
         * The library's landscape showcase strip: the stage toolbar at full width with the host's [title], the
         * [continueInfo] card drawn by [actionsContent], the space group of [spaces], options and system, and
         * the [recap] line drawn by [recapContent]. [NovaLibraryHeaderLambda] (kind 0) runs it again.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal fun NovaLibraryLandscapeShowcaseStripContent(title: String, expanded: Boolean, onOptionsClick: Function0<Unit>, onSystemClick: Function0<Unit>,
            actionsContent: Function4<*, *, *, *, *>?, continueInfo: NovaTopBarContinue, spaces: PolarisSpaces, spaceEnabled: Boolean, framed: Boolean,
            compact: Boolean, onSpaceClick: Function0<Unit>, recap: NovaTopBarRecap?, recapContent: Function3<*, *, *, *>?,
            composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(1482071958)
            androidx.compose.runtime.r8.runComposable(c) {
                androidx.compose.foundation.layout.BoxWithConstraints(Modifier.fillMaxWidth()) {
                    // A remembered ComposableLambda is every FunctionN, which Kotlin's cast to a 3- or 4-argument function refuses.
                    val composable = androidx.compose.runtime.internal.ComposableLambda::class.java
                    NovaLibraryStageToolbar(expanded, title, null, novaEnvironmentStrings(spaces),
                        actionsContent?.let { { fit -> if (composable.isInstance(it)) composable.cast(it)(this, fit, androidx.compose.runtime.currentComposer, 0)
                            else (it as Function4<Any?, Any?, Any?, Any?, Any?>)(this, fit, androidx.compose.runtime.currentComposer, 0) } },
                        continueInfo, recapContent?.let { { lines -> if (composable.isInstance(it)) composable.cast(it)(lines, androidx.compose.runtime.currentComposer, 0)
                            else (it as Function3<Any?, Any?, Any?, Any?>)(lines, androidx.compose.runtime.currentComposer, 0) } },
                        recap, androidx.compose.foundation.shape.RoundedCornerShape(12.dp), com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces.current,
                        spaces.takeIf { it.enabled }, 1f, spaceEnabled, onSpaceClick, framed, compact, onOptionsClick, onSystemClick)
                }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryHeaderLambda(title, expanded, onOptionsClick, onSystemClick, actionsContent, continueInfo, spaces,
                spaceEnabled, framed, compact, onSpaceClick, recap, recapContent, changed))
        }

        /** The shell of the library's landscape stage: [content] over the whole screen. [NovaLibraryStageLayoutLambda] (kind 0) runs it again. */
        @JvmStatic
        fun NovaLibraryLandscapeStageShell(modifier: Modifier, content: androidx.compose.runtime.internal.ComposableLambda,
            composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(-618326545)
            androidx.compose.runtime.r8.runComposable(c) {
                androidx.compose.foundation.layout.Box(modifier.fillMaxWidth().testTag("nova-library-landscape-stage")) { content(androidx.compose.runtime.currentComposer, 0) }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryStageLayoutLambda(modifier, content, 0, 0))
        }

        /** The call forms with an explicit composer of [NovaLibraryHeroActions], [NovaPlaySetupModeList] and [NovaPortraitMenuBar]. */
        @JvmStatic @JvmName("NovaLibraryHeroActionsCalled")
        fun NovaLibraryHeroActions(state: NovaLibraryHeroState, compact: Boolean, splitConfirmState: com.calmerix.nova.ui.panel.NovaSplitConfirmState,
            fallbackAction: () -> Unit, onAction: () -> Unit, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { NovaLibraryHeroActions(state, compact, splitConfirmState, fallbackAction, onAction, modifier) }

        @JvmStatic
        fun NovaPlaySetupModeList(state: NovaPlaySetupModePickerState, onSelect: (PlayMode) -> Unit, onHostDefault: () -> Unit, onClose: () -> Unit,
            content: (PlayMode, NovaButtonApparatus) -> Unit, closeHost: Boolean, composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { com.calmerix.nova.ui.NovaPlaySetupModeList(state, onSelect, onHostDefault, onClose, content, closeHost) }

        @JvmStatic
        fun NovaPortraitMenuBar(title: String, open: Boolean, onToggle: () -> Unit, modifier: Modifier?, buttonModifier: Modifier, onAction: () -> Unit,
            composer: androidx.compose.runtime.Composer, changed: Int) =
            androidx.compose.runtime.r8.runComposable(composer) { com.calmerix.nova.ui.NovaPortraitMenuBar(title, open, onToggle, modifier, buttonModifier, onAction) }

        /** The controller hints along the foot of the cinematic library: [label] (if any), then each hint while [showHints]. */
        @JvmStatic
        fun NovaLibraryCinematicControllerHints(hints: List<String>, label: String?, showHints: Boolean, modifier: Modifier,
            composer: androidx.compose.runtime.Composer, changed: Int) = androidx.compose.runtime.r8.runComposable(composer) {
            androidx.compose.foundation.layout.Row(modifier.testTag("nova-library-controller-hints"),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp)) {
                if (label != null) Text(label, color = Color(0xFFB8C0D0), style = MaterialTheme.typography.labelMedium)
                if (showHints) hints.forEach { Text(it, color = Color(0xFFF2F4F8), style = MaterialTheme.typography.labelMedium) }
            }
        }

        /**
         * The optimized build's call form of [com.calmerix.nova.ui.NovaLibraryCinematicBackdrop]; bits 2-5 of [default] leave
         * modifier, alpha, sunlight colour and target unset. NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda1 runs it again.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun NovaLibraryCinematicBackdrop_FHprtrg(game: PolarisGame?, client: com.calmerix.nova.api.PolarisApiClient?, modifier: Modifier?, alpha: Float,
            sunlightColor: Long, target: Function2<*, *, *>?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
            val c = composer.startRestartGroup(-1107470214)
            fun on(bit: Int) = default and (1 shl bit) == 0
            androidx.compose.runtime.r8.runComposable(c) {
                com.calmerix.nova.ui.NovaLibraryCinematicBackdrop(game, client, if (on(2)) modifier ?: Modifier else Modifier, if (on(3)) alpha else 1f,
                    if (on(4)) Color(sunlightColor.toULong()) else Color.Transparent, if (on(5)) target as ((String, android.graphics.Bitmap) -> Unit)? else null)
            }
            c.endRestartGroup()?.updateScope(`NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda1`(game, client, modifier, alpha, sunlightColor, target,
                changed, default) as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /** A launch issue page's action labelled [label]: it closes the page ([close]) and then runs [then] (GameSyntheticLambda65). */
        @JvmStatic
        fun novaLaunchIssuePageLeaving(context: android.content.Context, close: () -> Any?, label: Int, then: () -> Any?) =
            com.calmerix.nova.ui.panel.NovaAction(context.getString(label)) { close(); then() }

        /**
         * Steps Play Setup's host [row] of [rows] in place: its next enabled choice after the current one (wrapping) is
         * chosen, through the choice's own action, else through [actions] with the choice's value ([state] gives the scale).
         */
        @JvmStatic
        fun advanceNovaPlaySetupHostRow(row: NovaPlaySetupRow, rows: List<*>, state: NovaPolarisSyncUiState, actions: NovaPlaySetupHostActions) {
            val options = rows.filterIsInstance<NovaPlaySetupRowState>().firstOrNull { it.row == row }?.options ?: return
            val at = options.indexOfFirst { it.current }
            val next = (1..options.size).map { options[(at + it).mod(options.size)] }.firstOrNull { it.enabled && !it.current } ?: return
            next.onSelect?.let { return it() }
            when (row) {
                NovaPlaySetupRow.HOST_DEFAULT_DISPLAY -> actions.onSelectMode(next.value)
                NovaPlaySetupRow.HOST_SCREEN_TO_ADD -> actions.onSelectScreenToAdd(next.value, state.deviceScreenScale)
                NovaPlaySetupRow.HOST_SCREEN_SCALE -> next.value.toDoubleOrNull()?.let(actions.onSelectScreenScale)
                NovaPlaySetupRow.HOST_KEEP_IN_STEP -> actions.onKeepInStep(next.value.toBoolean())
                else -> Unit
            }
        }

        /**
         * Play Setup's root page: the setting [rows] of [setupScope], each opened through [open] (named [clickLabel] for
         * accessibility), then the row that switches to the other scope through [onSwitchScope]
         * (NovaArtworkStudioLambda17 kind 1, which keeps each row's focus), then [footer].
         * NovaLibraryActivityExternalSyntheticLambda62 (classId 2) runs it again.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal fun NovaPlaySetupRootPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, setupScope: NovaPlaySetupScope, rows: List<*>,
            open: NovaGameDetailActivityExternalSyntheticLambda55, clickLabel: String,
            footer: androidx.compose.runtime.internal.ComposableLambdaImpl, onSwitchScope: Function0<*>,
            composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(0x4E505352)
            androidx.compose.runtime.r8.runComposable(c) {
                val requesters = remember { mutableMapOf<Any?, Any?>() }
                val lastFocused = remember { mutableStateMapOf<Any?, Any?>() }
                val focusedScope = remember { mutableStateOf<Any?>(setupScope) }
                val focusIndex = remember { mutableIntStateOf(0) }
                val focusedRow = remember { mutableStateOf<Any?>(null) }
                val switchFocused = remember { mutableStateOf<Any?>(false) }
                Column {
                    NovaArtworkStudioLambda17(rows, onSwitchScope, setupScope, scope, open, clickLabel, requesters, lastFocused, focusedScope,
                        focusIndex, focusedRow, switchFocused)(this, androidx.compose.runtime.currentComposer, 0)
                    footer(androidx.compose.runtime.currentComposer, 0)
                }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryActivityExternalSyntheticLambda62(scope, setupScope, rows, open, clickLabel, footer,
                onSwitchScope, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /**
         * One Play Setup row's options page: the page's [PlaySetupPage.Options.bands], then [content] (a column's content:
         * the row's options), then the page's footer. NovaLibraryPanelsKtExternalSyntheticLambda2 (classId 3) runs it again.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal fun NovaPlaySetupOptionsPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, page: PlaySetupPage.Options,
            content: (Any?, Any?, Any?) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
            val c = composer.startRestartGroup(0x4E50534F)
            androidx.compose.runtime.r8.runComposable(c) {
                Column {
                    page.bands?.invoke()
                    content(this, androidx.compose.runtime.currentComposer, 0)
                    if (page.footer.isNotEmpty()) Text(page.footer, color = Color(0xFFB8C0CC))
                }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryPanelsKtExternalSyntheticLambda2(scope, page, content, changed, default, 3)
                as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /**
         * Play Setup's plan page: the plan's mode, its lines and facts, then the host copy's [recovery] (its line and the
         * action that copies this device's settings to the host) when there is one.
         * NovaLibraryPanelsKtExternalSyntheticLambda2 (classId 4) runs it again.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal fun NovaPlaySetupPlanPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, page: PlaySetupPage.Plan,
            recovery: NovaHostCopyRecovery?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
            val c = composer.startRestartGroup(0x4E505350)
            androidx.compose.runtime.r8.runComposable(c) {
                Column(Modifier.testTag("nova-play-setup-plan-page")) {
                    Text(page.plan.mode, color = Color(0xFFE8ECF2))
                    page.plan.lines.filterIsInstance<String>().forEach { Text(it, color = Color(0xFFE8ECF2)) }
                    page.plan.facts.filterIsInstance<NovaPlaySetupFact>().forEach { NovaPlaySetupFact(it) }
                    if (recovery != null) {
                        Text(recovery.line, color = Color(0xFFB8C0CC))
                        TextButton(recovery.onUseDeviceSetting, enabled = recovery.enabled && !recovery.busy) {
                            Text(stringResource(R.string.nova_host_copy_use_device_setting))
                        }
                    }
                }
            }
            c.endRestartGroup()?.updateScope(NovaLibraryPanelsKtExternalSyntheticLambda2(scope, page, recovery, changed, default, 4)
                as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /** The hero card's cover while no artwork is loaded: the title, and the subtitle unless blank. */
        @Composable
        @JvmName("NovaLibraryHeroFallbackArtworkContent")
        fun NovaLibraryHeroFallbackArtwork(title: String, subtitle: String, modifier: Modifier) =
            Column(modifier.padding(6.dp)) {
                Text(title, color = Color.White, style = MaterialTheme.typography.labelMedium)
                if (subtitle.isNotBlank()) Text(subtitle, color = Color(0xFFB8C0D0), style = MaterialTheme.typography.labelSmall)
            }

        /** The optimized build's call form of [NovaLibraryHeroFallbackArtwork]; NovaHostConsoleKtExternalSyntheticLambda4 (13) restarts it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun NovaLibraryHeroFallbackArtwork(title: String, subtitle: String, modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(0x4E4C4846)
            androidx.compose.runtime.r8.runComposable(c) { NovaLibraryHeroFallbackArtwork(title, subtitle, modifier) }
            c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(title, subtitle, modifier, changed, 13)
                as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /** The network rules of a host: a row per rule (its conditions); pressing one hands the rule to [onAction]. */
        @Composable
        @JvmName("RuleListContent")
        fun RuleList(rules: com.calmerix.nova.network.HostNetworkRules, snapshots: List<*>, onAction: (Any?) -> Unit) =
            Column {
                rules.rules.forEach { rule ->
                    com.calmerix.nova.ui.panel.NovaRow("${rule.transport.wire} · ${rule.metered.wire} · ${rule.novaVpn.wire} · ${rule.hostConnection.wire}", { onAction(rule) })
                }
            }

        /** The optimized build's call form of [RuleList]; NovaHostConsoleKtExternalSyntheticLambda4 (16) restarts it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun RuleList(rules: com.calmerix.nova.network.HostNetworkRules, snapshots: List<*>, onAction: Function1<*, *>,
            composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(0x4E52554C)
            androidx.compose.runtime.r8.runComposable(c) { RuleList(rules, snapshots, onAction as (Any?) -> Unit) }
            c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(rules, snapshots, onAction, changed, 16)
                as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /** The Steam choice page's body: its message, then a row per [NovaSteamLaunchChoice]; a row leaves the page, then [onChoice] answers. */
        @Composable
        @JvmName("NovaSteamDecisionPageContent")
        fun NovaSteamDecisionPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, decision: NovaDesktopSteamLaunchDecision,
            onChoice: NovaGameDetailActivityExternalSyntheticLambda46) {
            Text(stringResource(R.string.nova_steam_choice_message), color = Color(0xFFB8C0CC))
            val titles = androidx.compose.ui.res.stringArrayResource(R.array.nova_steam_choices)
            val subtitles = androidx.compose.ui.res.stringArrayResource(R.array.nova_steam_choice_captions)
            NovaSteamLaunchChoice.entries.forEach { choice ->
                NovaHaptics.NovaSteamChoiceRow(titles[choice.ordinal], subtitles[choice.ordinal], false, { scope.leaveThen { onChoice(choice) } },
                    "", true, Modifier, "", false, true, androidx.compose.runtime.currentComposer, 0, 0)
            }
        }

        /** The optimized build's call form of [NovaSteamDecisionPage]; NovaHostConsoleKtExternalSyntheticLambda4 (17) restarts it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun NovaSteamDecisionPage(scope: com.calmerix.nova.ui.panel.NovaPageScopeImpl, decision: NovaDesktopSteamLaunchDecision,
            onChoice: NovaGameDetailActivityExternalSyntheticLambda46, composer: androidx.compose.runtime.Composer, changed: Int) {
            val c = composer.startRestartGroup(0x4E535444)
            androidx.compose.runtime.r8.runComposable(c) { NovaSteamDecisionPage(scope, decision, onChoice) }
            c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(scope, decision, onChoice, changed, 17)
                as (androidx.compose.runtime.Composer, Int) -> Unit)
        }

        /** The library's stage in the optimized build's 11-argument form, as [NovaLibraryStageRestart] calls it (NovaLibraryStage.kt). */
        @JvmStatic
        fun NovaLibraryStage(games: List<Any?>, game: com.calmerix.nova.shared.polaris.model.PolarisGame, selectedGameId: String,
            apiClient: com.calmerix.nova.api.PolarisApiClient, showSubtitle: Boolean, onSelect: Function1<Any?, Any?>, onOpen: Function1<Any?, Any?>,
            identityContent: Function3<Any?, Any?, Any?, Any?>, posterSlot: Function2<Any?, Any?, Any?>, positionLabel: String, railLabel: String,
            composer: androidx.compose.runtime.Composer, changed: Int) = com.calmerix.nova.ui.NovaLibraryStage(games, game, selectedGameId, apiClient,
            showSubtitle, onSelect, onOpen, identityContent, posterSlot, positionLabel, railLabel, composer, changed)

        /** [games] with their play time's read stamp cleared, so two reads of one library compare equal (GameLambda58 case 26). */
        @JvmStatic
        fun withoutReadStamps(games: List<com.calmerix.nova.shared.polaris.model.PolarisGame>): List<com.calmerix.nova.shared.polaris.model.PolarisGame> =
            games.map { game -> game.playTime?.let { game.copy(playTime = it.copy(readAt = 0)) } ?: game }
    }

    enum class SpaceLaunchAvailability { Launchable, ActiveHere, ActiveElsewhere }
}
