/*
 * Runs one of three quick-menu actions, chosen by `$r8$classId`, against the captured menu and
 * session. Each shows its message at the session's anchor. Id 0 shows a notice that shutdown is
 * already running, and id 1 shows an error that the host session is unavailable. Any other id
 * resets controller player slots and shows a confirmation.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog
import com.calmerix.nova.pre.R


@Suppress(
    "UPPER_BOUND_VIOLATED",
    "UNCHECKED_CAST",
    "UNCHECKED_CAST_TO_EXTERNAL_INTERFACE",
    "USELESS_CAST",
    "REDUNDANT_NULLABLE",
    "IMPLICIT_NOTHING_AS_TYPE_PARAMETER",
    "INCOMPATIBLE_TYPES"
)
class NovaQuickMenuLambda8 : Function0<Any> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: NovaQuickMenu
    @JvmField val `f$1`: NovaQuickMenu.MenuSession

    /**
     * Both captured objects are used by every branch; only the id changes which body runs.
     */
    constructor(novaQuickMenu: NovaQuickMenu, menuSession: NovaQuickMenu.MenuSession, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = novaQuickMenu
        this.`f$1` = menuSession
    }

    override fun invoke(): Any {
        val unit = Unit
        val menuSession = this.`f$1`
        val novaQuickMenu = this.`f$0`
        when (this.`$r8$classId`) {
            0 -> {
                val game = novaQuickMenu.game
                NovaSkyQuiet.show(4, game, menuSession.anchor, game.getString(R.string.nova_quick_menu_shutdown_already_running))
                return unit
            }
            1 -> {
                val game = novaQuickMenu.game
                NovaSkyQuiet.showError(game, game.getString(R.string.nova_quick_menu_host_session_unavailable), menuSession.anchor)
                return unit
            }
            else -> {
                val game = novaQuickMenu.game
                // Without a controller handler, the reset is skipped but the confirmation still
                // shows.
                val controllerHandler = game.controllerHandler
                if (controllerHandler != null) {
                    val usbDeviceContexts = controllerHandler.usbDeviceContexts
                    val inputDeviceContexts = controllerHandler.inputDeviceContexts
                    // Input-device contexts are forgotten first, then USB contexts, each by index
                    // up to the array's current size.
                    for (index in 0 until inputDeviceContexts.size()) {
                        controllerHandler.forgetPlayer(inputDeviceContexts.valueAt(index))
                    }
                    for (index in 0 until usbDeviceContexts.size()) {
                        controllerHandler.forgetPlayer(usbDeviceContexts.valueAt(index))
                    }
                    // Zeroing the counts and clearing the built-in claim on player one leaves no
                    // slot taken, so assignment starts over.
                    controllerHandler.currentControllers = 0
                    controllerHandler.initialControllers = 0
                    controllerHandler.builtInHoldsPlayerOne = false
                    // Send an empty input so the host sees the reset controller mask
                    controllerHandler.conn.sendControllerInput(
                        0.toShort(), controllerHandler.getActiveControllerMask(), 0, 0.toByte(), 0.toByte(),
                        0.toShort(), 0.toShort(), 0.toShort(), 0.toShort()
                    )
                    LimeLog.logger.info("Players reassigned; the next pad to press a button is player 1")
                }
                // This message shows whether or not a handler existed.
                NovaSkyQuiet.show(0, game, menuSession.anchor, game.getString(R.string.nova_quick_menu_players_reassigned))
                return unit
            }
        }
    }
}
