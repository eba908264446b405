/*
 * Mirrors each doctor state emission into the quick menu's UI state, rebuilding the resolved
 * doctor presentation every time. A single update call replaces both the raw doctor value and
 * doctorMenu together, so observers of uiState never see the two out of step. The presentation
 * also reflects the menu's current repair-pending flag and engaged state as they stand at that
 * moment.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class NovaQuickMenuOpenBlock(
    private val doctorAi: NovaDoctorAi,
    private val uiState: MutableStateFlow<NovaQuickMenuModel>,
    private val menu: NovaQuickMenu,
    private val menuValidationGeneration: Long,
    private val host: NovaCommandCenterHostStatus,
    private val apiClient: PolarisApiClient,
    private val adaptiveSupported: Ref.BooleanRef,
    private val aiSupported: Ref.BooleanRef,
    private val adaptiveEnabled: Ref.BooleanRef,
    private val aiEnabled: Ref.BooleanRef,
    private val mangoHudEnabled: Ref.BooleanRef,
    private val stabilityApplied: Ref.BooleanRef,
    private val advancedTuningVisible: Ref.BooleanRef,
    private val profileClearInProgress: Ref.BooleanRef,
    private val profileClearResult: Ref.ObjectRef<String?>,
    private val launchPresetSaved: Ref.BooleanRef,
    private val prefs: SharedPreferences,
    private val pendingHudOpacity: Ref.ObjectRef<Int?>,
    private val pendingMenuOpacity: Ref.ObjectRef<Int?>,
    private val quickKeys: List<NovaQuickMenuKey>,
    private val sessionStatus: NovaCommandCenterHostStatus,
    private val commandClient: PolarisApiClient,
    private val commandConnection: NvConnection,
    private val diagnosticsCopied: Ref.BooleanRef,
) {
    /**
     * Returns only when doctorAi.state completes, so cancelling the calling coroutine is what
     * stops the collection.
     */
    suspend fun run() {
        this@NovaQuickMenuOpenBlock.doctorAi.state.collect {
            // update may rerun this lambda if uiState changed concurrently. The lambda has to stay
            // free of side effects, and doctorRepairPending and doctorActionEngaged() are read
            // afresh on each attempt.
            uiState.update { current ->
                current.copy(
                    doctor = it,
                    doctorMenu = NovaQuickMenuDoctorPresentation.resolve(
                        doctor = it,
                        fallback = NovaCommandLaunchDiagnostic(),
                        repairPending = menu.doctorRepairPending,
                        engaged = menu.doctorActionEngaged(),
                    ),
                )
            }
        }
    }
}
