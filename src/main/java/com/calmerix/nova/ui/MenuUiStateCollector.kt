/*
 * Collects a Doctor AI state flow and, on each emission, rebuilds the whole quick menu UI state
 * from the shared reference flags, preferences and clients, then writes it into the state flow.
 * The call suspends until the flow completes or the coroutine is cancelled.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

// Rebuilds the quick menu state whenever the Doctor AI state changes, as long as the menu is still current.
internal suspend fun collectMenuUiState(
            doctorAiState: Flow<NovaDoctorAiState>,
            uiState: MutableStateFlow<NovaQuickMenuUiState>,
            menu: NovaQuickMenu,
            menuValidationGeneration: Long,
            host: NovaCommandCenterHostStatus,
            apiClient: PolarisApiClient,
            adaptiveSupported: Ref.BooleanRef,
            aiSupported: Ref.BooleanRef,
            adaptiveEnabled: Ref.BooleanRef,
            aiEnabled: Ref.BooleanRef,
            mangoHudEnabled: Ref.BooleanRef,
            stabilityApplied: Ref.BooleanRef,
            advancedTuningVisible: Ref.BooleanRef,
            profileClearInProgress: Ref.BooleanRef,
            profileClearResult: Ref.ObjectRef<*>,
            launchPresetSaved: Ref.BooleanRef,
            prefs: SharedPreferences,
            pendingHudOpacity: Ref.ObjectRef<*>,
            pendingMenuOpacity: Ref.ObjectRef<*>,
            quickKeys: List<*>,
            sessionStatusDelegate: NovaCommandCenterHostStatus,
            commandClient: PolarisApiClient,
            commandConnection: NvConnection,
            diagnosticsCopied: Ref.BooleanRef,
            doctorAi: NovaDoctorAi,
        ) {
        // The emitted value is ignored and only acts as a trigger. Each emission calls buildState
        // again with the same references, so flags changed elsewhere are read at the next Doctor
        // AI update. Emissions that arrive after the menu generation has been replaced leave
        // uiState untouched.
        doctorAiState.collect { _ ->
            if (menu.doctorMenuRefreshRegistry.isCurrent(menuValidationGeneration)) {
                // A StateFlow notifies its collectors only when the new value differs by equality
                // from the old one, so a rebuild that produces an equal state causes no update
                // downstream.
                uiState.value = buildState(
                    menu,
                    host,
                    apiClient,
                    adaptiveSupported,
                    aiSupported,
                    adaptiveEnabled,
                    aiEnabled,
                    mangoHudEnabled,
                    stabilityApplied,
                    advancedTuningVisible,
                    profileClearInProgress,
                    profileClearResult,
                    launchPresetSaved,
                    prefs,
                    pendingHudOpacity,
                    pendingMenuOpacity,
                    quickKeys,
                    sessionStatusDelegate,
                    commandClient,
                    commandConnection,
                    diagnosticsCopied,
                    doctorAi
                )
            }
        }
        }
