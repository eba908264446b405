package com.calmerix.nova.api

import android.widget.ImageView

import kotlinx.coroutines.Job

/** When the artwork job completes, clears the view's job tag on the UI thread. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal class ArtworkJobCompletionHandler(
    private val view: ImageView,
    private val coroutine: Job,
    private val classId: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        when (classId) {
            // This runs on completion, failure or cancellation, possibly off the UI thread.
            // Posting moves the tag change onto the view's thread.
            0 -> view.post(ArtworkJobTagClearer(view, coroutine, 0))
            else -> view.post(ArtworkJobTagClearer(view, coroutine, 1))
        }
    }
}
