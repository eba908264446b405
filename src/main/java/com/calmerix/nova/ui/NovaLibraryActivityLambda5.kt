/*
 * Clears the activity's stored active-session refresh job when that job finishes. A `classId` of 0
 * clears the immediate-refresh field, and any other value clears the regular refresh field.
 * `cause` is ignored, so the field is cleared the same way whether the job completes, fails or is
 * cancelled.
 */
package com.calmerix.nova.ui

import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class NovaLibraryActivityLambda5(
    val activity: NovaLibraryActivity,
    val launched: Ref.ObjectRef<Job?>,
    val classId: Int,
) : Function1<Throwable?, Unit> {
  // Clears the stored refresh job only if it is still the one that just completed.
  override fun invoke(cause: Throwable?) {
    when (classId) {
      0 -> {
        val activeSessionImmediateRefreshJob = activity.activeSessionImmediateRefreshJob
        val launchedJob = launched.element
          ?: throw UninitializedPropertyAccessException("lateinit property launched has not been initialized")
        // Comparing by identity means that if a newer job has already replaced this one in the
        // field, the newer job stays stored.
        if (activeSessionImmediateRefreshJob === launchedJob) {
          activity.activeSessionImmediateRefreshJob = null
        }
      }
      else -> {
        val activeSessionRefreshJob = activity.activeSessionRefreshJob
        val launchedJob = launched.element
          ?: throw UninitializedPropertyAccessException("lateinit property launched has not been initialized")
        if (activeSessionRefreshJob === launchedJob) {
          activity.activeSessionRefreshJob = null
        }
      }
    }
  }
}
