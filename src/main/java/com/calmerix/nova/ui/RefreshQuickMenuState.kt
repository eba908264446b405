/*
 * Queries the API client for capabilities and session status. The results are then applied on the
 * main thread, where the cache, support flags, host status and menu are updated only while the
 * menu generation is current. Any failure other than cancellation is logged, and the menu is
 * redrawn from its existing flags.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.ui.NovaQuickMenu.Companion.refreshState

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

internal suspend fun refreshQuickMenuState(
            capabilitiesRef: Ref.ObjectRef<PolarisCapabilities?>,
            apiClient: PolarisApiClient,
            menu: NovaQuickMenu,
            adaptiveSupported: Ref.BooleanRef,
            aiSupported: Ref.BooleanRef,
            scheduleDoctorVerification: Ref.ObjectRef<((DoctorActionReceipt?) -> Unit)?>,
            menuValidationGeneration: Long,
            host: NovaCommandCenterHostStatus,
        ) {
            try {
                // Capabilities are fetched only when none are cached, and the cache is filled
                // below inside the generation check.
                val capabilities = capabilitiesRef.element ?: apiClient.getCapabilities()
                apiClient.getSessionStatus()
                menu.game.runOnMainIfRuntimeActive {
                    if (menu.doctorMenuRefreshRegistry.isCurrent(menuValidationGeneration)) {
                        capabilitiesRef.element = capabilities
                        // Comparing with true turns a null capabilities or features object into
                        // false.
                        adaptiveSupported.element = capabilities?.features?.adaptiveBitrateControl == true
                        // AI counts as supported if either AI control feature is reported.
                        aiSupported.element = capabilities?.features?.aiAutoQualityControl == true || capabilities?.features?.aiOptimizerControl == true
                        host.publish()
                        // Throws if no verification callback has been set, before refreshState
                        // runs.
                        scheduleDoctorVerification.element?.invoke(menu.doctorReceipt)
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property scheduleDoctorVerification has not been initialized"
                            )
                        refreshState(host)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the general catch
                // below.
                throw e
            } catch (e: Exception) {
                LimeLog.logger.warning("Nova: Quick menu state refresh failed: ${e.message}")
                menu.game.runOnMainIfRuntimeActive {
                    if (menu.doctorMenuRefreshRegistry.isCurrent(menuValidationGeneration)) {
                        refreshState(host)
                    }
                }
            }
        }
