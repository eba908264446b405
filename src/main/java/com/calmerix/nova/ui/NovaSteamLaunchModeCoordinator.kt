package com.calmerix.nova.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The Steam launch mode a game is asked to start with: the requests, the one job that keeps them ([persist]), and
 * the snapshot of the last one. Its members carry the names the detail's Steam launch mode choice
 * (NovaGameDetailActivitySteamLaunchModeLambda) reads them by.
 */
internal class NovaSteamLaunchModeCoordinator(
    /** Where the persist job runs. */
    @JvmField val mContext: CoroutineScope,
) {
    /** Keeps a committed mode; false when it could not be kept. */
    var persist: suspend (NovaSteamLaunchModeIntentTracker.Commit) -> Boolean = { false }

    /** The lock over the fields below. */
    @JvmField val mMessageView = Any()

    /** The mode asked for last and its generation. */
    @JvmField val mTmpDisplayFrame = NovaSteamLaunchModeIntentTracker()

    /** The last request's state: pending while it is kept, failed when it could not be. */
    @JvmField var mTmpAnchorPos: Snapshot? = null

    /** The persist job while it runs. */
    @JvmField var mTmpAppPos: Job? = null

    /**
     * Equality includes generation, so equal states from different generations compare unequal.
     */
    data class Snapshot(
        val generation: Long,
        val displayMode: String,
        val pending: Boolean,
        val failed: Boolean,
    )
}
