/*
 * Runs one of about thirty small actions chosen by classId, as a no-argument function object over
 * two untyped values. Each branch casts first and second to the types it needs. Some branches
 * build the host details notice, and some guard a Bluetooth controller link. Others clear or save
 * a working baseline under the store's lock, move panel and settings focus, delete a settings
 * profile, or forward the captured value to a callback. Class 0 returns a page, classes 2 and 3
 * return an Outcome, and the rest return Unit. baselineSaveOutcome holds class 3's logic.
 */
package com.calmerix.nova.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.HapticFeedbackConstants
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.ComposeView
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.GameLambda80
import com.calmerix.nova.PcView
import com.calmerix.nova.api.LiveTuningReducer
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport.LinkCallback
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport.Step
import com.calmerix.nova.binding.input.driver.SteamControllerTransport.Failure
import com.calmerix.nova.diagnostics.NovaMomentReport.Snapshot
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.RequestedEntry
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow.Outcome
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore.Saved
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.PairingManager.PairState
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.NovaUpdateRelease
import com.calmerix.nova.preferences.isEnabled
import com.calmerix.nova.profiles.ProfilesAdapter
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.profiles.SettingsProfile
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaUseDefault
import java.util.UUID
import kotlin.jvm.internal.Ref

/** Actions over two captured values; [classId] selects the action. */
class NovaHostSheetLambda7(
    val first: Any?,
    val classId: Int,
    val second: Any?
) : () -> Any? {
    /**
     * Gets its result by branching on classId. A value of the wrong type in first or second throws
     * ClassCastException at the cast.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val context = first as PcView
                val details = second as ComputerDetails
                // The notice body is built as a list of lines joined with newlines. The trailing
                // arguments are null and the close label.
                return NovaCommonPage.Notice(
                    "details",
                    context.getString(R.string.title_details),
                    buildList {
                        add(
                            context.getString(
                                R.string.nova_host_details_status,
                                context.getString(
                                    when (details.state) {
                                        ComputerDetails.State.ONLINE -> R.string.nova_host_details_online
                                        ComputerDetails.State.OFFLINE -> R.string.nova_host_details_offline
                                        else -> R.string.nova_host_details_checking
                                    }
                                )
                            )
                        )
                        // The active address string is shown on its own line and also used to
                        // filter the fallback list below.
                        val preferredAddress = details.activeAddress?.toString()
                        preferredAddress?.let {
                            add(context.getString(R.string.nova_host_details_address, it))
                        }
                        val fallbackAddresses = listOf(
                            details.localAddress,
                            details.remoteAddress,
                            details.ipv6Address,
                            details.manualAddress
                        )
                            .mapNotNull { it?.toString() }
                            .filter { it != preferredAddress }
                            .distinct()
                        // The other-addresses line is left out entirely when nothing remains after
                        // filtering.
                        if (fallbackAddresses.isNotEmpty()) {
                            add(
                                context.getString(
                                    R.string.nova_host_details_other_addresses,
                                    fallbackAddresses.joinToString(", ")
                                )
                            )
                        }
                        // A blank MAC address is treated like a missing one.
                        details.macAddress?.ifBlank { null }?.let {
                            add(context.getString(R.string.nova_host_details_mac, it))
                        }
                        // A null pair state adds no line, and any state other than PAIRED shows
                        // no.
                        details.pairState?.let {
                            val paired = context.getString(
                                if (it == PairState.PAIRED)
                                    R.string.nova_host_details_yes
                                else
                                    R.string.nova_host_details_no
                            )
                            add(context.getString(R.string.nova_host_details_paired, paired))
                        }
                        // A running game id of 0 means nothing is playing, so no playing line is
                        // added.
                        if (details.runningGameId != 0) {
                            // Prefer the owner's device name, then the owner name, then a plain "yes".
                            val ownerDisplayName = (details.currentGameOwnerDeviceName
                                ?.ifBlank { null }
                                ?: details.currentGameOwnerName?.ifBlank { null })
                                ?: context.getString(R.string.nova_host_details_yes)
                            add(context.getString(R.string.nova_host_details_playing, ownerDisplayName))
                        }
                        // The HTTPS port line appears only for a positive port.
                        if (details.httpsPort > 0) {
                            add(context.getString(R.string.nova_host_details_https_port, details.httpsPort))
                        }
                        details.uuid.ifBlank { null }?.let {
                            add(context.getString(R.string.nova_host_details_id, it))
                        }
                        details.name.ifBlank { null }?.let {
                            // The name is inserted at index 0, so it heads the notice even though
                            // it is added last.
                            add(0, context.getString(R.string.nova_host_details_name, it))
                        }
                    }.joinToString("\n"),
                    null,
                    context.getString(R.string.nova_panel_close),
                )
            }
            1 -> {
                // Class 1 fails the link with an IO failure unless its current step is CONNECT or
                // DISCOVER. A null op gives a null step, which matches neither, so the link is
                // failed as well.
                val onPinned = first as LinkCallback
                val transport = second as SteamControllerBleTransport
                if (onPinned.link.op?.step != Step.CONNECT &&
                    onPinned.link.op?.step != Step.DISCOVER
                ) {
                    transport.fail(onPinned.link, Failure.IO)
                }
            }
            2 -> {
                val flow = first as NovaWorkingBaselineFlow
                val entry = second as RequestedEntry
                val store = flow.store
                var cleared = false
                // clearLocked runs while holding the store's monitor, the same lock that
                // baselineSaveOutcome takes around saveLocked.
                synchronized(store) {
                    try {
                        cleared = store.clearLocked(entry)
                    } catch (e: RuntimeException) {
                        // A failed clear is reported as a storage failure.
                    }
                }
                // A false return and a thrown RuntimeException both leave cleared false and map to
                // STORAGE_FAILED.
                return if (cleared) Outcome.CLEARED else Outcome.STORAGE_FAILED
            }
            3 -> return baselineSaveOutcome()
            4 -> {
                val p = first as NovaPageScopeImpl
                val back = second as NovaUseDefault
                // Class 4 acts only for the top page. It pops the panel, closes it when pop
                // returns false, and then runs the back action.
                if (p.isTop) {
                    if (!p.panel.pop()) {
                        p.panel.close()
                    }
                    back.run()
                }
            }
            5 -> {
                val p = first as NovaPageScopeImpl
                val pending = second as MutableState<String?>
                if (p.isTop) {
                    // Class 5 sets the pending value to "auto", and only for the top page.
                    pending.value = "auto"
                }
            }
            6 -> {
                val host = first as NovaSettingsPageOpener
                val setting = second as NovaSettingDefinition
                host.onReset(setting)
            }
            7 -> {
                val opener = first as NovaSettingsPageOpener
                val back = second as NovaUseDefault
                // The preview is cleared using the owner as a Long, and then the owner is set to
                // null. A repeated call therefore skips the clear and only runs back.
                opener.menuOpacity.owner?.let { NovaMenuOpacityPreview.clear(it.toLong()) }
                opener.menuOpacity.owner = null
                back.run()
            }
            8 -> {
                val manager = first as ProfilesManager
                val listener = second as NovaGameDetailActivityLambda23
                manager.listeners.remove(listener)
            }
            9 -> {
                val focus = first as NovaSettingsFocus
                val state = (second as MutableState<NovaSettingsUiState>).value
                // The candidate is the first visible setting other than the app version row, or
                // null when no other row is visible.
                val target =
                    state.visibleSettings.firstOrNull { it.key != "nova_app_version" }?.key
                // The first visible key is only handed over when no row is enabled.
                val hasEnabledRow = state.visibleSettings.any {
                    isEnabled(it, state) && it.key != "nova_app_version"
                }
                // The pane key is "search" while a search is active. Otherwise it is the selected
                // category, or an empty string when none is selected.
                focus.enterPane(
                    if (state.isSearchActive) "search" else state.selectedCategoryKey.orEmpty(),
                    if (hasEnabledRow) null else target,
                )
            }
            10 -> {
                val remaining = first as Ref.IntRef
                val consume = second as () -> Unit
                // consume fires only when the count reaches exactly 0. A count of 2 fires on the
                // second call, and later calls go below 0 and never fire again.
                remaining.element--
                if (remaining.element == 0) consume()
            }
            11 -> {
                val onRelease = first as (NovaUpdateRelease) -> Unit
                val release = second as NovaUpdateRelease
                onRelease(release)
            }
            12 -> {
                val deleter = first as ProfilesAdapter
                val profile = second as SettingsProfile
                val profileId = profile.uuid
                val manager = deleter.profilesManager
                (manager.profiles as MutableMap<UUID, SettingsProfile>).remove(profileId)
                // Deleting the active profile also clears the active id, so it does not point at a
                // removed profile.
                if (profileId == manager.activeProfileId) {
                    manager.activeProfileId = null
                }
                manager.notifyListeners()
                // The profiles are saved through the manager's app context when it has one, and
                // then again through the adapter's context.
                manager.appContext?.let { manager.save(it) }
                manager.save(deleter.context)
            }
            13 -> {
                val applyCallback = first as (Any?, Any?) -> Unit
                val state = second as NovaArtworkStudioState
                // Class 13 forwards the selected candidate and the current selections together.
                applyCallback(state.selectedCandidate, state.selections)
            }
            14 -> {
                val search = first as (String) -> Unit
                val title = second as MutableState<String>
                // Surrounding whitespace is trimmed from the title before the search runs.
                search(title.value.trim())
            }
            15 -> {
                val inspect = first as (PolarisArtworkMatchCandidate) -> Unit
                val candidate = second as PolarisArtworkMatchCandidate
                inspect(candidate)
            }
            16 -> {
                val launch = first as (PolarisArtworkChoice) -> Unit
                val choice = second as PolarisArtworkChoice
                launch(choice)
            }
            17 -> {
                val session = first as NovaCommandCenterHostStatus
                val result = second as () -> Unit
                // The callback runs only while this session's generation is still current in the
                // registry, so calls from a replaced session are dropped.
                if (session.registry.isCurrent(session.generation)) {
                    result()
                }
            }
            18 -> {
                val host = first as ComposeView
                val deck = second as NovaCompanionCommandDeckView
                // Reads the app's default preferences file by name. Haptics default to on when the
                // key is absent.
                val prefs = host.context.getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(host.context),
                    Context.MODE_PRIVATE
                )
                if (prefs.getBoolean("nova_haptic_feedback", true)) {
                    host.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }
                // END_SESSION is sent whether or not haptic feedback ran.
                deck.onAction(NovaCompanionCommandActionId.END_SESSION)
            }
            19 -> {
                val activity = first as NovaGameDetailActivity
                val profile = second as String
                // The override is stored before revalidation, so revalidateLaunchProfile sees the
                // new profile.
                activity.launchProfileOverride = profile
                activity.revalidateLaunchProfile()
            }
            20 -> {
                val activity = first as NovaGameDetailActivity
                val panelFolded = second as MutableState<Boolean>
                // The panel is unfolded before the play setup opens at the stored button focus.
                panelFolded.value = false
                activity.openPlaySetup(activity.playSetupButtonFocus)
            }
            21 -> {
                val onPick = first as (NovaPlaySetupScope) -> Unit
                val scope = second as NovaPlaySetupScope
                // Picks the opposite scope: EVERY_GAME becomes THIS_GAME, and any other scope
                // becomes EVERY_GAME.
                onPick(
                    if (scope == NovaPlaySetupScope.EVERY_GAME) NovaPlaySetupScope.THIS_GAME
                    else NovaPlaySetupScope.EVERY_GAME
                )
            }
            22 -> {
                val handler = first as AndroidUriHandler
                val url = second as String
                handler.openUri(url)
            }
            23 -> {
                val history = first as NovaHostConsoleHistory
                val attachedWebView = second as MutableState<WebView?>
                // Nothing happens without an attached WebView. Otherwise the starting URL and time
                // are recorded and the landing and gesture markers are reset before goBack runs.
                attachedWebView.value?.let { browser ->
                    history.backFrom = browser.url
                    history.backAt = history.now().toLong()
                    history.landed = null
                    history.gestured = false
                    browser.goBack()
                }
            }
            24 -> {
                val teardownBody = first as GameLambda80
                val waitForGraceful = second as () -> Unit
                // The teardown runs first, and only then is the graceful wait entered.
                teardownBody()
                waitForGraceful()
            }
            25 -> {
                val activity = first as NovaLauncherExportController
                val data = second as String
                // If the clipboard service is missing or not a ClipboardManager, the safe cast
                // gives null and nothing is copied.
                val manager = activity.activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                manager?.setPrimaryClip(
                    ClipData.newPlainText(
                        activity.activity.getString(R.string.nova_launcher_export_copy),
                        data,
                    ),
                )
            }
            26 -> {
                val fetch = first as NovaLauncherExportActions
                val identity = second as NovaLauncherTarget
                (fetch.pick as NovaLauncherExportControllerLambda1)(identity)
            }
            27 -> {
                val active = first as NovaLibraryActiveSessionUiState?
                val initializeEntry = second as (NovaLibraryActiveSessionUiState) -> Unit
                // The entry is initialized only when there is an active session, and a null
                // session does nothing.
                active?.let(initializeEntry)
            }
            28 -> {
                val state = first as NovaLibraryRecoveryUiState
                val onPrimary = second as State<(Any?) -> Unit>
                // The callback is read from the State at call time, so the latest one is used.
                onPrimary.value(state.primaryAction)
            }
            else -> {
                val actionKey = first as NovaLibraryRecoveryAction
                val onRecoveryAction = second as State<(NovaLibraryRecoveryAction) -> Unit>
                // As with class 28, the current callback is read from the State when the action
                // runs.
                onRecoveryAction.value(actionKey)
            }
        }
        return Unit
    }

    /**
     * Saves the current entry together with the retired snapshot from the reducer, and turns the
     * store's Saved result into a flow Outcome.
     */
    private fun baselineSaveOutcome(): Outcome {
        val flow = first as NovaWorkingBaselineFlow
        val retained = second as LiveTuningReducer
        val store = flow.store
        val current = retained.current as RequestedEntry
        val retired = retained.retired as Snapshot
        // saveLocked runs under the store's monitor, and any RuntimeException it throws is turned
        // into STORAGE_FAILED.
        val saved = synchronized(store) {
            try {
                store.saveLocked(current, retired)
            } catch (e: RuntimeException) {
                Saved.STORAGE_FAILED
            }
        }
        // Saved's constants in declaration order map onto the matching outcomes.
        return when (saved.ordinal) {
            0 -> Outcome.SAVED
            1 -> Outcome.REPLACED
            2 -> Outcome.READINGS_UNAVAILABLE
            // An ordinal past 3 reaches the throwing branch, so any Saved constant added later
            // needs a case here.
            3 -> Outcome.STORAGE_FAILED
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
