/*
 * Turns a chosen quick-menu action into an action wrapped by openHaptic. The incoming value is
 * cast to NovaQuickMenuActionId and passed, with every captured value, into a
 * NovaQuickMenuLambda60, which NovaQuickMenu.openHaptic then receives. The Ref holders are passed
 * as the same objects, so anything the inner lambda writes through them is visible to every other
 * holder of those refs.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

internal class NovaQuickMenuLambda37(
    private val menu: NovaQuickMenu,
    private val session: NovaQuickMenu.MenuSession,
    private val stateFlow: MutableStateFlow<NovaQuickMenuUiState>,
    private val status: NovaCommandCenterHostStatus,
    private val client: PolarisApiClient,
    private val flag5: Ref.BooleanRef,
    private val flag6: Ref.BooleanRef,
    private val flag7: Ref.BooleanRef,
    private val flag8: Ref.BooleanRef,
    private val flag9: Ref.BooleanRef,
    private val flag10: Ref.BooleanRef,
    private val flag11: Ref.BooleanRef,
    private val flag12: Ref.BooleanRef,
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
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Anything other than a NovaQuickMenuActionId, including null, throws ClassCastException.
        val id = value as NovaQuickMenuActionId
        NovaQuickMenu.openHaptic(menu, NovaQuickMenuLambda60(id, menu, session, stateFlow, status, client, flag5, flag6, flag7, flag8, flag9, flag10, flag11, flag12, ref13, flag14, preferences, ref16, ref17, list, status2, client2, connection, flag22, ai))
    }
}
