/*
 * Dispatches one untyped value to a detail screen action chosen by classId. The action may store a
 * value on the activity, resolve a string resource, forward a setting to the host sync engine or
 * build the HDR status text. Unit is returned for actions that have no result.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisHdrReadiness
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.functions.Function1
import com.calmerix.nova.ConnectionPool

/** Single-argument callback of the detail screen; [classId] selects the action. */
class NovaGameDetailActivityLambda18(val activity: NovaGameDetailActivity, val classId: Int) :
    Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                activity.updatedGame = value as PolarisGame
                return Unit
            }
            // Ids 1, 2, 9 and 10 all treat the value as a string resource id and return the
            // resolved text.
            1 -> return activity.getString(value as Int)
            2 -> return activity.getString(value as Int)
            3 -> {
                val settings = value as String
                val hostSyncEngine = activity.hostSyncEngine
                // Without a hostSyncEngine the settings are dropped without error; the same holds
                // for ids 4 and 5 and for the default branch.
                if (hostSyncEngine != null) {
                    hostSyncEngine.updatePolarisSettings(settings)
                }
                return Unit
            }
            4 -> {
                val scale = value as Double
                val hostSyncEngine = activity.hostSyncEngine
                if (hostSyncEngine != null) {
                    hostSyncEngine.setVirtualDisplayScale(scale)
                }
                return Unit
            }
            5 -> {
                val autoSync = value as Boolean
                val hostSyncEngine = activity.hostSyncEngine
                if (hostSyncEngine != null) {
                    hostSyncEngine.setAutoSync(autoSync)
                }
                return Unit
            }
            6 -> {
                val readiness = value as PolarisHdrReadiness
                // The HDR hint is only shown when HDR is enabled for the launch.
                if (activity.launchPlanPreferences().enableHdr) {
                    val connectionPool = ConnectionPool(22, activity.resources)
                    // Expected and CheckedAtLaunch map to fixed strings; Unavailable formats its
                    // string with reason text built from its reasonCode and message.
                    when {
                        readiness == PolarisHdrReadiness.Expected ->
                            return connectionPool.get(R.string.nova_hdr_mode_expected)
                        readiness == PolarisHdrReadiness.CheckedAtLaunch ->
                            return connectionPool.get(R.string.nova_hdr_mode_checked_at_launch)
                        readiness is PolarisHdrReadiness.Unavailable ->
                            return connectionPool.get(
                                R.string.nova_hdr_mode_unavailable,
                                NovaHaptics.novaHdrReasonText(connectionPool, readiness.reasonCode, readiness.message)
                            )
                        // Unknown matches no branch and falls through to the empty string; any
                        // other readiness value throws.
                        readiness != PolarisHdrReadiness.Unknown -> throw NoWhenBranchMatchedException()
                    }
                }
                return ""
            }
            7 -> {
                // The cast admits null, so this call can clear the shown artwork.
                activity.shownLaunchArtwork = value as NovaLaunchArtwork?
                return Unit
            }
            8 -> {
                activity.selectPlaySetupScope(value as NovaPlaySetupScope)
                return Unit
            }
            // Any classId above 10 reaches the final branch, which behaves like 3 and forwards the
            // settings string.
            9 -> return activity.getString(value as Int)
            10 -> return activity.getString(value as Int)
            else -> {
                val settings = value as String
                val hostSyncEngine = activity.hostSyncEngine
                if (hostSyncEngine != null) {
                    hostSyncEngine.updatePolarisSettings(settings)
                }
                return Unit
            }
        }
    }
}
