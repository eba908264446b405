package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Runs an id picked on the root page's controls or session rows, then rebuilds the menu's state from
 * the same holders (NovaQuickMenuLambda16). Mouse mode, the on-screen controller, keyboard and players
 * run NovaQuickMenuExternalSyntheticLambda46 case 0 (ordinals 26 to 29); the session rows open more keys, more controls, the moment report and the working baseline.
 */
internal class NovaQuickMenuLambda60(
    private val id: NovaQuickMenuActionId,
    private val menu: NovaQuickMenu,
    private val session: NovaQuickMenu.MenuSession,
    private val stateFlow: MutableStateFlow<NovaQuickMenuUiState>,
    private val status: NovaCommandCenterHostStatus,
    private val client: PolarisApiClient,
    private val flag5: Ref.BooleanRef, private val flag6: Ref.BooleanRef, private val flag7: Ref.BooleanRef, private val flag8: Ref.BooleanRef,
    private val flag9: Ref.BooleanRef, private val flag10: Ref.BooleanRef, private val flag11: Ref.BooleanRef, private val flag12: Ref.BooleanRef,
    private val ref13: Ref.ObjectRef<*>,
    private val flag14: Ref.BooleanRef,
    private val preferences: SharedPreferences,
    private val ref16: Ref.ObjectRef<*>,
    private val ref17: Ref.ObjectRef<*>,
    private val list: List<*>,
    private val status2: NovaCommandCenterHostStatus,
    private val client2: PolarisApiClient,
    private val connection: NvConnection,
    private val flag22: Ref.BooleanRef,
    private val ai: NovaDoctorAi,
) : () -> Unit {
    override fun invoke() {
        when (id) {
            NovaQuickMenuActionId.MOUSE_MODE, NovaQuickMenuActionId.CONTROLLER, NovaQuickMenuActionId.KEYBOARD, NovaQuickMenuActionId.PLAYERS ->
                NovaQuickMenuExternalSyntheticLambda46(id, menu, session, status, 0)()
            NovaQuickMenuActionId.PASTE_CLIPBOARD -> menu.closeThenOnStream(session, NovaQuickMenuAction(menu, 7))
            NovaQuickMenuActionId.ROTATE_SCREEN -> NovaQuickMenuAction(menu, 5)()
            NovaQuickMenuActionId.MORE_KEYS -> menu.openMoreKeys()
            NovaQuickMenuActionId.MORE_CONTROLS -> menu.openMoreControls()
            NovaQuickMenuActionId.REPORT_MOMENT -> menu.momentReporter.report()
            NovaQuickMenuActionId.WORKING_BASELINE -> menu.openWorkingBaseline()
            else -> Unit
        }
        NovaQuickMenuLambda16(stateFlow, menu, status, client, flag5, flag6, flag7, flag8, flag9, flag10, flag11, flag12, ref13, flag14, preferences,
            ref16, ref17, list, status2, client2, connection, flag22, ai, 0)()
    }
}
