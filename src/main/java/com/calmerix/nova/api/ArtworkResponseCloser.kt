package com.calmerix.nova.api

import kotlin.coroutines.CoroutineContext

import okhttp3.Response

/** Closes an artwork response that arrived after the request was cancelled. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal object ArtworkResponseCloser : Function3<Throwable, Response, CoroutineContext, Unit> {
    /**
     * Closing the late response releases its body and connection, which nothing else would
     * consume.
     */
    override fun invoke(cause: Throwable, response: Response, context: CoroutineContext) {
        response.close()
    }
}
