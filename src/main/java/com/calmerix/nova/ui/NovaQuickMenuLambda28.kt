/*
 * One callable with two modes chosen by classId, where each public constructor fixes the mode and
 * fills the shared Any? slots in its own order. Mode 0 wraps a chosen quick-menu action, with host
 * and menu status, a boolean ref and preferences, and passes it to openHaptic. Mode 1 validates a
 * bitrate entry taken from a map. It returns null when the change is sent and a message string
 * otherwise.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.GameLambda84
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.manager.NovaLiveBitrateState
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.nvstream.NvConnection

import kotlin.jvm.internal.Ref

class NovaQuickMenuLambda28 private constructor(private val classId: Int, private val menu: NovaQuickMenu, private val ai: NovaDoctorAi, private val client: PolarisApiClient?, private val statusOrPresentation: Any?, private val refOrConnection: Any?, private val menuStatusOrState: Any?, private val generation: Long, private val session: NovaQuickMenu.MenuSession, private val preferencesOrLambda: Any?) : (Any?) -> Any? {
        /**
         * In mode 0, statusOrPresentation holds hostStatus, refOrConnection holds the boolean ref
         * and preferencesOrLambda holds the preferences.
         */
        constructor(generation: Long, preferences: SharedPreferences, client: PolarisApiClient?, hostStatus: NovaCommandCenterHostStatus, menuStatus: NovaCommandCenterHostStatus, ai: NovaDoctorAi, session: NovaQuickMenu.MenuSession, menu: NovaQuickMenu, ref: Ref.BooleanRef) : this(0, menu, ai, client, hostStatus, ref, menuStatus, generation, session, preferences)

        /**
         * In mode 1, the same slots hold the presentation, the nullable connection and the change
         * callback, and menuStatusOrState holds the bitrate state.
         */
        constructor(presentation: NovaLiveBitratePresentation, menu: NovaQuickMenu, state: NovaLiveBitrateState, client: PolarisApiClient?, connection: NvConnection?, generation: Long, session: NovaQuickMenu.MenuSession, ai: NovaDoctorAi, lambda: GameLambda84) : this(1, menu, ai, client, presentation, connection, state, generation, session, lambda)

        override fun invoke(p1: Any?): Any? = when (classId) {
            0 -> {
                val id = p1 as NovaQuickMenuActionId
                NovaQuickMenu.openHaptic(
                    menu,
                    NovaQuickMenuLambda58(
                        id,
                        menu,
                        ai,
                        client,
                        statusOrPresentation as NovaCommandCenterHostStatus,
                        refOrConnection as Ref.BooleanRef,
                        menuStatusOrState as NovaCommandCenterHostStatus,
                        generation,
                        session,
                        preferencesOrLambda as SharedPreferences
                    )
                )
                Unit
            }

            else -> {
                val presentation = statusOrPresentation as NovaLiveBitratePresentation
                val state = menuStatusOrState as NovaLiveBitrateState
                val connection = refOrConnection as NvConnection?
                val changeCallback = preferencesOrLambda as GameLambda84
                val change = p1 as Map<*, *>
                // A missing or non-numeric "kbps" string yields null, which then fails the range
                // check below.
                val requested = (change["kbps"] as String?)?.toIntOrNull()
                // Staleness is checked first. If the menu is no longer current or the live bitrate
                // token has moved on, the stream-changed message is returned whatever the input.
                if (NovaQuickMenu.openBitrateMenuCurrent(menu, client, connection, generation, session) &&
                    presentation.token == menu.game.novaLiveBitrate.state.value.token
                ) {
                    // The range is inclusive. With a 5000..50000 range, "50000" is sent and null
                    // is returned, while "4999" or "abc" gets the range message.
                    if (requested != null && requested in state.minimumKbps..state.maximumKbps) {
                        val token: NovaLiveBitrateToken = presentation.token
                        NovaQuickMenu.openChangeBitrate(ai, changeCallback, token, requestedKbps = requested)
                        null
                    } else {
                        "Enter a bitrate within this range"
                    }
                } else {
                    "Stream changed. Reopen Command Center"
                }
            }
        }
    }
