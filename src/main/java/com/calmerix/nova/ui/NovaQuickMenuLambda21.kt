/*
 * Dispatches five no-argument callbacks on classId, and each branch reads the untyped slots in the
 * order its construction path stored them. Variants 0 and 2 retire the doctor AI and open a haptic
 * action wrapping NovaQuickMenuLambda7. They differ only in slot 6, which holds a reading
 * ObjectRef for variant 0 and the menu session for variant 2. Variant 1 refreshes the game detail,
 * variant 3 forwards a codec choice, and the fallback installs a new root page on the panel
 * surfaces.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.ui.panel.NovaEdge
import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlinx.coroutines.launch

/**
 * Shared no-argument callbacks, selected by [classId]: doctor haptic actions (0 and 2), the game detail
 * refresh (1), the play-setup codec choice (3) and switching the panel root page (any other variant).
 */
internal class NovaQuickMenuLambda21(
    private val slot0: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val slot3: Any?,
    private val slot4: Any?,
    private val slot5: Any?,
    private val slot6: Any?,
    private val classId: Int,
) : () -> Unit {

    /**
     * The session is passed last among the values but stored in slot 6, after status and
     * hostStatus in slots 4 and 5.
     */
    internal constructor(
        ai: NovaDoctorAi,
        client: PolarisApiClient,
        resume: kotlin.jvm.internal.Ref.BooleanRef,
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        status: NovaCommandCenterHostStatus,
        hostStatus: NovaCommandCenterHostStatus,
    ) : this(ai, client, resume, menu, status, hostStatus, session, 2)

    /**
     * The client goes to slot 1 and the refreshing state to slot 2, the reverse of their parameter
     * order.
     */
    internal constructor(
        activity: NovaGameDetailActivity,
        refreshing: MutableState<Boolean>,
        client: PolarisApiClient,
        activeHostId: String,
        loadError: MutableState<String?>,
        pendingForegroundRefresh: MutableState<Boolean>,
        keyboardOpen: MutableState<Boolean>,
    ) : this(activity, client, refreshing, activeHostId, loadError, pendingForegroundRefresh, keyboardOpen, 1)

    override fun invoke() {
        when (classId) {
            0 -> {
                val doctorAi = slot0 as NovaDoctorAi
                val apiClient = slot1 as PolarisApiClient
                val resume = slot2 as kotlin.jvm.internal.Ref.BooleanRef
                val menu = slot3 as NovaQuickMenu
                val status = slot4 as NovaCommandCenterHostStatus
                val hostStatus = slot5 as NovaCommandCenterHostStatus
                val reading = slot6 as kotlin.jvm.internal.Ref.ObjectRef<*>
                doctorAi.retire()
                openHaptic(menu, NovaQuickMenuLambda7(apiClient, resume, menu, status, hostStatus, reading))
            }
            1 -> {
                val activity = slot0 as NovaGameDetailActivity
                val refreshing = slot2 as MutableState<Boolean>
                val apiClient = slot1 as PolarisApiClient
                val activeHostId = slot3 as String
                val loadError = slot4 as MutableState<String?>
                val pendingForegroundRefresh = slot5 as MutableState<Boolean>
                val keyboardOpen = slot6 as MutableState<Boolean>
                // refreshing is set to true before the coroutine starts, so the flag is already
                // set when the call returns. The same state object is also handed to
                // refreshDetail.
                refreshing.value = true
                // Because the refresh is launched in the activity's lifecycleScope, it is
                // cancelled when the activity is destroyed.
                activity.lifecycleScope.launch {
                    refreshDetail(apiClient, activeHostId, loadError, pendingForegroundRefresh, keyboardOpen, refreshing)
                }
            }
            2 -> {
                val doctorAi = slot0 as NovaDoctorAi
                val apiClient = slot1 as PolarisApiClient
                val resume = slot2 as kotlin.jvm.internal.Ref.BooleanRef
                val menu = slot3 as NovaQuickMenu
                val session = slot6 as NovaQuickMenu.MenuSession
                val status = slot4 as NovaCommandCenterHostStatus
                val hostStatus = slot5 as NovaCommandCenterHostStatus
                doctorAi.retire()
                openHaptic(menu, NovaQuickMenuLambda7(apiClient, resume, menu, session, status, hostStatus))
            }
            // The choice string in slot 2 goes to the callback in slot 1 only when
            // novaPlaySetupHostCodecRowCanChoose accepts the format option and the four callbacks.
            // Otherwise nothing happens.
            3 -> if (
                                    novaPlaySetupHostCodecRowCanChoose(
                                        slot3 as () -> kotlin.Unit,
                                        slot4 as () -> kotlin.Unit,
                                        slot5 as () -> kotlin.Unit,
                                        slot6 as () -> kotlin.Unit,
                                        slot0 as PreferenceConfiguration.FormatOption,
                                    )
                                ) {
                                    (slot1 as (String) -> kotlin.Unit).invoke(slot2 as String)
                                }
            else -> {
                val surfaces = slot0 as NovaSurfaces
                // Judging by its cast type, create takes the doctor AI, the command center state,
                // the panel state and an Int, and returns an Int.
                val create = slot1 as kotlin.jvm.functions.Function4<NovaDoctorAi, NovaCommandCenterState, NovaPanelState, Int, Int>
                val rootHints = slot2 as List<com.calmerix.nova.ui.CommandCenterHint>
                val firstHandle = slot3 as kotlin.jvm.functions.Function1<NovaCommandCenterState, Int>
                val rootPage = slot4 as NovaPage
                val rootEdge = slot5 as NovaEdge
                val returnFocus = slot6 as NovaFocusReturn
                // The content builder, hints, shoulder handler and return focus are all installed
                // before switchRoot, so they are already in place when the new root page is
                // switched in.
                surfaces.pageContent = create
                surfaces.pageHints = rootHints
                surfaces.pageShoulder = firstHandle
                surfaces.panel.returnFocus = returnFocus
                surfaces.panel.switchRoot(rootPage, rootEdge)
                // ensureWindow comes last, once the new root page and its content builder are set.
                surfaces.ensureWindow()
            }
        }
    }
}
