/*
 * Runs one of several two-argument actions against a NovaGameDetailActivity, with classId, fixed
 * at construction, choosing the action on every call. It can post a host sync notice, change the
 * host sync engine's display mode, or launch an artwork mutation. Arguments arrive untyped and are
 * cast per branch, so wrong types throw ClassCastException.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.functions.Function1

internal class NovaGameDetailActivityLambda10(private val activity: NovaGameDetailActivity, private val classId: Int) : kotlin.jvm.functions.Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) : Unit {
        // Any classId other than 0 to 3 falls to the else branch.
        when (classId) {
            0 -> {
                // Branch 0 receives a string resource id and resolves it through getString,
                // whereas branch 2 receives the text directly.
                val messageRes = first as Int
                val noticeFlag = second as Boolean
                activity.hostSyncNotice = NovaPolarisSyncNotice(activity.getString(messageRes), noticeFlag)
            }
            1 -> {
                val mode = first as String
                val scale = second as Double
                // If hostSyncEngine is null, the mode change is skipped without error.
                activity.hostSyncEngine?.setVirtualDisplayMode(mode, scale)
            }
            2 -> {
                val message = first as String
                val noticeFlag = second as Boolean
                activity.hostSyncNotice = NovaPolarisSyncNotice(message, noticeFlag)
            }
            3 -> {
                val game = first as PolarisGame
                // This cast is unchecked, so a function with other parameter types fails only when
                // launchArtworkMutation invokes it.
                val mutation = second as Function1<PolarisGame, Unit>
                activity.artworkViewModel.launchArtworkMutation(game, mutation, NovaArtworkLibraryUpdateViewModelLambda0(activity.artworkViewModel, game, 1))
            }
            else -> {
                val game = first as PolarisGame
                val mutation = second as Function1<PolarisGame, Unit>
                // This differs from branch 3 only in the last argument passed to
                // NovaArtworkLibraryUpdateViewModelLambda0, 0 instead of 1.
                activity.artworkViewModel.launchArtworkMutation(game, mutation, NovaArtworkLibraryUpdateViewModelLambda0(activity.artworkViewModel, game, 0))
            }
        }
    }
}
