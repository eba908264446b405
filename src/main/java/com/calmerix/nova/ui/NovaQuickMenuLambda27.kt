/*
 * Handles a doctor action receipt by replacing any pending verification check with a new delayed
 * one. Each call first cancels the runnable stored in menu.doctorVerificationRunnable, so no more
 * than one stays posted. A new one is posted only when the generation and session are current and
 * client and receipt are non-null. Verification must also be pending, both stored scope ids must
 * match the receipt, and a request identity must exist.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient

class NovaQuickMenuLambda27(private val menu: NovaQuickMenu, private val client: PolarisApiClient?, private val generation: Long, private val session: NovaQuickMenu.MenuSession, private val hostStatus: NovaCommandCenterHostStatus, private val menuStatus: NovaCommandCenterHostStatus, private val preferences: SharedPreferences, private val ai: NovaDoctorAi) : (DoctorActionReceipt?) -> Unit {
        override fun invoke(p1: DoctorActionReceipt?) {
            val doctorVerificationRunnable = menu.doctorVerificationRunnable
            if (doctorVerificationRunnable != null) {
                menu.game.window.decorView.removeCallbacks(doctorVerificationRunnable)
            }
            menu.doctorVerificationRunnable = null
            if (menu.doctorMenuRefreshRegistry.isCurrent(generation) && menu.showingNow(session)
                && client != null && p1 != null && p1.verificationPending
            ) {
                // Both scope ids are read together under doctorActionLock, so they are compared as
                // one consistent pair.
                val scopeValidated = synchronized(menu.doctorActionLock) {
                    menu.doctorReceiptScopeId == p1.scopeId && menu.doctorReceiptValidatedScopeId == p1.scopeId
                }
                if (scopeValidated) {
                    val identity = NovaQuickMenu.openRequestIdentity(menu, hostStatus, p1.runId, p1.verificationActionId)
                    if (identity != null) {
                        val now = System.currentTimeMillis()
                        // -1 means no verification is pending; otherwise the remaining delay, never negative
                        val delayMs = if (!p1.verificationPending) {
                            -1L
                        } else {
                            (p1.verificationDueAtEpochMs - now).coerceAtLeast(0L)
                        }
                        // For example, a due time 3000 ms from now posts with a 3000 ms delay,
                        // while a due time already passed posts with no delay.
                        if (delayMs >= 0L) {
                            val runnable = NovaQuickMenuLambda57(menu, identity, generation, session, client, p1, menuStatus, preferences, hostStatus, ai, client)
                            // The runnable is stored before posting so that the next receipt can
                            // remove it.
                            menu.doctorVerificationRunnable = runnable
                            menu.game.window.decorView.postDelayed(runnable, delayMs)
                        }
                    }
                }
            }
        }
    }
