/*
 * Talks to one host's GameStream server through three OkHttp clients that share one TLS setup and
 * differ only in timeouts. Every request goes through openHttpConnection, which adds this client's
 * ids and turns failure statuses into exceptions. Callers then pass the XML text through verified,
 * which raises the same exception for a non-200 status_code on `<root>`, and read fields with
 * getXmlString. The HTTPS port is learnt lazily from plain-HTTP server info and then kept.
 * PairingManager writes serverCert on this object during pairing, and its later HTTPS requests
 * rely on that value.
 */
package com.calmerix.nova.nvstream.http

import com.calmerix.nova.api.PolarisApiClientHostnameVerifier
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.nvstream.ConnectionContext
import com.calmerix.nova.nvstream.http.PairingManager.PairState

import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import java.io.FileNotFoundException
import java.io.InputStream
import java.io.Reader
import java.io.StringReader
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.TimeUnit


/**
 * Client of a host's GameStream server: server info over HTTP or, once paired, over HTTPS with the
 * client certificate and the pinned server certificate; pairing, the app list, box art, launch, resume and quit.
 */
class NvHTTP(
    address: ComputerDetails.AddressTuple,
    httpsPort: Int,
    private val uniqueId: String,
    serverCert: X509Certificate?,
    val cryptoProvider: AndroidCryptoProvider,
) {
    /** Pinned after pairing; HTTPS requests accept only this certificate. */
    @Volatile var serverCert: X509Certificate? = serverCert

    /**
     * A value of 0 or less means the port is unknown, and getHttpsUrl then reads it from server
     * info. After that the positive value is kept and never fetched again.
     */
    var httpsPort = httpsPort
        private set

    /**
     * Built with this object, so pairing sends its requests through these clients and writes
     * serverCert here.
     */
    val pm = PairingManager(this, cryptoProvider)

    /**
     * The plain-HTTP base built from the address tuple. getHttpsUrl derives the HTTPS base from it
     * by swapping the scheme and the port.
     */
    private val baseUrlHttp: HttpUrl = HttpUrl.Builder().scheme("http").host(address.address).port(address.port).build()

    /**
     * Takes a lambda rather than the current certificate, so each run of the lambda reads the
     * latest serverCert, including one set after these clients were built.
     */
    private val tls = cryptoProvider.tls { this.serverCert }

    /**
     * All three clients below come from this one through newBuilder, so they share its TLS
     * settings and hostname verifier. With retryOnConnectionFailure off, a failed connect surfaces
     * as an IOException at once instead of being retried.
     */
    private val baseClient: OkHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(
            tls.first,
            tls.second,
        )
        .hostnameVerifier(PolarisApiClientHostnameVerifier(1, this))
        .retryOnConnectionFailure(false)
        .build()

    /**
     * Used where the host may be offline, so a dead address gives up after 2 seconds of
     * connecting.
     */
    val httpClientShortConnectTimeout: OkHttpClient = baseClient.newBuilder()
        .connectTimeout(2, TimeUnit.SECONDS).readTimeout(7, TimeUnit.SECONDS).build()

    val httpClientLongConnectTimeout: OkHttpClient = baseClient.newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(7, TimeUnit.SECONDS).build()

    /** Pairing waits for the user at the host, so its reads have no limit. */
    internal val httpClientPairing: OkHttpClient = baseClient.newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build()

    fun getHttpUrl(): HttpUrl = baseUrlHttp

    /**
     * The HTTPS base URL; without a known HTTPS port it is read from server info first
     * ([likelyOnline] picks the longer connect timeout for that read).
     */
    fun getHttpsUrl(likelyOnline: Boolean): HttpUrl {
        // With httpsPort 0, the first call makes one HTTP serverinfo request; for
        // `<HttpsPort>5001</HttpsPort>` it stores 5001. A missing tag throws
        // XmlPullParserException, and non-numeric text throws NumberFormatException from toInt.
        if (httpsPort <= 0) {
            val client = if (likelyOnline) httpClientLongConnectTimeout else httpClientShortConnectTimeout
            httpsPort = getXmlString(openHttpConnectionToString(client, baseUrlHttp, "serverinfo"), "HttpsPort", true)!!.toInt()
        }
        return baseUrlHttp.newBuilder().scheme("https").port(httpsPort).build()
    }

    /**
     * Sends [path] with this client's ids and [query] added; a [body] makes it a POST of
     * [contentType]. A 404 becomes [FileNotFoundException], any other failure status
     * [HostHttpResponseException].
     */
    fun openHttpConnection(
        client: OkHttpClient,
        baseUrl: HttpUrl,
        path: String,
        query: String?,
        contentType: String?,
        body: String?,
    ): ResponseBody {
        // Each request carries uniqueid and a fresh random uuid ahead of the caller's query. A
        // null query is dropped by listOfNotNull, so quitApp without a token sends just the two
        // ids.
        val url = baseUrl.newBuilder().addPathSegments(path)
            .query(listOfNotNull("uniqueid=$uniqueId&uuid=${UUID.randomUUID()}", query).joinToString("&"))
            .build()
        val request = Request.Builder().url(url)
        if (body != null) {
            request.post(body.toRequestBody(contentType?.toMediaTypeOrNull()))
        }
        // execute blocks the calling thread and throws IOException when the host can't be reached
        // or the timeouts expire.
        val response = client.newCall(request.build()).execute()
        if (response.code == 200) {
            // The body stays open for the caller: openHttpConnectionToString closes it through
            // use, while getBoxArt hands the stream on to whoever reads it.
            return response.body!!
        }
        // Closed before throwing because no body is returned; code and message are still read from
        // the closed response.
        response.close()
        // A 404 gets its own exception type, so forgetThisDevice can tell a host without the
        // unpair path apart from other error statuses.
        if (response.code == 404) {
            throw FileNotFoundException(url.toString())
        }
        throw HostHttpResponseException(response.code, response.message)
    }

    /**
     * Reads the whole body as text and closes it, even when reading fails.
     */
    fun openHttpConnectionToString(client: OkHttpClient, baseUrl: HttpUrl, path: String, query: String? = null): String =
        openHttpConnection(client, baseUrl, path, query, null, null).use { it.string() }

    /** Server info over HTTPS when a certificate is pinned (HTTP if the host no longer knows us). */
    fun getServerInfo(likelyOnline: Boolean): String {
        val client = if (likelyOnline) httpClientLongConnectTimeout else httpClientShortConnectTimeout
        // With no pinned certificate, the HTTPS attempt is skipped and server info comes over
        // plain HTTP.
        if (serverCert != null) {
            try {
                return verified(openHttpConnectionToString(client, getHttpsUrl(likelyOnline), "serverinfo"))
            } catch (e: HostHttpResponseException) {
                // Only 401 falls back to HTTP. Any other error status, and any network failure,
                // propagates to the caller.
                if (e.errorCode != 401) throw e
            }
        }
        return verified(openHttpConnectionToString(client, baseUrlHttp, "serverinfo"))
    }

    fun getAppListRaw(): String =
        verified(openHttpConnectionToString(httpClientLongConnectTimeout, getHttpsUrl(true), "applist"))

    /**
     * Parses the whole list from memory; getAppListByReader does the field mapping.
     */
    fun getAppList(): List<NvApp> = getAppListByReader(StringReader(getAppListRaw()))

    /**
     * The caller owns the returned stream and must close it to release the underlying response.
     */
    fun getBoxArt(app: NvApp): InputStream =
        openHttpConnection(
            httpClientLongConnectTimeout, getHttpsUrl(true), "appasset",
            "appid=${app.appId}&AssetType=2&AssetIdx=0", null, null,
        ).byteStream()

    /** Ends the running game; true when the host confirms it. */
    fun quitApp(sessionToken: String?): Boolean {
        val xml = verified(
            openHttpConnectionToString(
                httpClientLongConnectTimeout, getHttpsUrl(true), "cancel",
                sessionToken?.let { "sessiontoken=$it" },
            ),
        )
        // Any value other than "1", such as "0", gives false. A reply without `<cancel>` throws
        // XmlPullParserException.
        return getXmlString(xml, "cancel", true) == "1"
    }

    /** Starts [appId] at the host for this client; the session's RTSP URL goes into [context]. */
    fun launchApp(context: ConnectionContext, appId: Int, enableHdr: Boolean): Boolean =
        startSession(context, "launch", "appid=$appId&additionalStates=1&sops=0&hdrMode=${if (enableHdr) 1 else 0}&", "gamesession")

    /** Rejoins this client's running session. */
    fun resumeApp(context: ConnectionContext): Boolean = startSession(context, "resume", "", "resume")

    /**
     * Shared by launch and resume. The caller's query must be empty or end with "&", because the
     * mode, key and audio parameters are appended directly. Launch's prefix ends in "hdrMode=0&"
     * or "hdrMode=1&", and resume passes "", so its query starts with "mode=".
     */
    private fun startSession(context: ConnectionContext, verb: String, query: String, resultTag: String): Boolean {
        val config = context.streamConfig
        // Two hex digits per key byte. %02x of a negative Byte adds 256, so -1 becomes "ff" and 10
        // becomes "0a".
        val key = context.riKey.encoded.joinToString("") { "%02x".format(it) }
        val xml = verified(
            openHttpConnectionToString(
                httpClientLongConnectTimeout, getHttpsUrl(true), verb,
                query + "mode=${config.width}x${config.height}x${config.refreshRate.toInt()}&rikey=$key" +
                    "&rikeyid=${context.riKeyId}&localAudioPlayMode=${if (config.playLocalAudio) 1 else 0}" +
                    "&surroundAudioInfo=${config.audioConfiguration.toInt()}",
            ),
        )
        // Only "0" counts as refusal; any other text is success, and a missing result tag throws.
        if (getXmlString(xml, resultTag, true) == "0") return false
        // Null when the host omits sessionUrl0; true is returned either way.
        context.rtspSessionUrl = getXmlString(xml, "sessionUrl0", false)
        return true
    }

    /** Asks the host to drop this client's certificate. */
    fun forgetThisDevice(): HostForgetResult =
        try {
            // The reply is only checked for a failure status; any verified answer is taken as
            // removal at the host.
            verified(openHttpConnectionToString(httpClientShortConnectTimeout, getHttpsUrl(false), "unpair"))
            HostForgetResult.FULLY_REMOVED
        } catch (e: FileNotFoundException) {
            HostForgetResult.LOCAL_ONLY_UNSUPPORTED
        } catch (e: HostHttpResponseException) {
            // Any other error status still means the host answered.
            if (e.errorCode == 404) HostForgetResult.LOCAL_ONLY_UNSUPPORTED else HostForgetResult.LOCAL_ONLY_REACHABLE
        } catch (e: java.io.IOException) {
            // Timeouts and connection failures land here. Non-IOException errors, such as
            // XmlPullParserException while reading the HTTPS port, propagate.
            HostForgetResult.LOCAL_ONLY_UNREACHABLE
        }

    companion object {
        /** Throws [HostHttpResponseException] when the root's status_code is not 200. */
        @JvmStatic
        fun verified(xml: String): String {
            // Stops at the first `<root>`. A status_code that is absent or not a number counts as
            // 200, and text without a root element is returned unchecked.
            val parser = parser(StringReader(xml))
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "root") {
                    // Parsed as Long and then narrowed, so an unsigned 32-bit value like
                    // 4294967295 becomes -1 and still fails the check instead of defaulting to
                    // 200.
                    val code = parser.getAttributeValue(null, "status_code")?.toLongOrNull()?.toInt() ?: 200
                    if (code != 200) {
                        throw HostHttpResponseException(code, parser.getAttributeValue(null, "status_message"))
                    }
                    return xml
                }
            }
            return xml
        }

        /** Text of the first [tag]; null when absent unless [throwIfMissing]. */
        @JvmStatic
        fun getXmlString(xml: String, tag: String, throwIfMissing: Boolean): String? {
            val parser = parser(StringReader(xml))
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == tag) {
                    // An empty element such as `<tag/>` yields "" rather than null, because the
                    // next event is END_TAG, not TEXT.
                    return if (parser.next() == XmlPullParser.TEXT) parser.text.trim() else ""
                }
            }
            if (throwIfMissing) throw XmlPullParserException("Missing <$tag> in host response")
            return null
        }

        /** Every server command the host lists, in its order: a command runs by its index. */
        @JvmStatic
        fun getServerCommands(serverInfo: String): List<String> {
            val parser = parser(StringReader(serverInfo))
            val commands = ArrayList<String>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "ServerCommand") {
                    // Empty ServerCommand elements still add "", so later commands keep their
                    // positions in the list.
                    commands += if (parser.next() == XmlPullParser.TEXT) parser.text.trim() else ""
                }
            }
            return commands
        }

        /**
         * PairStatus "1" means paired; any other value gives NOT_PAIRED, and a missing tag throws
         * XmlPullParserException.
         */
        @JvmStatic
        fun getPairState(serverInfo: String): PairState =
            if (getXmlString(serverInfo, "PairStatus", true) == "1") PairState.PAIRED else PairState.NOT_PAIRED

        /** Whether this client owns the running game; null when the host does not say. */
        @JvmStatic
        fun getCurrentGameOwned(serverInfo: String): Boolean? =
            getXmlString(serverInfo, "CurrentGameOwned", false)?.let { it == "1" || it.equals("true", true) }

        /**
         * The lookup throws when appversion is missing, so this never returns null.
         */
        @JvmStatic
        fun getServerVersion(serverInfo: String): String? = getXmlString(serverInfo, "appversion", true)

        /**
         * Missing or non-numeric text gives 0.
         */
        @JvmStatic
        fun getServerCodecModeSupport(serverInfo: String): Long =
            getXmlString(serverInfo, "ServerCodecModeSupport", false)?.toLongOrNull() ?: 0L

        /**
         * Streams through the list, keeping only the current element name and the last `<App>`
         * seen. Text goes to that app according to its enclosing element, and the name is reset at
         * every end tag, so whitespace between elements is ignored. Text before the first `<App>`
         * is dropped. For `<App><AppTitle>Desktop</AppTitle><ID>7</ID></App>` this yields one
         * NvApp named Desktop with id 7 and initialized true.
         */
        @JvmStatic
        fun getAppListByReader(reader: Reader): List<NvApp> {
            val parser = parser(reader)
            val apps = ArrayList<NvApp>()
            var app: NvApp? = null
            var tag = ""
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "root") {
                            // A failing status on `<root>` throws before any App has been read.
                            val code = parser.getAttributeValue(null, "status_code")?.toIntOrNull() ?: 200
                            if (code != 200) throw HostHttpResponseException(code, parser.getAttributeValue(null, "status_message"))
                        }
                        // Each App joins the list as soon as it opens, so later text events fill
                        // it in place.
                        if (tag == "App") app = NvApp().also { apps.add(it) }
                    }
                    XmlPullParser.END_TAG -> tag = ""
                    XmlPullParser.TEXT -> app?.let {
                        val text = parser.text.trim()
                        // Non-numeric ID text throws NumberFormatException. An app never given an
                        // ID keeps initialized false, and an empty UUID is stored as null.
                        when (tag) {
                            "AppTitle" -> it.appName = text
                            "ID" -> { it.appId = text.toInt(); it.initialized = true }
                            "UUID" -> it.appUUID = text.ifEmpty { null }
                            "IsHdrSupported" -> it.hdrSupported = text == "1"
                        }
                    }
                }
            }
            return apps
        }

        /**
         * A new parser per call. Namespace processing is off by default, so tag names match as
         * written.
         */
        private fun parser(reader: Reader): XmlPullParser =
            XmlPullParserFactory.newInstance().newPullParser().apply { setInput(reader) }
    }
}
