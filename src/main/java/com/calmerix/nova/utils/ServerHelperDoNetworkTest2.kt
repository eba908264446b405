package com.calmerix.nova.utils

import android.content.res.Resources
import androidx.preference.PreferenceManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.preferences.NovaSettingsViewModel
import com.calmerix.nova.ui.NovaLibraryActivity
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The optimized build's merged suspend lambda `ServerHelper$doNetworkTest$2`; [classId] picks the body.
 * Case 10: the library's switch to Space [second] (from ShowThemePickerFunction case 24): the host
 * selects it, and the library reads that Space's games; a failure is shown on the chooser. The
 * switch ends with choosingSpace cleared and, while the chooser stays open, its poll started again.
 * Case 3: the settings' "reset stream UI" action (GameLambda58 case 15): the in-stream menu and HUD
 * look (opacities, HUD mode and position) goes back to its defaults and the settings screen reloads.
 * Case 0: the host sheet's network test (NovaHostSheetLambda0 case 14) with resources [first] and the launcher's
 * panel [second]: the streaming ports are tried on the network test server off the main thread, then the busy
 * page gives way to the outcome: the ports that do not answer, or that they all do. Cancel (DialogLambda2 case 0)
 * stops the job, and no outcome follows.
 */
class ServerHelperDoNetworkTest2(
    private val first: Any?,
    private val second: Any?,
    @Suppress("unused") private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(first: Any?, continuation: Continuation<*>?, classId: Int) : this(first, null, null, continuation, classId)

    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            10 -> {
                val activity = first as NovaLibraryActivity
                val epoch = activity.spacesEpoch
                try {
                    val spaces = withContext(Dispatchers.IO) { activity.apiClient.selectSpace(second as String) }
                    if (epoch == activity.spacesEpoch) {
                        activity.spacesSnapshot = spaces
                        activity.setSpacesError(null)
                        activity.chooseSpaceVisible = false
                        activity.loadGames(false, false)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    activity.setSpacesError(activity.getString(R.string.nova_space_change_failed))
                } finally {
                    activity.choosingSpace = false
                    if (activity.chooseSpaceVisible) activity.startSpacesPolling()
                }
            }
            0 -> {
                val res = first as Resources
                val blocked = withContext(Dispatchers.IO) {
                    MoonBridge.testClientConnectivity(ServerHelper.networkTestServer, MoonBridge.ML_PORT_FLAG_ALL)
                }
                val outcome = if (blocked == 0) res.getString(R.string.nettest_text_success)
                else res.getString(R.string.nettest_text_blocked) + "\n\n" + MoonBridge.stringifyPortFlags(blocked, "\n")
                (second as NovaSurfaces).present(NovaCommonPage.Notice("nova-network-test", res.getString(R.string.nettest_title_done), outcome, null, null))
            }
            3 -> {
                val model = first as NovaSettingsViewModel
                withContext(Dispatchers.IO) {
                    PreferenceManager.getDefaultSharedPreferences(model.getApplication<android.app.Application>()).edit().apply {
                        for (key in STREAM_UI_KEYS) remove(key)
                    }.commit()
                }
                model.stateMutex.lock()
                try { model.loadStoreState() } finally { model.stateMutex.unlock() }
                model.emit()
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }

    private companion object {
        /** The settings that shape the stream's menu and HUD. */
        val STREAM_UI_KEYS = listOf("nova_menu_opacity", "nova_polaris_hud_opacity", "nova_polaris_hud_mode",
            "nova_polaris_hud_position_x_fraction", "nova_polaris_hud_position_y_fraction", "nova_polaris_hud_x", "nova_polaris_hud_y")
    }
}
