/*
 * Decides whether a game launch may go ahead with a host-resolved optimization profile, then
 * passes that decision to the main thread. invoke first snapshots the launch flags and display
 * size. A labeled run block then checks, in a fixed order, the API client, the host's identity and
 * capabilities, whether to sync the profile, a bitrate cap, reuse or fetch of a preflight payload,
 * and a final envelope check; each exit yields a LaunchOptimizationDecision. A blocked decision
 * goes to showLaunchPolicyBlocked. Any other decision is stored in the shared
 * NovaLaunchPolicyGateStore under a random token, and that token is passed to
 * continueLaunchThroughPolicyGate.
 */
package com.calmerix.nova

import android.content.Intent
import com.calmerix.nova.api.PolarisApiRejectedException
import com.calmerix.nova.api.PolarisLaunchHostKind
import com.calmerix.nova.manager.LaunchOptimizationPreflightSelection
import com.calmerix.nova.manager.LaunchOptimizationRequestEnvelope
import com.calmerix.nova.manager.LaunchRefusalReason
import com.calmerix.nova.manager.LaunchTopologyEnvelope
import com.calmerix.nova.manager.NovaLaunchPolicyGateStore
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.NovaTier
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaSpaceUiState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref.BooleanRef
import org.json.JSONObject
import java.util.UUID

// Resolves the launch optimization decision off the main thread, then hands it back to the
// main thread either as a policy block or through a launch policy gate token.
class GameLaunchContinuation(
    private val game: Game,
    private val isMetered: BooleanRef,
    private val optimizationRequestedFps: Float,
    private val displayModeExplicit: BooleanRef,
    private val willStreamHdr: BooleanRef,
    private val launchPolicyFingerprint: String,
    private val gateGeneration: Long,
    private val gateIntent: Intent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val appName = game.appName ?: ""
        // Each BooleanRef is read once here, so the whole decision uses these values; a later
        // write to the shared Ref is not seen by this run.
        val captured_isMetered = isMetered.element
        val captured_width = game.displayWidth
        val captured_height = game.displayHeight
        val captured_fps = optimizationRequestedFps
        val captured_explicitDisplayMode = displayModeExplicit.element
        val captured_hdrRequested = willStreamHdr.element
        // Watch or resume sessions with a known stream size always sync the profile.
        val captured_shouldSync = (game.watchOnlyRequested || game.resumeExistingRequested) &&
                                  game.watchStreamWidth > 0 && game.watchStreamHeight > 0
        val captured_appId = game.appId
        // The identity falls back in order: a non-blank appUUID, then a positive appId as text,
        // then appName. For example, a blank UUID with appId 42 gives "42"; with appId 0 it gives
        // appName, which may be empty.
        val appUUID = game.appUUID?.takeIf { it.isNotBlank() }
            ?: if (captured_appId > 0) captured_appId.toString() else appName
        val launchProfilePreference = game.launchProfilePreference.takeIf { it.isNotBlank() }
            ?: NovaHaptics.load(game, appUUID, appName)

        // Every return@optimizationBlock below ends the chain of checks with its decision. The
        // first failing check wins, and no later check runs.
        val launchOptimizationDecision: Game.LaunchOptimizationDecision = run optimizationBlock@{
            val novaCustomApiClient = game.novaApiClient
            if (novaCustomApiClient == null) {
                return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                    launchProfilePreference, LaunchRefusalReason.HOST_UNREACHABLE)
            }
            // If host identification throws, the launch is refused as if the host could not be
            // reached, rather than guessing the host kind.
            val launchHostKind: PolarisLaunchHostKind = try {
                novaCustomApiClient.identifyLaunchHost()
            } catch (throwable: Exception) {
                LimeLog.logger.severe("Nova: Launch identity failed closed: ${throwable.message}")
                return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                    launchProfilePreference, LaunchRefusalReason.HOST_UNREACHABLE)
            }
            // A stock host is not a refusal: the decision carries no optimization payload, and the
            // launch keeps the local settings.
            if (launchHostKind == PolarisLaunchHostKind.NON_POLARIS) {
                LimeLog.logger.info(
                    "Nova: Stock host confirmed; launching with local settings and no resolvedProfile marker")
                return@optimizationBlock Game.LaunchOptimizationDecision(
                    null, false, launchProfilePreference, false)
            }
            // Only CURRENT_POLARIS passes this point, so any other non-stock kind is refused as
            // HOST_TOO_OLD.
            if (launchHostKind != PolarisLaunchHostKind.CURRENT_POLARIS) {
                LimeLog.logger.severe(
                    "Nova: Legacy or unknown host cannot prove deterministic launch authority")
                return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                    launchProfilePreference, LaunchRefusalReason.HOST_TOO_OLD)
            }
            val launchCapabilities = novaCustomApiClient.getLaunchCapabilities()
            // The host's bitrate ceiling is trusted only from 1000 up and is clamped to 500000; a
            // missing or smaller value gives 300000. For example, 800 gives 300000, 750000 gives
            // 500000 and 20000 stays 20000.
            val hostManualBitrateMaximumKbps = launchCapabilities
                ?.features
                ?.manualBitrateMaxKbps
                ?.takeIf { it >= 1_000 }
                ?.let { minOf(it, 500_000) }
                ?: 300_000
            // Stored launch JSON that fails to parse is treated as having no explicit FPS
            // override, so it does not abort the launch here.
            val explicitFpsOverrideRequested = try {
                NovaSpaceUiState.hasExplicitFpsOverride(
                    captured_fps,
                    game.launchOptimizationJson?.let { JSONObject(it) }
                )
            } catch (e: Exception) {
                false
            }
            // This is true only for a PyroWave SDR launch whose stored payload has a planner
            // choice and a trusted profile. Its auto-safe resolution must equal the captured size,
            // and both dimensions must be locked. A missing payload or any exception gives false.
            val trustedPyroTarget = game.wantsPyroWaveSdrForLaunch() && run {
                runCatching {
                    val settings = game.launchOptimizationJson?.let(::JSONObject)
                        ?: return@runCatching false
                    settings.optString("display_planner_choice").isNotBlank() &&
                        PolarisProfileSync.hasTrustedResolvedProfile(settings) &&
                        PolarisProfileSync.resolveAutoSafeResolution(0, 0, settings).let {
                            it.width == captured_width && it.height == captured_height
                        } &&
                        PolarisProfileSync.resolvedFieldIsLocked(settings, "display_width") == true &&
                        PolarisProfileSync.resolvedFieldIsLocked(settings, "display_height") == true
                }.getOrDefault(false)
            }
            // The checks run in order: watch or resume sync, then the trusted PyroWave target,
            // then the launch profile's options.
            val shouldSyncProfile = captured_shouldSync || trustedPyroTarget ||
                run shouldSyncProfile@{
                    val settings = ProfilesManager.getInstance()
                        .getProfile(game.launchProfileUuid)
                        ?.options
                    // With a "stability" preference the profile's options are ignored, and only
                    // the FPS-override rule below can ask for a sync.
                    if (settings != null &&
                        !launchProfilePreference.equals("stability", ignoreCase = true)) {
                        // Any list_* key forces a sync. Otherwise, any selected tier other than
                        // CUSTOM also forces one.
                        if (settings.containsKey("list_resolution") ||
                            settings.containsKey("list_fps") ||
                            settings.containsKey("list_resolution_fps")) {
                            return@shouldSyncProfile true
                        }
                        val selectedTier = NovaStreamSettings.selected(settings)
                        if (selectedTier != NovaTier.CUSTOM) return@shouldSyncProfile true
                    }
                    // As a last resort, an explicit FPS override asks for a sync unless the
                    // preference is already "high_fps".
                    explicitFpsOverrideRequested &&
                        !launchProfilePreference.equals(
                            "high_fps", ignoreCase = true)
                }
            // Profile apps never get profile settings applied, even when a sync was wanted.
            val applyProfileSettings = shouldSyncProfile &&
                !WorkerLaunchContract.isProfileApp(appUUID)
            // The metered or normal bitrate is then clamped to the host ceiling. For example, a
            // bitrate of 400000 against a 300000 ceiling sends 300000.
            var activeKbps = if (captured_isMetered) {
                game.prefConfig.meteredBitrate
            } else {
                game.prefConfig.bitrate
            }
            if (activeKbps > hostManualBitrateMaximumKbps) {
                activeKbps = hostManualBitrateMaximumKbps
            }
            // The bitrate counts as locked on metered links, or when PyroWave is forced for an app
            // that is not a profile app.
            val bitrateExplicit = captured_isMetered ||
                                  (!WorkerLaunchContract.isProfileApp(appUUID) &&
                                   game.prefConfig.videoFormat == PreferenceConfiguration.FormatOption.FORCE_PYROWAVE)
            val requestEnvelope = LaunchOptimizationRequestEnvelope(
                captured_width, captured_height, captured_fps,
                applyProfileSettings, activeKbps, bitrateExplicit
            )
            val launchTopology = game.requestedLaunchTopology()
            // Any one of these four signals marks the topology as explicitly chosen by the user.
            val topologyExplicitlyRequested =
                captured_explicitDisplayMode ||
                game.mirrorDesktop ||
                game.forcePrivateAfterSteamClose ||
                game.streamMode.isNotBlank()
            // By default there is no trusted payload, and the host resolves against the fresh
            // request envelope.
            var preflightSelection = LaunchOptimizationPreflightSelection(
                null, requestEnvelope)

            // Reuse a trusted preflight payload only while it still fits the launch envelope.
            if (!game.wantsPyroWaveSdrForLaunch()) run preflightBlock@{
                val rawPreflight = game.launchOptimizationJson
                // If there is no stored payload, the default selection stays, and the host is
                // asked below.
                if (rawPreflight.isNullOrBlank()) return@preflightBlock
                try {
                    val libraryPreflight = JSONObject(rawPreflight)
                    // A stored payload that is not trusted blocks the launch outright instead of
                    // falling back to a fresh host request.
                    if (!PolarisProfileSync.hasTrustedResolvedProfile(libraryPreflight)) {
                        return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                            launchProfilePreference,
                            LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC)
                    }
                    val hostRefreshRate = Game.getMaxSupportedRefreshRate(game.streamingDisplay)
                    // A payload with this normalization reason is never reused, even when it fits
                    // the envelope.
                    val aggressiveResolutionResolved =
                        libraryPreflight.optString(
                            "normalization_reason",
                            ""
                        ) == "nova_play_setup_override"
                    // This result only chooses the log message below. Its identity falls back to
                    // appId or an empty string, not to appName.
                    val preflightTopologyMatches = LaunchTopologyEnvelope.matches(
                        libraryPreflight,
                        game.appUUID?.takeIf(String::isNotBlank)
                            ?: game.appId.takeIf { it > 0 }?.toString().orEmpty(),
                        launchTopology,
                        topologyExplicitlyRequested,
                        game.mirrorDesktop,
                        game.forcePrivateAfterSteamClose
                    )
                    // A null result means the stored payload still fits the current HDR, refresh,
                    // bitrate, size, FPS, topology and encoder request.
                    val violation = game.launchEnvelopeViolation(
                        libraryPreflight,
                        captured_hdrRequested,
                        hostRefreshRate,
                        bitrateExplicit,
                        activeKbps,
                        captured_width,
                        captured_height,
                        captured_fps,
                        applyProfileSettings,
                        launchProfilePreference.equals(
                            "high_fps", ignoreCase = true),
                        launchTopology,
                        topologyExplicitlyRequested,
                        game.mirrorDesktop,
                        game.forcePrivateAfterSteamClose,
                        game.encoderBackend
                    )
                    // On reuse, resolverRequest is null, so launchRequest below falls back to
                    // requestEnvelope, and no host request is made.
                    if (violation == null && !aggressiveResolutionResolved) {
                        preflightSelection =
                            LaunchOptimizationPreflightSelection(
                                libraryPreflight,
                                null
                            )
                    } else {
                        preflightSelection = LaunchOptimizationPreflightSelection(
                            null, requestEnvelope)
                        val lifecycleMessage = when {
                            !preflightTopologyMatches ->
                                "Nova: Discarding preflight values after app or topology intent changed"
                            else ->
                                "Nova: Discarding preflight values after the launch envelope changed"
                        }
                        LimeLog.logger.info(lifecycleMessage)
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or the checks above refuses the launch. A
                    // return@optimizationBlock inside the try is not caught here.
                    LimeLog.logger.warning("Nova: Rejecting malformed preflight optimization payload")
                    return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                        launchProfilePreference,
                        LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC)
                }
            }

            val launchRequest = preflightSelection.resolverRequest ?: requestEnvelope
            val preflight = try {
                // The host is asked only when no trusted payload was chosen. The final codec
                // argument is set only for forced PyroWave on apps that are not profile apps;
                // otherwise it is "".
                preflightSelection.trustedPreflight ?: novaCustomApiClient.getOptimization(
                    getModel(),
                    appUUID,
                    launchProfilePreference,
                    game.requestedLaunchTopology(),
                    topologyExplicitlyRequested,
                    game.mirrorDesktop,
                    game.forcePrivateAfterSteamClose,
                    launchRequest.width,
                    launchRequest.height,
                    launchRequest.fps,
                    launchRequest.displayLocked,
                    launchRequest.bitrateKbps,
                    launchRequest.bitrateLocked,
                    captured_hdrRequested,
                    Game.getMaxSupportedRefreshRate(game.streamingDisplay),
                    true,
                    game.encoderBackend,
                    hostManualBitrateMaximumKbps,
                    if (game.prefConfig.videoFormat ==
                        PreferenceConfiguration.FormatOption.FORCE_PYROWAVE &&
                        !WorkerLaunchContract.isProfileApp(appUUID)) {
                        hdrQueryCodec(game.prefConfig.videoFormat)
                    } else {
                        ""
                    }
                )
            } catch (rejected: PolarisApiRejectedException) {
                // A host rejection becomes a HOST_REFUSED decision that carries the host's error
                // text, instead of propagating.
                return@optimizationBlock Game.LaunchOptimizationDecision(
                    null, true, launchProfilePreference, false,
                    rejected.rejection.error,
                    LaunchRefusalReason.HOST_REFUSED
                )
            }
            // A null result from the host is treated as an unreachable host.
            if (preflight == null) {
                return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                    launchProfilePreference, LaunchRefusalReason.HOST_UNREACHABLE)
            }
            val preflightSource = preflight.optString("source", "unknown")
            LimeLog.logger.info("Nova: Launch optimization loaded source=$preflightSource mode=${preflight.optString("display_mode", "")}")
            // A freshly fetched payload must pass the same trust check that a stored one does.
            if (!PolarisProfileSync.hasTrustedResolvedProfile(preflight)) {
                return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                    launchProfilePreference,
                    LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC)
            }
            // Through the elvis operator, a null violation returns the accepted decision with the
            // host ceiling. Otherwise the violation value itself becomes the refusal reason below.
            val returnedEnvelopeViolation = game.launchEnvelopeViolation(
                preflight,
                captured_hdrRequested,
                Game.getMaxSupportedRefreshRate(game.streamingDisplay),
                bitrateExplicit,
                activeKbps,
                captured_width,
                captured_height,
                captured_fps,
                applyProfileSettings,
                launchProfilePreference.equals("high_fps", ignoreCase = true),
                launchTopology,
                topologyExplicitlyRequested,
                game.mirrorDesktop,
                game.forcePrivateAfterSteamClose,
                game.encoderBackend
            ) ?: return@optimizationBlock Game.LaunchOptimizationDecision(
                preflight, false, launchProfilePreference, true,
                manualBitrateMaximumKbps = hostManualBitrateMaximumKbps
            )
            LimeLog.logger.severe(
                "Nova: Rejecting resolved profile outside the launch envelope: ${returnedEnvelopeViolation.name}")
            return@optimizationBlock Game.loadLaunchOptimizationBlocked(
                launchProfilePreference, returnedEnvelopeViolation)
        } // end of launchOptimizationDecision

        // A blocked decision only updates the UI, and only while the runtime is active. It returns
        // before any gate token is registered.
        if (launchOptimizationDecision.policyBlocked) {
            game.runOnMainIfRuntimeActive {
                game.showLaunchPolicyBlocked(gateGeneration, gateIntent, launchOptimizationDecision)
            }
            return
        }

        // Register the decision under a fresh gate token, dropping expired entries first
        val gateToken = synchronized(NovaLaunchPolicyGateStore) {
            // The purge and the insert run while holding the lock on NovaLaunchPolicyGateStore.
            // Expiry is compared with System.nanoTime, so wall-clock changes do not affect it.
            val now = System.nanoTime()
            val iterator = NovaLaunchPolicyGateStore.entries.entries.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().value.expiresAtNanos <= now) {
                    iterator.remove()
                }
            }
            // A fresh random token keys the entry. The optimization is stored as JSON text (null
            // when absent), and the entry expires lifetimeNanos from now.
            val token = UUID.randomUUID().toString()
            NovaLaunchPolicyGateStore.entries[token] = NovaLaunchPolicyGateStore.Entry(
                launchPolicyFingerprint,
                NovaLaunchPolicyGateStore.Decision(
                    launchOptimizationDecision.manualBitrateMaximumKbps,
                    launchOptimizationDecision.optimization?.toString(),
                    launchOptimizationDecision.profilePreference,
                    launchOptimizationDecision.resolvedProfileTrusted),
                now + NovaLaunchPolicyGateStore.lifetimeNanos)
            token
        }
        // The token is handed to the main thread together with the same fingerprint stored in the
        // entry, and only while the runtime is active.
        game.runOnMainIfRuntimeActive {
            game.continueLaunchThroughPolicyGate(gateGeneration, gateIntent, gateToken, launchPolicyFingerprint)
        }
    }
}
