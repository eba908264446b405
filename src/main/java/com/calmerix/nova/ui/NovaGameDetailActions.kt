/*
 * Maps each integer action id to one detail-screen operation on the owning activity, so one
 * function-object class can serve as many different callbacks. Id 0 and any unlisted id return a
 * value for the caller, while ids 1 through 12 act on the activity and return Unit.
 */
package com.calmerix.nova.ui

import android.app.Activity
import android.content.Intent
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.pre.R

class NovaGameDetailActions(
    private val activity: NovaGameDetailActivity,
    // Selects which detail-screen action this instance runs
    private val actionId: Int,
) : () -> Any? {
    override operator fun invoke(): Any? = when (actionId) {
        // Reads the tier save result from the device settings state on every call, so it is never
        // cached here.
        0 -> activity.deviceSettings.uiState.value.tierSaveResult
        1 -> {
            activity.launchProfileOverride = null
            activity.revalidateLaunchProfile()
            Unit
        }
        2 -> {
            // Both branches revalidate right after changing the override, and null and an empty
            // string are kept as distinct override values.
            activity.launchProfileOverride = ""
            activity.revalidateLaunchProfile()
            Unit
        }
        3 -> {
            // A missing or blank server UUID makes this a no-op, and the host name is passed
            // through unchanged.
            val hostUuid = activity.serverUuid?.takeIf { value -> value.isNotBlank() }
            if (hostUuid != null) {
                val hostName = activity.serverName
                activity.startActivity(Intent(activity, NovaNetworkRulesActivity::class.java).putExtra("nova.networkRules.hostUuid", hostUuid).putExtra("nova.networkRules.hostName", hostName))
            }
            Unit
        }
        4 -> {
            // Ids 4 and 5 make the same push and differ only in the message resource, and a null
            // sync engine makes either one do nothing.
            activity.hostSyncEngine?.pushNovaProfile(R.string.nova_polaris_sync_matched_to_nova, true)
            Unit
        }
        5 -> {
            activity.hostSyncEngine?.pushNovaProfile(R.string.nova_polaris_sync_saved_to_polaris, true)
            Unit
        }
        6 -> {
            activity.hostSyncEngine?.usePolarisProfile()
            Unit
        }
        7 -> {
            // Every settings argument is null except the cleared message and a false flag.
            activity.hostSyncEngine?.updatePolarisSettings(null, null, null, null, null, R.string.nova_polaris_sync_cleared, false, null, null, null, null)
            Unit
        }
        8 -> {
            // Ids 8 and 9 close the screen with a "resume" or an "end" session request.
            activity.finishWithSessionRequest("resume")
            Unit
        }
        9 -> {
            activity.finishWithSessionRequest("end")
            Unit
        }
        10 -> {
            // A dismissed nested destination consumes the back press, and the activity finishes
            // only when nothing was dismissed.
            if (!activity.dismissActiveDetailDestination()) activity.finish()
            Unit
        }
        11 -> {
            // Unlike id 10, this never finishes the activity, whatever the dismiss call returns.
            activity.dismissActiveDetailDestination()
            Unit
        }
        12 -> {
            // The game extra is null when there is no updated game; otherwise it holds the encoded
            // game.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("nova.detail.result.manageServer", true).putExtra("nova.detail.result.game", activity.updatedGame?.let(PolarisGameJson::encode)))
            activity.finish()
            Unit
        }
        else -> {
            // Any unlisted id, whether negative or above 12, builds the host mode picker from
            // freshly computed host scope modes.
            val hostModePicker = setUpDetailHostScopeUiState(activity).modes
            NovaSpaceUiState.buildHostModePickerState(activity.getString(R.string.nova_play_setup_host_default_display), hostModePicker)
        }
    }
}
