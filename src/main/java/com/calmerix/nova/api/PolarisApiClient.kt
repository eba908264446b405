package com.calmerix.nova.api

import android.content.Context
import android.graphics.Bitmap

import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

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

    @get:JvmName("sessionStatus")
    val sessionStatus: PolarisSessionStatus? get() = getSessionStatus()

    fun getSessionStatus(): PolarisSessionStatus? = getJson("session/status")?.let(::parseSessionStatusResponse)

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
    }
}
