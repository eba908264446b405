/*
 * Saves a HUD or menu opacity percentage through the tier controls, then reports the save back to
 * the quick menu on the main thread. The two functions differ only in the setting key they write
 * and the saved callback they call.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaTierControls

import kotlin.jvm.internal.Ref

internal suspend fun setHudOpacityPreset(
    delegate: NovaQuickMenu,
    percent: Int,
    pendingOpacity: Ref.ObjectRef<Int?>,
    session: NovaQuickMenu.MenuSession,
    host: NovaCommandCenterHostStatus,
) {
        // The setting environment is loaded first so the key can be resolved before a writer is
        // created. The value is clamped, so 130 is stored as 100 and -5 as 0.
        val environment = NovaTierControls.load(delegate.game)
        NovaTierControls.create(delegate.game).set(
            environment.require("nova_polaris_hud_opacity"),
            NovaSettingValue.IntValue(percent.coerceIn(0, 100)),
        )
        // The callback runs only while the game runtime is active, and it receives the unclamped
        // percent.
        delegate.game.runOnMainIfRuntimeActive {
            delegate.openHudOpacitySaved(pendingOpacity, percent, session, host)
        }
}

internal suspend fun setMenuOpacityPreset(
    delegate: NovaQuickMenu,
    percent: Int,
    pendingOpacity: Ref.ObjectRef<Int?>,
    session: NovaQuickMenu.MenuSession,
    host: NovaCommandCenterHostStatus,
) {
        val environment = NovaTierControls.load(delegate.game)
        NovaTierControls.create(delegate.game).set(
            environment.require("nova_menu_opacity"),
            NovaSettingValue.IntValue(percent.coerceIn(0, 100)),
        )
        delegate.game.runOnMainIfRuntimeActive {
            delegate.openMenuOpacitySaved(pendingOpacity, percent, session, host)
        }
}
