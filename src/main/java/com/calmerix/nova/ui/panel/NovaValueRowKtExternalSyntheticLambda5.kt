/*
 * Holds one of two unrelated click actions, selected by classId and fixed by the constructor used.
 * 0 flips the switch of a toggle value row, and 1 finishes a quick menu request by handling its
 * result and then refreshing the host status. The two cases share the fields, so each field is
 * cast back to the type its constructor stored.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaSkyQuiet
import kotlin.jvm.internal.Ref

class NovaValueRowKtExternalSyntheticLambda5 : () -> Unit {
    val classId: Int
    val listOrRef: Any
    val stateOrMenu: Any
    val enabledOrSucceeded: Boolean
    val toggleOrRequested: Boolean
    val hapticsOrStatus: Any
    val changeOrSession: Any

    /**
     * Switch case. The list and state are read at click time, so the direction of the flip follows
     * the latest index rather than the one seen when the callback was built.
     */
    constructor(
        list: List<NovaOption>,
        state: MutableState<Int>,
        enabled: Boolean,
        toggle: Boolean,
        haptics: HapticFeedback,
        change: MutableState<(Any?) -> Unit>,
    ) {
        this.classId = 0
        this.listOrRef = list
        this.stateOrMenu = state
        this.enabledOrSucceeded = enabled
        this.toggleOrRequested = toggle
        this.hapticsOrStatus = haptics
        this.changeOrSession = change
    }

    /**
     * Quick menu case. succeeded decides whether the shown state is reverted, and requested is the
     * state that was asked for.
     */
    constructor(
        succeeded: Boolean,
        shownRef: Ref.BooleanRef,
        requested: Boolean,
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        status: NovaCommandCenterHostStatus,
    ) {
        this.classId = 1
        this.enabledOrSucceeded = succeeded
        this.listOrRef = shownRef
        this.toggleOrRequested = requested
        this.stateOrMenu = menu
        this.changeOrSession = session
        this.hapticsOrStatus = status
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val list = listOrRef as List<NovaOption>
                val state = stateOrMenu as MutableState<Int>
                val haptics = hapticsOrStatus as HapticFeedback
                val change = changeOrSession as MutableState<(Any?) -> Unit>
                val option = list.getOrNull(state.value)
                // An option whose value is true steps back by -1 and any other steps forward by
                // +1, the same rule as the toggle path of NovaValueRowKtExternalSyntheticLambda2.
                val delta = if (option?.value == true) -1 else 1
                `NovaValueRow$step`(enabledOrSucceeded, toggleOrRequested, list, haptics, state, change, delta, false)
            }
            else -> {
                val ref = listOrRef as Ref.BooleanRef
                val menu = stateOrMenu as NovaQuickMenu
                val session = changeOrSession as NovaQuickMenu.MenuSession
                val status = hapticsOrStatus as NovaCommandCenterHostStatus
                if (!enabledOrSucceeded) {
                    // Revert the shown state and tell the user the change failed.
                    ref.element = !toggleOrRequested
                    val game = menu.game
                    val message = game.getString(R.string.nova_quick_menu_mangohud_failed)
                    NovaSkyQuiet.showError(game, message, session.anchor)
                }
                // The status refresh runs whether or not the request succeeded, and it runs after
                // any revert.
                NovaQuickMenu.refreshState(status)
            }
        }
    }
}
