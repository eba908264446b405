/*
 * Runs one of two doctor steps for the quick menu, chosen by which constructor built the object.
 * The BooleanRef constructor sets kind 0, which plays a haptic when enabled and then calls
 * openRunDoctorAction. The receipt constructor sets kind 1, which calls openUndoDoctorRun with
 * that receipt. Both paths pass the same captured token, preferences, client, two statuses, doctor
 * AI, session and menu, in the argument order each static method takes.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import android.view.View
import android.preference.PreferenceManager
import com.calmerix.nova.api.PolarisApiClient
import kotlin.jvm.internal.Ref

/** Runs a doctor action (with haptic feedback) or undoes a finished one, using the values captured by the quick menu. */
class NovaQuickMenuSyntheticLambda12 : Function0<Any?> {
    @JvmField val kind: Int
    /**
     * Holds the Ref.BooleanRef for kind 0 or the DoctorActionReceipt for kind 1; invoke casts it
     * according to kind.
     */
    @JvmField val payload: Any?
    @JvmField val doctorAi: NovaDoctorAi
    @JvmField val client: PolarisApiClient
    @JvmField val menu: NovaQuickMenu
    @JvmField val status: NovaCommandCenterHostStatus
    @JvmField val otherStatus: NovaCommandCenterHostStatus
    @JvmField val preferences: SharedPreferences
    @JvmField val session: NovaQuickMenu.MenuSession
    @JvmField val token: Long

    constructor(
        token: Long, preferences: SharedPreferences, client: PolarisApiClient,
        receipt: DoctorActionReceipt, status: NovaCommandCenterHostStatus, otherStatus: NovaCommandCenterHostStatus,
        doctorAi: NovaDoctorAi, session: NovaQuickMenu.MenuSession, menu: NovaQuickMenu
    ) {
        this.kind = 1
        this.payload = receipt
        this.doctorAi = doctorAi
        this.client = client
        this.menu = menu
        this.status = status
        this.otherStatus = otherStatus
        this.preferences = preferences
        this.session = session
        this.token = token
    }

    constructor(
        token: Long, preferences: SharedPreferences, client: PolarisApiClient,
        status: NovaCommandCenterHostStatus, otherStatus: NovaCommandCenterHostStatus, doctorAi: NovaDoctorAi,
        session: NovaQuickMenu.MenuSession, menu: NovaQuickMenu, ref: Ref.BooleanRef
    ) {
        this.kind = 0
        this.doctorAi = doctorAi
        this.client = client
        this.menu = menu
        this.status = status
        this.payload = ref
        this.otherStatus = otherStatus
        this.token = token
        this.session = session
        this.preferences = preferences
    }

    override fun invoke(): Any? {
        when (kind) {
            // The haptic check matches branch 9 of NovaQuickMenuSyntheticLambda11: it is on unless
            // nova_haptic_feedback is false and is skipped when decorView is null, while the
            // action runs either way.
            0 -> {
                val ref = payload as Ref.BooleanRef
                val decorView: View? = menu.game.window.decorView
                if (decorView != null) {
                    val context = decorView.context
                    if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                            .getBoolean("nova_haptic_feedback", true)) {
                        decorView.performHapticFeedback(1)
                    }
                }
                NovaQuickMenu.openRunDoctorAction(token, preferences, client, status, otherStatus, doctorAi, session, menu, ref)
            }
            else -> {
                val receipt = payload as DoctorActionReceipt
                NovaQuickMenu.openUndoDoctorRun(token, preferences, client, receipt, status, otherStatus, doctorAi, session, menu)
            }
        }
        // Always returns Unit, whatever the opened action produces.
        return Unit
    }
}
