package com.calmerix.nova.utils

import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaHudMode
import com.calmerix.nova.ui.NovaQuickMenu

/** A merged action of three captured values, picked by [classId]; 7 applies a HUD mode chosen in the command center. */
class DialogLambda2(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            7 -> {
                val game = (first as NovaQuickMenu).game
                // The HUD is shown when it isn't yet, so the chosen mode is seen at once.
                (game.novaHud ?: game.showNovaHud()).applyMode(second as NovaHudMode)
                NovaQuickMenu.openRefreshState(third as NovaCommandCenterHostStatus)
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}
