/*
 * Builds and runs the POST for a doctor explanation. client derives a single-attempt OkHttp client
 * with 35-second limits. request checks each scope field and serializes the scope into a JSON body
 * of at most 1024 bytes. execute runs an already created call on the current thread and passes the
 * response to GameLambda58. Cancellation is rethrown, and any other failure becomes an empty
 * DoctorAiResponse instead of an exception.
 */
package com.calmerix.nova.api

import com.calmerix.nova.GameLambda58
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall
import org.json.JSONObject
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal object DoctorAiHttp {
    /**
     * Derives from the given client so its existing settings carry over, but turns off automatic
     * retries and redirects so each call makes one attempt at the exact URL; callTimeout bounds
     * the whole call at 35 seconds.
     */
    fun client(client: OkHttpClient): OkHttpClient =
        client.newBuilder()
            .retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .callTimeout(35L, TimeUnit.SECONDS)
            .readTimeout(35L, TimeUnit.SECONDS)
            .build()

    fun request(
        routeBase: String,
        request: DoctorAiRequest,
    ): Request {
        val url = "$routeBase/doctor/explanation"
        val scope = request.scope
        val requestId = request.requestId
        val appSessionId = scope.appSessionId
        val sourceResultId = scope.sourceResultId
        val sessionGeneration = scope.sessionGeneration
        val findingFingerprint = scope.findingFingerprint
        val controllerRevision = scope.controllerRevision
        // Each check below throws IllegalArgumentException before any body is built, so a
        // malformed scope never reaches the network.
        require(DoctorAiWire.uuid.matches(requestId)) { "Failed requirement." }
        require(DoctorAiWire.string(appSessionId, allowEmpty = false, maxScalars = 256)
            ?.isNotBlank() == true) { "Failed requirement." }
        // Counters must stay within the integer range JSON numbers represent exactly.
        require(sessionGeneration in 1L until (1L shl 53)) { "Failed requirement." }
        // 1 shl 53 is 9007199254740992, so the largest accepted value is 9007199254740991, and
        // zero or negative values fail.
        require(controllerRevision in 1L until (1L shl 53)) { "Failed requirement." }
        require(DoctorAiWire.fingerprint.matches(findingFingerprint)) { "Failed requirement." }
        require(
            DoctorAiWire.string(
                sourceResultId,
                allowEmpty = false,
                maxScalars = 256,
            ) != null,
        ) { "Failed requirement." }
        val body = JSONObject()
            .put("schema", 1)
            .put("request_id", requestId)
            .put("app_session_id", appSessionId)
            .put("session_generation", sessionGeneration)
            .put("source_result_id", sourceResultId)
            .put("finding_fingerprint", findingFingerprint)
            .put("controller_revision", controllerRevision)
            .toString()
        // toByteArray encodes as UTF-8, so the limit counts bytes and not characters: a 256-scalar
        // session id made only of four-byte characters takes 1024 bytes by itself and fails here.
        require(body.toByteArray().size <= 1024) { "Failed requirement." }
        return Request.Builder()
            .url(url)
            .header("Connection", "close")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
    }

    suspend fun execute(
        call: RealCall,
        request: DoctorAiRequest,
        isActive: () -> Boolean,
    ): DoctorAiResponse {
        // Checking before the blocking execute lets an inactive caller skip the network entirely
        // and get an empty response with null text and zero expiry.
        if (!isActive()) {
            call.cancel()
            return DoctorAiResponse()
        }
        return try {
            coroutineScope {
                // use closes the response even when parsing throws; GameLambda58 case 6 reads the reply.
                call.execute().use { response ->
                    GameLambda58(isActive, 6, request)(response) as DoctorAiResponse
                }
            }
        } catch (e: CancellationException) {
            // On the JVM this is the same type that coroutine cancellation uses, so cancellation
            // is rethrown instead of becoming an empty response in the catch below.
            throw e
        } catch (_: Exception) {
            // I/O errors, timeouts and parse failures all collapse to the same empty response that
            // an inactive caller gets.
            DoctorAiResponse()
        }
    }
}
