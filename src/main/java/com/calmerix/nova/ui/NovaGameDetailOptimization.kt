/*
 * Builds a Polaris optimization request for the game on the detail screen and returns the host's
 * JSON reply or null. Preferences are read through the preflight profile's overlay when that
 * profile exists, and the Play Setup resolution and frame rate are laid over them. Most request
 * fields come from those prefs or from the profile's options. The codec preference comes from
 * hdrQueryCodec. Only when that is empty and auto HDR applies does the code probe a cached device
 * decoder and the paired host's serverinfo, choosing between "hevc" and an empty string; a failed
 * probe yields the empty string rather than an exception.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import androidx.compose.runtime.MutableState
import com.calmerix.nova.LimeLog
import com.calmerix.nova.Symbol
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.hdrQueryCodec
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.NovaAutoHdrCodec
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.NovaTier
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.utils.ServerHelper
import kotlin.jvm.internal.Ref
import java.io.IOException
import org.json.JSONObject

/** Requests the Polaris quality-optimization payload for the selected game. */
internal suspend fun NovaGameDetailActivity.nextOptimizationOption(
    observedCapabilities: Ref.ObjectRef<PolarisCapabilities?>,
    apiClient: PolarisApiClient,
    activity: NovaGameDetailActivity,
    preflightChoice: Ref.ObjectRef<NetworkLaunchProfileChoice?>,
    deviceName: String,
    preference: String,
    optimizationMode: String,
    optimizationEncoder: String,
    optimizationCodec: PreferenceConfiguration.FormatOption,
    chosenResolution: MutableState<*>,
    chosenFps: MutableState<*>,
    currentGame: MutableState<*>,
    chosenCodec: MutableState<*>,
): JSONObject? {
    // Capabilities are fetched only while the shared ref is still empty, so later calls with the
    // same ref reuse the first answer.
    observedCapabilities.element = observedCapabilities.element ?: apiClient.getCapabilities()

    val preflight = preflightChoice.element
    val profileUuid = preflight?.profileUuid
    // An overlay scope exists only when the preflight choice carries a profile UUID; otherwise
    // readPreferences gets null and reads the base preferences.
    val profileScope = if (preflight != null && profileUuid != null) {
        ProfilesManager.getInstance().getOverlayingSharedPreferences(activity, profileUuid)
    } else {
        null
    }
    val prefs = PreferenceConfiguration.readPreferences(activity, profileScope)
    // On a metered network the request uses prefs.meteredBitrate and forces prioritizeNetwork to
    // true.
    val useBitrate = PolarisProfileSync.isMeteredNetwork(activity)

    // The game's Play Setup resolution and frame rate, where picked, win over prefs for any game;
    // what it leaves unpicked comes straight from prefs.
    val configuredResolution = run {
        val choice = chosenResolution.value as? NovaDisplayResolutionChoice
        val selectedFps = chosenFps.value as? Int
        var width = prefs.width
        var height = prefs.height
        val fps = prefs.fps
        // A mode such as "2560x1440" gives width 2560 and height 1440. With no choice the string
        // is empty, split gives [""], toIntOrNull returns null, and the prefs width and height
        // stay. A malformed part likewise keeps its prefs value.
        val dimensions = choice?.targetMode.orEmpty().split('x')
        dimensions.getOrNull(0)?.toIntOrNull()?.let { width = it }
        dimensions.getOrNull(1)?.toIntOrNull()?.let { height = it }
        // A picked rate of 120 becomes 120f; with nothing picked, or a non-Int value, prefs.fps is
        // used.
        val configuredFps = selectedFps?.toFloat() ?: fps.toFloat()
        NovaSpaceUiState.Request(fps = configuredFps, width = width, height = height)
    }
    // gameId falls back to the game's name when its id is blank. cloudLocked is true only when the
    // preference is not "stability" and the profile's options hold a list_resolution, list_fps or
    // list_resolution_fps key or select a tier other than CUSTOM. When no profile options are
    // found it is false.
    return apiClient.getOptimization(
        serverId = deviceName,
        gameId = (currentGame.value as PolarisGame).id.ifBlank { (currentGame.value as PolarisGame).name },
        preference = preference,
        renderer = optimizationMode,
        width = configuredResolution?.width ?: prefs.width,
        height = configuredResolution?.height ?: prefs.height,
        fps = configuredResolution?.fps?.toFloat() ?: prefs.fps.toFloat(),
        cloudLocked = ProfilesManager.getInstance().getProfile(preflight?.profileUuid)?.options?.let { options ->
            !preference.equals("stability", ignoreCase = true) && (options.containsKey("list_resolution") || options.containsKey("list_fps") || options.containsKey("list_resolution_fps") || NovaStreamSettings.selected(options) != NovaTier.CUSTOM)
        } ?: false,
        bitrateKbps = if (useBitrate) prefs.meteredBitrate else prefs.bitrate,
        prioritizeNetwork = useBitrate || (spaceGame == null && setUpDetailEffectiveCodec(chosenCodec) == PreferenceConfiguration.FormatOption.FORCE_PYROWAVE),
        enableHdr = prefs.enableHdr,
        displayRefreshHz = PolarisProfileSync.maxSupportedRefreshRate(ServerHelper.getActiveDisplay(activity, prefs)),
        rendererPreference = optimizationEncoder,
        codecPreference = hdrQueryCodec(optimizationCodec).ifEmpty {
            // Auto prediction runs only when every one of these holds: the codec is AUTO, HDR is
            // on, there is no space game, the game id is not a profile app, and no encoder
            // preference is set. Otherwise the codec preference is empty.
            if (
                optimizationCodec == PreferenceConfiguration.FormatOption.AUTO &&
                prefs.enableHdr &&
                spaceGame == null &&
                !(WorkerLaunchContract.isProfileApp((currentGame.value as PolarisGame).id)) &&
                optimizationEncoder.isBlank()
            ) {
                val stabilityPreference = preference.equals("stability", ignoreCase = true)
                // The decoder probe depends on a renderer string cached in the "GlPreferences"
                // file. An empty renderer skips the probe, which leaves the offer null and the
                // codec empty.
                val autoHdrRendererPreferences = getSharedPreferences("GlPreferences", Context.MODE_PRIVATE)
                val autoHdrRenderer = autoHdrRendererPreferences.getString("Renderer", "") ?: ""
                val autoHdrRendererFingerprint = autoHdrRendererPreferences.getString("Fingerprint", "") ?: ""
                // The cached renderer is only trusted while the build fingerprint is unchanged
                val autoHdrDeviceOffer = if (autoHdrRenderer.isNotEmpty() && autoHdrRendererFingerprint == Build.FINGERPRINT) {
                    runCatching {
                        FramePacingPolicy.initialize(this, autoHdrRenderer)
                        // The stability preference is passed into the HEVC decoder search, so
                        // "stability" and other preferences can pick different decoders.
                        val decoder = FramePacingPolicy.findProbableSafeDecoder(
                            -1,
                            MediaFormat.MIMETYPE_VIDEO_HEVC,
                            stabilityPreference,
                        )
                        // The offer's first flag is whether any HEVC decoder was found. The second
                        // is whether that decoder lists the HEVCProfileMain10HDR10 profile. Any
                        // exception here, including one from initialize, turns the whole offer
                        // into null.
                        NovaAutoHdrCodec.DeviceOffer(
                            decoder != null,
                            decoder?.let { selected ->
                                val hevcCapabilities = selected.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC)
                                hevcCapabilities.profileLevels.any {
                                    it.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10
                                }
                            } ?: false,
                        )
                    }.getOrNull()
                } else {
                    null
                }
                // The host is only queried when the device can decode HEVC Main10 HDR10
                val autoHdrCodecModes = if (autoHdrDeviceOffer != null && autoHdrDeviceOffer.hevcMain10Hdr10) {
                    runCatching {
                        // The pinned certificate comes from the launching intent. If it cannot be
                        // decoded, the block returns null, and the codec ends up empty without
                        // contacting the host.
                        val detailPairedCert = intent.getByteArrayExtra("nova.detail.serverCert")
                        val detailPairedClientCert = PolarisApiClient.decodeCertificate(detailPairedCert)
                            ?: return@runCatching null
                        // The host address and HTTPS port come from intent extras. A missing host
                        // becomes an empty string, and a missing port falls back to the default
                        // given here.
                        val nvHttpHost = NvHTTP(
                            ComputerDetails.AddressTuple(intent.getStringExtra("nova.detail.host") ?: "", 47989),
                            intent.getIntExtra("nova.detail.httpsPort", 47984),
                            Symbol(this).symbol,
                            detailPairedClientCert,
                            AndroidCryptoProvider(this),
                        )
                        // This exception is caught by runCatching, so a missing certificate or
                        // port only makes the codec modes null.
                        if (nvHttpHost.serverCert == null || nvHttpHost.httpsPort <= 0) {
                            throw IOException("paired serverinfo needs the pinned certificate and HTTPS port")
                        }
                        val serverInfo = nvHttpHost.openHttpConnectionToString(
                            nvHttpHost.httpClientShortConnectTimeout,
                            nvHttpHost.getHttpsUrl(false),
                            "serverinfo",
                        )
                        NvHTTP.getServerVersion(serverInfo)
                        // The last expression is the block's value: the host's codec mode bitmask
                        // parsed from the serverinfo reply.
                        NvHTTP.getServerCodecModeSupport(serverInfo)
                    }.getOrNull()
                } else {
                    null
                }
                // "hevc" is predicted only on API 24 or later, with a decoder that reports Main10
                // HDR10, and with both the 0x100 and 0x200 bits set in the host's modes. For
                // example, modes 0x301 pass, while 0x101 fail because bit 0x200 is clear.
                val hostCodecSupportFitsAndroid =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        optimizationEncoder.isBlank() &&
                        autoHdrDeviceOffer != null &&
                        autoHdrDeviceOffer.hevcDecoder &&
                        autoHdrDeviceOffer.hevcMain10Hdr10 &&
                        autoHdrCodecModes != null &&
                        autoHdrCodecModes and 0x100L != 0L &&
                        autoHdrCodecModes and 0x200L != 0L
                (if (hostCodecSupportFitsAndroid) "hevc" else "").also { codec ->
                    LimeLog.logger.info(
                        "Nova: Auto HDR codec prediction '$codec' " +
                            "(HEVC decoder ${autoHdrDeviceOffer?.hevcDecoder}, " +
                            "Main10 HDR10 ${autoHdrDeviceOffer?.hevcMain10Hdr10}, " +
                            "host codec modes ${autoHdrCodecModes?.let { "0x${java.lang.Long.toHexString(it)}" } ?: "unread"})",
                    )
                }
            } else {
                ""
            }
        },
    )
}
