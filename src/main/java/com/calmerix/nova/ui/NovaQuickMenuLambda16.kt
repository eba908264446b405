/*
 * Rebuilds the command center state and writes it into the state flow, so collectors receive the
 * new value. The rebuild draws on the menu, both host statuses and clients, the connection, the
 * doctor AI, the preferences and the shared BooleanRef and ObjectRef cells. The Ref cells are held
 * by reference, so each rebuild reads whatever values other callbacks have last stored in them.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

/** Rebuilds the command center state and publishes it to [impl]. */
internal class NovaQuickMenuLambda16(
    private val impl: kotlinx.coroutines.flow.MutableStateFlow<NovaCommandCenterState>,
    private val menu: NovaQuickMenu,
    private val status: NovaCommandCenterHostStatus,
    private val client: PolarisApiClient,
    private val flag4: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag5: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag6: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag7: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag8: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag9: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag10: kotlin.jvm.internal.Ref.BooleanRef,
    private val flag11: kotlin.jvm.internal.Ref.BooleanRef,
    private val objRef12: kotlin.jvm.internal.Ref.ObjectRef<*>,
    private val flag13: kotlin.jvm.internal.Ref.BooleanRef,
    private val prefs: android.content.SharedPreferences,
    private val objRef15: kotlin.jvm.internal.Ref.ObjectRef<*>,
    private val objRef16: kotlin.jvm.internal.Ref.ObjectRef<*>,
    private val list: List<*>,
    private val status1: NovaCommandCenterHostStatus,
    private val client1: PolarisApiClient,
    private val connection: NvConnection,
    private val flag21: kotlin.jvm.internal.Ref.BooleanRef,
    private val ai: NovaDoctorAi,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            // Both branches call openBuildState with the same arguments, so classId does not
            // change what is published. Assigning value replaces the previous state outright.
            0 -> impl.value = openBuildState(menu, status, client, flag4, flag5, flag6, flag7, flag8, flag9, flag10, flag11, objRef12, flag13, prefs, objRef15, objRef16, list, status1, client1, connection, flag21, ai)
            else -> impl.value = openBuildState(menu, status, client, flag4, flag5, flag6, flag7, flag8, flag9, flag10, flag11, objRef12, flag13, prefs, objRef15, objRef16, list, status1, client1, connection, flag21, ai)
        }
    }
}
