/*
 * Handles one-argument quick menu callbacks, and the second field holds either a host status
 * (variant 0, set by the first constructor) or a GameLambda84 (variant 1, set by the second).
 * Variant 0 takes a Boolean and, while the menu is current, marks the live tuning as pending and
 * hands a save request to the tuning's launcher. Variant 1 takes a live bitrate presentation and
 * pushes a numeric form. That form's submit handler, NovaQuickMenuLambda28, receives the same
 * menu, client, connection, token, session, doctor AI and lambda.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.GameLambda84
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.NovaBitrateUnits
import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.NovaFieldKind

/**
 * Variant 0 saves a live host tuning choice; variant 1 opens the exact bitrate form for the stream.
 */
internal class NovaQuickMenuLambda18(
    private val ai: NovaDoctorAi,
    private val statusOrLambda: Any?,
    private val menu: NovaQuickMenu,
    private val client: PolarisApiClient,
    private val connection: NvConnection,
    private val token: Long,
    private val session: NovaQuickMenu.MenuSession,
    private val classId: Int,
) : (Any?) -> Unit {

    internal constructor(
        doctorAi: NovaDoctorAi,
        hostStatus: NovaCommandCenterHostStatus,
        menu: NovaQuickMenu,
        apiClient: PolarisApiClient,
        connection: NvConnection,
        token: Long,
        session: NovaQuickMenu.MenuSession,
    ) : this(doctorAi, hostStatus, menu, apiClient, connection, token, session, 0)

    internal constructor(
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        apiClient: PolarisApiClient,
        connection: NvConnection,
        token: Long,
        doctorAi: NovaDoctorAi,
        lambda: GameLambda84,
    ) : this(doctorAi, lambda, menu, apiClient, connection, token, session, 1)

    override fun invoke(arg: Any?) {
        when (classId) {
            0 -> {
                val hostStatus = statusOrLambda as NovaCommandCenterHostStatus
                val high = arg as Boolean
                // The doctor AI is retired on every call, even when the menu is no longer current
                // and nothing else happens.
                ai.retire()
                if (openBitrateMenuCurrent(menu, client, connection, token, session)) {
                    val hostStatusValue = hostStatus.status
                    val tuning = hostStatus.liveTuning
                    // A null tuning fails the pending == false test. So a save needs a tuning
                    // object, host permission, an available status and no save already in flight.
                    if (hostStatusValue?.canAdjustHostTuning == true && !hostStatus.unavailable && tuning?.pending == false) {
                        // Setting pending before the launch makes a repeat call skip the check
                        // above while pending stays true. The unconfirmed value is reset and
                        // changed is invoked before the request goes out.
                        tuning.pending = true
                        tuning.unconfirmed = null
                        tuning.changed.invoke()
                        tuning.launch.invoke(NovaLiveTuningSaveRequest(tuning, high, hostStatusValue))
                    }
                }
            }
            else -> {
                val lambda = statusOrLambda as GameLambda84
                val presentation = arg as NovaLiveBitratePresentation
                val state = presentation.rate
                // The field starts with the requested kbps, or empty when there is none. For
                // example, with minimumKbps 500, maximumKbps 20000 and non-REQUEST units, the
                // description's second line reads "500 to 20000 kbps (video target)".
                if (openBitrateMenuCurrent(menu, client, connection, token, session) && state.canChange && !state.busy) {
                    menu.surfaces.panel.push(
                        NovaCommonPage.Form(
                            "stream-bitrate-exact",
                            "Bitrate for this stream",
                            listOf(NovaField("kbps", "Bitrate (kbps)", state.requestedKbps?.toString().orEmpty(), NovaFieldKind.Number)),
                            "Apply for this stream",
                            "${menu.game.getString(R.string.nova_cc_scope_stream)}\n${state.minimumKbps} to ${state.maximumKbps} kbps (${if (state.units == NovaBitrateUnits.REQUEST) "request budget" else "video target"})",
                            null,
                            NovaQuickMenuLambda28(presentation, menu, state, client, connection, token, session, ai, lambda),
                        ),
                    )
                }
            }
        }
    }
}
