package com.calmerix.nova.api

import android.widget.ImageView

import com.calmerix.nova.pre.R

import kotlinx.coroutines.Job

/** Removes the job tag from the view if it still points at this job. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal class ArtworkJobTagClearer(
    private val view: ImageView,
    private val coroutine: Job,
    private val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            // The identity check keeps the tag when a newer job has since been bound to this view.
            0 -> if (view.getTag(R.id.nova_artwork_job) === coroutine) {
                view.setTag(R.id.nova_artwork_job, null)
            }
            else -> if (view.getTag(R.id.nova_artwork_job) === coroutine) {
                view.setTag(R.id.nova_artwork_job, null)
            }
        }
    }
}
