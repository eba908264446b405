package com.calmerix.nova.ui

import android.view.Display
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R

/** The Polaris sync rows of a host, in the order they show, and what its host rows change ([runningSyncCalls]). */
class NovaPolarisSyncModel(@JvmField val readyAsyncCalls: List<NovaPlaySetupRowState>, @JvmField val runningSyncCalls: NovaPlaySetupHostActions? = null)

/** The sync actions of a host profile, in the order of their ids (NovaLibraryPanelsKtExternalSyntheticLambda45). */
val polarisSyncActionLabels = listOf(
    R.string.nova_polaris_sync_match_nova, R.string.nova_polaris_sync_save_to_polaris,
    R.string.nova_polaris_sync_use_polaris, R.string.nova_polaris_sync_clear,
)

/** The sync rows of [sync]'s engine: the host profile row and its four actions; none while no engine runs. */
@Composable
fun rememberNovaPolarisSyncModel(sync: NovaPolarisSyncController, pcUuid: String?, display: Display): NovaPolarisSyncModel {
    val engine = sync.engine.value ?: return NovaPolarisSyncModel(ArrayList())
    val actions = polarisSyncActionLabels.mapIndexed { id, label -> NovaPlaySetupOption(stringResource(label), "", onSelect = NovaLibraryPanelsKtExternalSyntheticLambda45(engine, id)) }
    val profile = engine.profileName ?: stringResource(R.string.nova_polaris_sync_unset)
    // An ArrayList, as the page's row list and its row handler (NovaLibraryPanelsLambda35 case 0) take it; the profile row opens its actions' page.
    return NovaPolarisSyncModel(arrayListOf(NovaPlaySetupRowState(NovaPlaySetupRow.HOST_PROFILE, stringResource(R.string.nova_play_setup_host_profile_row), "",
        profile, actions, opensPage = true)))
}
