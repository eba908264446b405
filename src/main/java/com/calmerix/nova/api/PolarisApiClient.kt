package com.calmerix.nova.api

import com.calmerix.nova.binding.video.PerfOverlaySample
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.LruCache
import android.widget.ImageView

import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.network.HostConnectionObservation
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.NovaDisplayResolutionChoice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException

/**
 * Client of the host's Polaris REST API under `/polaris/v1` on the GameStream HTTPS port, over TLS
 * with the client certificate and the pinned server certificate.
 */
class PolarisApiClient(
    context: Context,
    val serverAddress: String,
    httpsPort: Int,
    serverCert: X509Certificate?,
) {
    constructor(context: Context, serverAddress: String, httpsPort: Int, serverCert: ByteArray?) :
        this(context, serverAddress, httpsPort, decodeCertificate(serverCert))

    val pinnedServerCert: X509Certificate? = serverCert

    val resolvedHttpsPort = if (httpsPort > 0) httpsPort else 47984

    val baseUrl: String = HttpUrl.Builder().scheme("https").host(serverAddress).port(resolvedHttpsPort)
        .addPathSegments("polaris/v1").build().toString().trimEnd('/')

    private val client: OkHttpClient = AndroidCryptoProvider(context).tls { pinnedServerCert }.let { (factory, trust) ->
        OkHttpClient.Builder()
            .sslSocketFactory(factory, trust)
            .hostnameVerifier(PolarisApiClientHostnameVerifier(0, this))
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    fun clientForCall(): OkHttpClient = client

    /** Sends [request] once: no retry on a failed connection, so a POST is never sent twice. */
    fun executeNonRetryable(request: Request): Response =
        client.newBuilder().retryOnConnectionFailure(false).build().newCall(request).execute()

    @get:JvmName("capabilities")
    val capabilities: PolarisCapabilities? get() = getCapabilities()

    fun getCapabilities(): PolarisCapabilities? = getJson("capabilities")?.let(PolarisCapabilities::parse)

    /** Capabilities read for a launch: null instead of an error when the host can't be read. */
    fun getLaunchCapabilities(): PolarisCapabilities? = runCatching { getCapabilities() }.getOrNull()

    @get:JvmName("launchCapabilities")
    val launchCapabilities: PolarisCapabilities? get() = getLaunchCapabilities()

    /**
     * How this client reaches the host, as the host observes it (`GET network/connection`); not
     * supported when [capabilities] don't offer the report. A failed read keeps a null body.
     */
    fun getNetworkConnection(capabilities: PolarisCapabilities?): HostConnectionObservation {
        val supported = capabilities?.features?.networkConnection == true
        val body = if (supported) runCatching { getJson("network/connection")?.toString() }.getOrNull() else null
        return HostConnectionObservation(body, supported, SystemClock.elapsedRealtime())
    }

    /** Whether the launch goes to a stock host, an older Polaris host or one that resolves the launch; throws when unreadable. */
    fun identifyLaunchHost(): PolarisLaunchHostKind {
        val capabilities = getCapabilities() ?: return PolarisLaunchHostKind.NON_POLARIS
        return if (capabilities.features.deterministicLaunch) PolarisLaunchHostKind.CURRENT_POLARIS else PolarisLaunchHostKind.LEGACY_POLARIS
    }

    val mutableSessionStatus = MutableStateFlow<PolarisSessionStatus?>(null)

    /** The last session status read from the host (or published by the app). */
    val sessionStatusUpdates: StateFlow<PolarisSessionStatus?> = mutableSessionStatus

    fun publishStatus(status: PolarisSessionStatus?) {
        mutableSessionStatus.value = status
    }

    @get:JvmName("sessionStatus")
    val sessionStatus: PolarisSessionStatus? get() = getSessionStatus()

    /** Reads the session status, publishes it and hands the doctor reading it carries to [doctorAiReadings]. */
    fun getSessionStatus(): PolarisSessionStatus? = getJson("session/status")?.let { json ->
        json.optJSONObject("doctor_ai")?.let { doctorAiReadings.publish(parseDoctorAiReading(it)) }
        parseSessionStatusResponse(json).also(::publishStatus)
    }

    /** Sends [request], once more after a failed connection while [stillCurrent] (when given) allows. */
    fun executeWithTransientRetry(request: Request, stillCurrent: (() -> Boolean)?): Response =
        try {
            executeNonRetryable(request)
        } catch (e: IOException) {
            if (stillCurrent?.invoke() == false) throw e
            executeNonRetryable(request)
        }

    fun getClientSettings(): PolarisClientSettings? = getJson("client/settings")?.let(PolarisClientSettings::parse)

    fun getSpaces(): PolarisSpaces? = getJson("spaces")?.let(PolarisSpaces::parse)

    fun sleepHost(): PolarisHostSleepResult {
        val json = send(Request.Builder().url("$baseUrl/host/sleep").post("{}".toRequestBody(JSON)).build())
        return PolarisHostSleepResult(json.optBoolean("accepted", false), json.optString("message").ifEmpty { null })
    }

    /** One page of the host's game library; throws when the host refuses or cannot be read. */
    fun getGamesPageOrThrow(pageSize: Int, startIndex: Int): PolarisGamesPage {
        val url = "$baseUrl/games".toHttpUrl().newBuilder()
            .addQueryParameter("offset", startIndex.toString())
            .addQueryParameter("limit", pageSize.toString()).build()
        val json = send(Request.Builder().url(url).build())
        val games = json.getJSONArray("games")
        return PolarisGamesPage(
            List(games.length()) { gameJson.decodeFromString(PolarisGame.serializer(), games.getJSONObject(it).toString()) },
            json.optInt("total", startIndex + games.length()),
        )
    }

    fun getGames(startIndex: Int): PolarisGamesPage = getGamesPageOrThrow(pageSize = 100, startIndex = startIndex)

    /** The host's games whose title matches [name]. */
    fun getGames(name: String): List<PolarisGame> {
        val url = "$baseUrl/games".toHttpUrl().newBuilder().addQueryParameter("query", name).addQueryParameter("limit", "100").build()
        val games = send(Request.Builder().url(url).build()).getJSONArray("games")
        return List(games.length()) { gameJson.decodeFromString(PolarisGame.serializer(), games.getJSONObject(it).toString()) }
    }

    /** The host's optimization of a launch from the game's detail screen; null when the host has none. */
    fun getOptimization(
        serverId: String, gameId: String, preference: String, renderer: String, width: Int, height: Int, fps: Float,
        cloudLocked: Boolean, bitrateKbps: Int, prioritizeNetwork: Boolean, enableHdr: Boolean, displayRefreshHz: Number,
        rendererPreference: String, codecPreference: String,
    ): JSONObject? = postJson(
        "optimization",
        JSONObject().put("device", serverId).put("game_id", gameId).put("preference", preference).put("renderer", renderer)
            .put("width", width).put("height", height).put("fps", fps.toDouble()).put("display_locked", cloudLocked)
            .put("bitrate_kbps", bitrateKbps).put("prioritize_network", prioritizeNetwork).put("hdr", enableHdr)
            .put("display_refresh_hz", displayRefreshHz.toDouble()).put("encoder_backend", rendererPreference).put("codec", codecPreference),
    )

    /** The host's resolved profile for a launch from the stream; null when the host has none. */
    fun getOptimization(
        deviceName: String, gameId: String, preference: String, topology: String, topologyExplicit: Boolean, mirrorDesktop: Boolean,
        forcePrivateAfterSteamClose: Boolean, width: Int, height: Int, fps: Number, displayLocked: Boolean, bitrateKbps: Int,
        bitrateLocked: Boolean, enableHdr: Boolean, displayRefreshHz: Number, prioritizeNetwork: Boolean, encoderBackend: String,
        manualBitrateMaxKbps: Int, codec: String,
    ): JSONObject? = postJson(
        "optimization",
        JSONObject().put("device", deviceName).put("game_id", gameId).put("preference", preference).put("topology", topology)
            .put("topology_explicit", topologyExplicit).put("mirror_desktop", mirrorDesktop)
            .put("force_private_after_steam_close", forcePrivateAfterSteamClose).put("width", width).put("height", height)
            .put("fps", fps.toDouble()).put("display_locked", displayLocked).put("bitrate_kbps", bitrateKbps)
            .put("bitrate_locked", bitrateLocked).put("hdr", enableHdr).put("display_refresh_hz", displayRefreshHz.toDouble())
            .put("prioritize_network", prioritizeNetwork).put("encoder_backend", encoderBackend)
            .put("manual_bitrate_max_kbps", manualBitrateMaxKbps).put("codec", codec),
    )

    /** Forgets the optimizer's learned profile of [gameName] on [deviceName]: true if one was cleared, null when the host can't be asked. */
    fun clearOptimizerProfile(deviceName: String, gameName: String): Boolean? = runCatching {
        val url = "$baseUrl/optimization/profile".toHttpUrl().newBuilder()
            .addQueryParameter("device", deviceName).addQueryParameter("game", gameName).build()
        send(Request.Builder().url(url).delete().build()).optBoolean("cleared")
    }.getOrNull()

    val doctorAiReadings = DoctorAiReadings()

    private val doctorCalls = ConcurrentHashMap<String, Call>()

    /** The host's AI explanation of a doctor reading; empty once [stillCurrent] says no or the request is retired. */
    suspend fun explainDoctorReading(request: DoctorAiRequest, stillCurrent: () -> Boolean): DoctorAiResponse? {
        val call = DoctorAiHttp.client(client).newCall(DoctorAiHttp.request(baseUrl, request)) as RealCall
        doctorCalls[request.requestId] = call
        return try {
            withContext(Dispatchers.IO) { DoctorAiHttp.execute(call, request, DoctorReadingReference(this@PolarisApiClient, stillCurrent, request)) }
        } finally {
            doctorCalls.remove(request.requestId, call)
        }
    }

    /** Cancels every explanation still on its way, so none is shown. */
    fun retireDoctorAiRequests() {
        doctorCalls.values.forEach(Call::cancel)
        doctorCalls.clear()
    }

    /** Runs doctor [action] in the host's app session; null when the host gave no readable answer. */
    fun runDoctorAction(
        action: String, appSessionId: String, sessionGeneration: Long, appUuid: String = "", resultId: String = "",
        targetBitrateKbps: Int = 0, controllerRevision: Long = 0L, evidenceRevision: Long = 0L, requestId: String = "",
        confirmed: Boolean = false, goalSource: String? = null, runId: String = "",
    ): PolarisDoctorActionResult? {
        val body = JSONObject().put("action", action).put("app_session_id", appSessionId).put("session_generation", sessionGeneration)
            .put("app_uuid", appUuid).put("result_id", resultId).put("target_bitrate_kbps", targetBitrateKbps)
            .put("controller_revision", controllerRevision).put("evidence_revision", evidenceRevision).put("request_id", requestId)
            .put("confirmed", confirmed).put("goal_source", goalSource ?: JSONObject.NULL).put("run_id", runId)
        val request = Request.Builder().url("$baseUrl/doctor/action").post(body.toString().toRequestBody(JSON)).build()
        return runCatching {
            executeNonRetryable(request).use { response -> PolarisDoctorActionResult.parse(JSONObject(response.body!!.string())) }
        }.getOrNull()
    }

    private fun parseDoctorAiReading(json: JSONObject): DoctorAiReading {
        val scope = json.optJSONObject("scope")?.let {
            DoctorAiScope(it.optString("app_session_id"), it.optLong("session_generation"), it.optString("source_result_id"),
                it.optString("finding_fingerprint"), it.optLong("controller_revision"))
        }
        val descriptor = DoctorAiDescriptor(json.optBoolean("enabled"), json.optBoolean("permitted"), json.optBoolean("available"),
            json.optString("blocked_reason").ifEmpty { null })
        return DoctorAiReading(json.optBoolean("supported"), descriptor, scope, SystemClock.elapsedRealtime())
    }

    private val artworkClient: OkHttpClient = client.newBuilder().readTimeout(30, TimeUnit.SECONDS).build()

    private val artworkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Sends an artwork request: images, candidate searches and previews. */
    fun executeArtwork(request: Request): Response = artworkClient.newCall(request).execute()

    private suspend fun awaitArtwork(request: Request): Response = suspendCancellableCoroutine { continuation ->
        val call = artworkClient.newCall(request)
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)

            override fun onResponse(call: Call, response: Response) = continuation.resume(response, ArtworkResponseCloser)
        })
    }

    internal fun buildArtworkLoadSpec(game: PolarisGame, kind: String, targetWidth: Int = 0, targetHeight: Int = 0): ArtworkLoadSpec {
        val ordinary = isSafeArtworkGameId(game.id)
        val imageUrl = when (kind) {
            "poster" -> game.imageUrl
            "hero" -> game.heroUrl
            else -> null
        }?.ifBlank { null }
        val revision = imageUrl.orEmpty()
        return ArtworkLoadSpec(
            game.id, game.title, ordinary, kind, imageUrl, revision, !ordinary && kind == "poster" && imageUrl != null,
            targetWidth, targetHeight, "$serverAddress:$resolvedHttpsPort/${game.id}/$kind/$revision@${targetWidth}x$targetHeight", ordinary,
        )
    }

    /** The request of [game]'s [kind] artwork at [width] pixels (0: as the host has it); null when there is none to ask for. */
    fun artworkRequest(game: PolarisGame, kind: String, width: Int): Request? = artworkRequest(buildArtworkLoadSpec(game, kind, width))

    fun coverArtworkRequest(game: PolarisGame, width: Int): Request? = artworkRequest(game, "poster", width)

    private fun artworkRequest(spec: ArtworkLoadSpec): Request? {
        val url = when {
            spec.ordinaryGame -> "$baseUrl/games/${spec.gameId}/artwork/${spec.kind}".toHttpUrl().newBuilder()
                .apply { if (spec.targetWidth > 0) addQueryParameter("w", spec.targetWidth.toString()) }.build()
            // A legacy poster is only fetched from this host, never from an address the catalog names elsewhere.
            spec.legacyPoster -> spec.imageUrl?.toHttpUrlOrNull()?.takeIf { it.host == serverAddress && it.port == resolvedHttpsPort }
            else -> null
        } ?: return null
        return Request.Builder().url(url).build()
    }

    internal suspend fun fetchArtwork(spec: ArtworkLoadSpec): FetchedArtwork? {
        val request = artworkRequest(spec) ?: return null
        awaitArtwork(request).use { response ->
            val body = response.body?.takeIf { response.isSuccessful } ?: return null
            val bytes = body.bytes()
            val bitmap = decodeArtwork(bytes, spec.targetWidth, spec.targetHeight) ?: return null
            artworkCache.put(spec.cacheKey, bitmap)
            return FetchedArtwork(bytes, body.contentType()?.toString() ?: "image/*", bitmap)
        }
    }

    /** The artwork [spec] names, from the cache or the host; null when the host has none. */
    internal suspend fun resolveArtworkBitmap(spec: ArtworkLoadSpec): Bitmap? = artworkCache.get(spec.cacheKey) ?: fetchArtwork(spec)?.bitmap

    fun loadCoverInto(view: ImageView, game: PolarisGame?) = loadArtworkInto(view, game, "poster")

    /** Shows [game]'s [kind] artwork in [view] once loaded, then hands it to [onLoaded]; the load a view had before is dropped. */
    fun loadArtworkInto(view: ImageView, game: PolarisGame?, kind: String, onLoaded: ((android.graphics.Bitmap) -> Any?)? = null) {
        releaseArtworkView(view)
        if (game == null || hostHasNoArtworkFor(game)) return
        val key = artworkPresentationKey(game, kind)
        val spec = buildArtworkLoadSpec(game, kind, view.width, view.height)
        view.setTag(R.id.nova_artwork_presentation_key, key)
        artworkCache.get(spec.cacheKey)?.let { view.setImageBitmap(it); onLoaded?.invoke(it); return }
        val job = artworkScope.launch(start = CoroutineStart.LAZY) {
            val bitmap = runCatching { fetchArtwork(spec) }.getOrNull()?.bitmap ?: return@launch
            withContext(Dispatchers.Main) {
                if (view.getTag(R.id.nova_artwork_presentation_key) == key) { view.setImageBitmap(bitmap); onLoaded?.invoke(bitmap) }
            }
        }
        view.setTag(R.id.nova_artwork_job, job)
        job.invokeOnCompletion(ArtworkJobCompletionHandler(view, job, 0))
        job.start()
    }

    /** Forgets the artwork of this host kept in memory, so the next load asks the host again. */
    fun clearCoverCache() {
        val prefix = "$serverAddress:$resolvedHttpsPort/"
        artworkCache.snapshot().keys.filter { it.startsWith(prefix) }.forEach { artworkCache.remove(it) }
    }

    /** Candidates of the artwork provider whose title matches [query], for game [gameId]. */
    fun searchArtworkCandidates(gameId: String, query: String): List<PolarisArtworkMatchCandidate> {
        if (!isSafeArtworkGameId(gameId)) return emptyList()
        val title = sanitizedCandidateTitle(query) ?: return emptyList()
        val url = "$baseUrl/games/$gameId/artwork/candidates".toHttpUrl().newBuilder().addQueryParameter("query", title).build()
        executeArtwork(Request.Builder().url(url).build()).use { response ->
            val json = runCatching { parseBoundedArtworkJson(response.body) }.getOrNull()
            if (!response.isSuccessful) {
                throw PolarisArtworkSearchUnavailableException(json?.optString("code")?.trim()?.lowercase()?.ifEmpty { null }, response.code)
            }
            json ?: throw IOException("artwork candidate search returned an invalid response")
            return parseArtworkCandidates(json, gameId, serverAddress, resolvedHttpsPort)
        }
    }

    /** The poster preview of [candidate]; null when it has none or the host can't send it. */
    fun fetchArtworkCandidate(candidate: PolarisArtworkMatchCandidate): Bitmap? {
        val url = candidate.posterPreviewUrl?.takeIf { isTrustedCandidatePreviewUrl(resolvedHttpsPort, it, serverAddress) } ?: return null
        return executeArtwork(Request.Builder().url(url).build()).use { response ->
            response.body?.takeIf { response.isSuccessful }?.bytes()?.let { decodeArtwork(it, 0, 0) }
        }
    }

    private fun postJson(path: String, body: JSONObject): JSONObject? =
        try {
            send(Request.Builder().url("$baseUrl/$path").post(body.toString().toRequestBody(JSON)).build())
        } catch (e: PolarisApiRejectedException) {
            if (e.code == 404) null else throw e
        }

    private fun getJson(path: String): JSONObject? =
        try {
            send(Request.Builder().url("$baseUrl/$path").build())
        } catch (e: PolarisApiRejectedException) {
            if (e.code == 404) null else throw e
        }

    private fun send(request: Request): JSONObject =
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw PolarisApiRejectedException(response.code, errorMessage(text) ?: "HTTP ${response.code}")
            }
            JSONObject(text)
        }

    internal data class ArtworkLoadSpec(
        val gameId: String,
        val gameName: String,
        val ordinaryGame: Boolean,
        val kind: String,
        val imageUrl: String?,
        val revision: String,
        val legacyPoster: Boolean,
        val targetWidth: Int,
        val targetHeight: Int,
        val cacheKey: String,
        val cacheOnDisk: Boolean,
    )

    /**
     * Data-class equality compares bytes by reference, so two fetches of identical content are not
     * equal.
     */
    internal data class FetchedArtwork(val bytes: ByteArray, val mimeType: String, val bitmap: Bitmap)

    internal data class CommandKeySession(val id: String, val generation: Long)

    companion object {
        private val JSON = "application/json".toMediaType()
        private val gameJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }
        private const val MAX_ARTWORK_JSON_BYTES = 65536L

        /** Decoded artwork of every host, by load spec cache key, bounded by bitmap bytes. */
        private val artworkCache = object : LruCache<String, Bitmap>(32 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }

        @JvmField val ARTWORK_KINDS = listOf("poster", "hero", "logo", "icon")
        @JvmField val OPAQUE_SELECTION_TOKEN = Regex("[0-9a-f]{32}")
        @JvmField val PROVIDER_GAME_ID = Regex("[0-9]{1,12}")
        @JvmField val STEAM_APP_ID = Regex("[0-9]{1,10}")
        private val SAFE_GAME_ID = Regex("[A-Za-z0-9._-]{1,128}")

        /** Whether [gameId] can stand in a request path as it is. */
        @JvmStatic
        fun isSafeArtworkGameId(gameId: String): Boolean = SAFE_GAME_ID.matches(gameId) && gameId != "." && gameId != ".."

        /** [title] trimmed, with runs of blanks made one space; null when empty, too long or holding control characters. */
        @JvmStatic
        fun sanitizedCandidateTitle(title: String): String? =
            title.trim().replace(Regex("\\s+"), " ").takeIf { it.isNotEmpty() && it.codePointCount(0, it.length) <= 128 && it.none(Char::isISOControl) }

        /** Whether [game] has no artwork at the host to ask for. */
        @JvmStatic
        fun hostHasNoArtworkFor(game: PolarisGame): Boolean =
            !game.hasArtwork || (!isSafeArtworkGameId(game.id) && game.imageUrl.isNullOrBlank())

        /** A key that changes whenever what [game] shows as its [kind] artwork changes. */
        @JvmStatic
        fun artworkPresentationKey(game: PolarisGame?, kind: String): String =
            if (game == null) "none/$kind" else "${game.id}/$kind/" + when (kind) {
                "poster" -> game.imageUrl.orEmpty()
                "hero" -> game.heroUrl.orEmpty()
                else -> ""
            }

        /** Stops the artwork load bound to [view] and clears it. */
        @JvmStatic
        fun releaseArtworkView(view: ImageView) {
            (view.getTag(R.id.nova_artwork_job) as? Job)?.cancel()
            view.setTag(R.id.nova_artwork_job, null)
            view.setTag(R.id.nova_artwork_presentation_key, null)
            view.setImageDrawable(null)
        }

        /** The JSON object of an artwork reply of at most 64 KiB; null when larger or not an object. */
        @JvmStatic
        fun parseBoundedArtworkJson(body: ResponseBody?): JSONObject? {
            if (body == null || body.contentLength() > MAX_ARTWORK_JSON_BYTES) return null
            val bytes = body.source().let { source ->
                source.request(MAX_ARTWORK_JSON_BYTES + 1)
                if (source.buffer.size > MAX_ARTWORK_JSON_BYTES) return null
                source.buffer.readByteArray()
            }
            return runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull()
        }

        /** `https://host:port` plus [path] when it is a plain path under [requiredPrefix]; else null. */
        @JvmStatic
        fun resolveHostRelativePath(port: Int, host: String, path: String, requiredPrefix: String): String? {
            if (!path.startsWith(requiredPrefix) || path.contains("..") || path.contains("//") || path.any { it in "?#\\%" || it.isWhitespace() }) {
                return null
            }
            return HttpUrl.Builder().scheme("https").host(host).port(port).build().resolve(path)?.toString()
        }

        /** Whether [url] is an HTTPS address of this host's Polaris API, where candidate previews live. */
        @JvmStatic
        fun isTrustedCandidatePreviewUrl(port: Int, url: String, host: String): Boolean =
            url.toHttpUrlOrNull()?.let { it.isHttps && it.host == host && it.port == port && it.encodedPath.startsWith("/polaris/v1/games/") } == true

        /** The provider candidates of an artwork search reply; entries that don't hold up are left out. */
        @JvmStatic
        fun parseArtworkCandidates(json: JSONObject, gameId: String, host: String, port: Int): List<PolarisArtworkMatchCandidate> {
            val candidates = json.optJSONArray("candidates") ?: JSONArray()
            val posterPrefix = "/polaris/v1/games/$gameId/artwork/candidate/"
            return (0 until candidates.length()).mapNotNull { i ->
                val candidate = candidates.optJSONObject(i) ?: return@mapNotNull null
                val providerGameId = candidate.optString("provider_game_id")
                if (candidate.optString("provider") != "steamgriddb" || !PROVIDER_GAME_ID.matches(providerGameId)) return@mapNotNull null
                val title = sanitizedCandidateTitle(candidate.optString("title")) ?: return@mapNotNull null
                val steamAppId = candidate.optString("steam_appid").takeIf(STEAM_APP_ID::matches)
                val year = candidate.optInt("release_year", 0).takeIf { it in 1970..2100 }
                val confidence = candidate.optDouble("confidence", 0.0).takeIf { it.isFinite() }?.coerceIn(0.0, 1.0) ?: 0.0
                val poster = candidate.optJSONObject("preview")?.optString("poster").orEmpty()
                val posterId = poster.removePrefix(posterPrefix).removeSuffix("/poster")
                val preview = poster.takeIf { it.startsWith(posterPrefix) && it.endsWith("/poster") && OPAQUE_SELECTION_TOKEN.matches(posterId) }
                    ?.let { resolveHostRelativePath(port, host, it, "/polaris/v1/") }
                PolarisArtworkMatchCandidate("steamgriddb", providerGameId, title, steamAppId, year, confidence, preview)
            }
        }

        /** Whether [request] may still show its explanation: [stillCurrent] says so and [client] has not retired it. */
        @JvmStatic
        fun explainDoctorReadingCurrent(client: PolarisApiClient, stillCurrent: () -> Boolean, request: DoctorAiRequest): Boolean =
            client.doctorCalls.containsKey(request.requestId) && stillCurrent()

        private fun decodeArtwork(bytes: ByteArray, width: Int, height: Int): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
        }

        /** What went wrong in [error], for the log. */
        @JvmStatic
        fun errorMessage(error: Throwable): String = error.message?.ifBlank { null } ?: error.javaClass.simpleName

        /** A certificate from its DER or PEM bytes; null when absent or unreadable. */
        @JvmStatic
        fun decodeCertificate(bytes: ByteArray?): X509Certificate? =
            bytes?.let { runCatching { CertificateFactory.getInstance("X.509").generateCertificate(it.inputStream()) as X509Certificate }.getOrNull() }

        /** The host's own explanation in an error body (`{"error": ...}` or `{"message": ...}`). */
        @JvmStatic
        fun errorMessage(body: String?): String? =
            runCatching { JSONObject(body ?: "") }.getOrNull()?.let { it.optString("error").ifBlank { it.optString("message") } }?.ifBlank { null }

        @JvmStatic
        fun parseSessionStatusResponse(json: JSONObject): PolarisSessionStatus = PolarisSessionStatus.parse(json)

        /** Reads pages from [fetch] until the host's total is reached or a page comes back empty. */
        @JvmStatic
        fun paginateAllGames(fetch: (Int) -> PolarisGamesPage): List<PolarisGame> {
            val games = ArrayList<PolarisGame>()
            while (true) {
                val page = fetch(games.size)
                games.addAll(page.games)
                if (page.games.isEmpty() || games.size >= page.total) return games
            }
        }

        /** The identity part of an artwork match request: the provider and its id of the chosen [candidate]. */
        @JvmStatic
        fun buildArtworkChoiceBody(candidate: PolarisArtworkMatchCandidate): JSONObject =
            JSONObject().put("provider", candidate.provider).put("provider_game_id", candidate.providerGameId).put("title", candidate.title)

        /** The game as the host has it after resolving its artwork (`{"game": ...}`); null when the reply holds none. */
        @JvmStatic
        fun parseArtworkResolveResponse(json: JSONObject): PolarisGame? =
            json.optJSONObject("game")?.let { runCatching { gameJson.decodeFromString(PolarisGame.serializer(), it.toString()) }.getOrNull() }
    }

    /** The artwork of [kind] the provider offers for its game [externalId], to pick for game [titleId]. */
    fun listArtworkChoices(providerId: String, externalId: String, kind: String, titleId: String?): Result<List<PolarisArtworkChoice>> = runCatching {
        require(titleId != null && isSafeArtworkGameId(titleId) && kind in ARTWORK_KINDS && PROVIDER_GAME_ID.matches(externalId))
        val url = "$baseUrl/games/$titleId/artwork/choices".toHttpUrl().newBuilder().addQueryParameter("provider", providerId)
            .addQueryParameter("provider_game_id", externalId).addQueryParameter("kind", kind).build()
        val json = executeArtwork(Request.Builder().url(url).build()).use { response ->
            val json = parseBoundedArtworkJson(response.body)
            if (!response.isSuccessful) throw PolarisApiRejectedException(response.code, json?.optString("error")?.ifBlank { null } ?: "HTTP ${response.code}")
            json ?: throw IOException("artwork choices returned an invalid response")
        }
        val choices = json.optJSONArray("choices") ?: JSONArray()
        (0 until choices.length()).mapNotNull { i ->
            val choice = choices.optJSONObject(i) ?: return@mapNotNull null
            val token = choice.optString("selection_token")
            val preview = resolveHostRelativePath(resolvedHttpsPort, serverAddress, choice.optString("preview"), "/polaris/v1/games/")
            if (choice.optString("kind") != kind || !OPAQUE_SELECTION_TOKEN.matches(token) || preview == null) return@mapNotNull null
            PolarisArtworkChoice(kind, token, preview, choice.optLong("expires_at"))
        }
    }

    /** Sends an artwork manifest change of game [gameId] ([label] names it in errors); the game as the host has it after. */
    fun executeArtworkManifestMutation(gameId: String, request: Request, label: String): PolarisGame =
        executeArtwork(request).use { response ->
            val json = parseBoundedArtworkJson(response.body)
            if (!response.isSuccessful) throw PolarisApiRejectedException(response.code, json?.optString("error")?.ifBlank { null } ?: "artwork $label failed")
            val game = json?.optJSONObject("game") ?: throw IOException("artwork $label returned no game")
            gameJson.decodeFromString(PolarisGame.serializer(), game.toString()).also {
                if (it.id != gameId) throw IOException("artwork $label returned another game")
            }
        }

    /**
     * The detail screen's launch preflight: the host resolves the launch the game's play setup asks for
     * (play mode, encoder, codec, and the game's resolution and fps pins, none meaning the device's own)
     * without learning from it; null when the host has no preflight.
     */
    fun preflightOptimization(
        deviceName: String, preference: String?, playMode: String, encoderBackend: String, codec: String,
        resolution: NovaDisplayResolutionChoice?, fps: Int?, game: PolarisGame?, requestedCodec: String?,
        launchChoice: NetworkLaunchProfileChoice?, capabilities: PolarisCapabilities?,
    ): JSONObject? {
        val size = resolution?.targetMode?.substringBefore('@')?.split('x')?.mapNotNull { it.trim().toIntOrNull() }
        return postJson(
            "optimization/preflight",
            JSONObject().put("device", deviceName).put("game_id", game?.id?.ifBlank { null } ?: game?.title.orEmpty())
                .put("preference", preference ?: "auto").put("topology", playMode).put("encoder_backend", encoderBackend)
                .put("codec", codec).put("requested_codec", requestedCodec ?: "auto").put("resolution_choice", resolution?.id)
                .put("width", size?.getOrNull(0)).put("height", size?.getOrNull(1)).put("fps", fps?.takeIf { it > 0 })
                .put("profile_uuid", launchChoice?.profileUuid).put("profile_source", launchChoice?.source?.name)
                .put("manual_bitrate_max_kbps", capabilities?.features?.manualBitrateMaxKbps ?: 0),
        )
    }

    /** Tells the host the stream's client settings; true when it took them. */
    fun sendClientSettingsSnapshot(body: JSONObject): Boolean =
        runCatching { postJson("client/settings/snapshot", body) != null }.getOrDefault(false)

    /**
     * Sends one media sample of app session [sessionId] (generation [generation]) with what the
     * stream aims for; true when the host took it, after which [onSubmitted] gets the session, the
     * body sent and whether the frame counters in it hold together.
     */
    fun sendLiveMediaTelemetry(
        sample: PerfOverlaySample, sessionId: String, generation: Long, targetFps: Double, displayHz: Double,
        targetBitrateKbps: Int, effectiveTopology: String, hdrActive: Boolean,
        onSubmitted: (String, JSONObject, Boolean) -> Unit,
    ): Boolean {
        val coherent = sample.sessionGeneration == generation && sample.framesExpected >= 0 && sample.framesLost in 0..sample.framesExpected
        fun JSONObject.measured(key: String, value: Double?) = if (value != null && value.isFinite() && value >= 0) put(key, value) else this
        val body = JSONObject().put("app_session_id", sessionId).put("session_generation", generation)
            .put("sampled_at_ms", sample.monotonicTimestampMs).put("codec", sample.codec).put("width", sample.width).put("height", sample.height)
            .put("rtt_ms", sample.rttMs).put("rtt_variance_ms", sample.rttVarianceMs).put("target_bitrate_kbps", targetBitrateKbps)
            .put("topology", effectiveTopology).put("hdr", hdrActive)
            .measured("incoming_fps", sample.incomingFps).measured("rendered_fps", sample.renderedFps)
            .measured("decode_time_ms", sample.decodeTimeMs).measured("packet_loss_pct", sample.packetLossPct)
            .measured("host_latency_ms", sample.hostProcessingLatencyMs).measured("target_fps", targetFps).measured("display_hz", displayHz)
        if (coherent) body.put("frames_expected", sample.framesExpected).put("frames_lost", sample.framesLost)
        val accepted = runCatching { postJson("session/telemetry", body)?.optBoolean("accepted") == true }.getOrDefault(false)
        if (accepted) onSubmitted(sessionId, body, coherent)
        return accepted
    }

    /** Makes space [id] ("desktop" for the host's desktop) the host's selected one; the host's spaces after the switch. */
    fun selectSpace(id: String): PolarisSpaces =
        PolarisSpaces.parse(send(Request.Builder().url("$baseUrl/spaces/select").post(JSONObject().put("id", id).toString().toRequestBody(JSON)).build()))

    /** Asks the host to bring [game]'s artwork up to date. */
    fun updateArtwork(game: PolarisGame): PolarisArtworkUpdateResult {
        if (!isSafeArtworkGameId(game.id)) throw IOException("artwork update is not available for this game id")
        val json = try {
            send(Request.Builder().url("$baseUrl/games/${game.id}/artwork/update").post("{}".toRequestBody(JSON)).build())
        } catch (e: PolarisApiRejectedException) {
            if (e.code == 404 || e.code == 501) throw PolarisArtworkLibraryUpdateUnavailableException(e.message.orEmpty()) else throw e
        }
        return PolarisArtworkUpdateResult(PolarisArtworkUpdateStatus.valueOf(json.getString("status").uppercase()))
    }
    /** Asks the host to stream app session [sessionId] (generation [generation]) at [kbps]; true when it took the rate. */
    fun setLiveBitrate(sessionId: String, generation: Long, kbps: Int): Boolean =
        postJson("session/bitrate", JSONObject().put("app_session_id", sessionId).put("session_generation", generation).put("bitrate_kbps", kbps))
            ?.optBoolean("accepted") == true

    /** Asks the host to end the session that [token] names; true when it ended. */
    fun stopSession(token: String): Boolean =
        postJson("session/stop", JSONObject().put("session_token", token))?.optBoolean("status") == true

    private var frameSubmission = PolarisFrameSubmissionStatus(Any(), null)

    /**
     * The session status that frame-submission reports are claimed under. Its lifetime stays the
     * same while the status keeps its app session and generation, and is new once either changes.
     */
    @Synchronized
    fun frameSubmissionStatus(): PolarisFrameSubmissionStatus {
        val status = sessionStatusUpdates.value
        val last = frameSubmission
        if (status !== last.status) {
            val sameScope = status?.appSessionId == last.status?.appSessionId && status?.sessionGeneration == last.status?.sessionGeneration
            frameSubmission = PolarisFrameSubmissionStatus(if (sameScope) last.lifetime else Any(), status)
        }
        return frameSubmission
    }
    /** How this client reaches the host, with the capabilities read to ask for it (the detail's preflight). */
    fun observeHostConnection(): HostConnectionObservation =
        getLaunchCapabilities().let { capabilities -> getNetworkConnection(capabilities).copy(capabilities = capabilities) }

    /** The launch preflight in the detail's call form: the resolution choice as its mode ("" for the device's own), the game and choice untyped. */
    fun preflightOptimization(
        deviceName: String, preference: String?, playMode: String, encoderBackend: String, codec: String,
        resolution: String, fps: Int?, game: Any?, requestedCodec: String?, launchChoice: Any?, capabilities: PolarisCapabilities?,
    ): JSONObject? = preflightOptimization(deviceName, preference, playMode, encoderBackend, codec,
        resolution.ifBlank { null }?.let { NovaDisplayResolutionChoice(it, it) }, fps?.takeIf { it > 0 }, game as PolarisGame?, requestedCodec,
        launchChoice as NetworkLaunchProfileChoice?, capabilities)

    /** The preview of an artwork studio [choice]; null when it is not this host's or can't be had. */
    fun fetchArtworkChoice(choice: PolarisArtworkChoice): Bitmap? {
        val url = choice.previewUrl.takeIf { isTrustedCandidatePreviewUrl(resolvedHttpsPort, it, serverAddress) } ?: return null
        return executeArtwork(Request.Builder().url(url).build()).use { response ->
            response.body?.takeIf { response.isSuccessful }?.bytes()?.let { decodeArtwork(it, 0, 0) }
        }
    }

    /** Turns the host's MangoHud overlay of the game [gameUuid] on or off; false when the host refused or can't be asked. */
    fun setMangoHud(gameUuid: String, enabled: Boolean): Boolean = runCatching {
        postJson("session/mangohud", JSONObject().put("game_uuid", gameUuid).put("enabled", enabled)) != null
    }.getOrDefault(false)
}
