/*
 * Wraps another request body and hands its length, media type and writing straight to it, so the
 * wrapped JSON goes out unchanged.
 */
package com.calmerix.nova.api

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

/** Request body that forwards to the given JSON body. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal class EndCapturedSessionBody(private val json: RequestBody) : RequestBody() {
    override fun contentLength(): Long = json.contentLength()

    override fun contentType(): MediaType? = json.contentType()

    override fun writeTo(sink: BufferedSink) {
        json.writeTo(sink)
    }
}
