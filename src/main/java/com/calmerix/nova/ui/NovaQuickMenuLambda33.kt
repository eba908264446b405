/*
 * Starts undoing the last doctor run. Mode 0 re-creates this callable with mode 1 and passes it to
 * openHaptic. Mode 1 checks the stored receipt before calling openUndoDoctorRun, and each failed
 * check just drops the receipt, so nothing runs and nothing is reported.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus

class NovaQuickMenuLambda33(private val menu: NovaQuickMenu, private val hostStatus: NovaCommandCenterHostStatus, private val ai: NovaDoctorAi, private val client: PolarisApiClient?, private val menuStatus: NovaCommandCenterHostStatus, private val preferences: SharedPreferences, private val session: NovaQuickMenu.MenuSession, private val generation: Long, private val classId: Int) : () -> Unit {
        override fun invoke() {
            when (classId) {
                0 -> NovaQuickMenu.openHaptic(menu, NovaQuickMenuLambda33(menu, hostStatus, ai, client, menuStatus, preferences, session, generation, 1))
                else -> {
                    var doctorReceipt = menu.doctorReceipt
                    val scopeId = menu.doctorReceiptScopeId
                    val validatedScopeId = menu.doctorReceiptValidatedScopeId
                    // Only a receipt from the current, validated scope counts
                    if (scopeId == null || scopeId.isBlank() || scopeId != validatedScopeId || doctorReceipt == null
                        || doctorReceipt.scopeId != scopeId
                    ) {
                        doctorReceipt = null
                    }
                    if (doctorReceipt != null) {
                        val runId = doctorReceipt.runId
                        val sessionStatus: PolarisSessionStatus? = hostStatus.status
                        // Tuning permission is needed unless the run id starts with
                        // "recovery-run-". For example, a null status with run "recovery-run-7",
                        // undo available and a non-blank undo action id still proceeds.
                        if (((sessionStatus == null || !sessionStatus.canAdjustHostTuning) && !runId.startsWith("recovery-run-"))
                            || !doctorReceipt.undoAvailable || runId.isBlank() || doctorReceipt.undoActionId.isBlank()
                        ) {
                            // Failing any of these checks clears the receipt, including undo not
                            // offered or a blank run id or undo action id.
                            doctorReceipt = null
                        }
                        if (doctorReceipt != null) {
                            NovaQuickMenu.openUndoDoctorRun(generation, preferences, client, doctorReceipt, hostStatus, menuStatus, ai, session, menu)
                        }
                    }
                }
            }
        }
    }
