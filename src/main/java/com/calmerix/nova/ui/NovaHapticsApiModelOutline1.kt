/*
 * Wraps platform calls from newer API levels: a typed Intent extra, GameState values, empty
 * component-info flags and vibration attributes, each made in one call whose result is returned.
 */
package com.calmerix.nova.ui

import android.app.GameState
import android.content.Intent
import android.content.pm.PackageManager
import android.os.VibrationAttributes

import androidx.annotation.DoNotInline

internal object NovaHapticsApiModelOutline1 {
    /**
     * Typed lookup of the launchIntent extra; yields null when it is absent or not an Intent.
     */
    @DoNotInline fun getParcelableLaunchIntent(launchIntent: Intent): Any? { return launchIntent.getParcelableExtra("launchIntent", Intent::class.java) }

    @DoNotInline fun createGameState(): GameState { return GameState(false, 1) }

    @DoNotInline fun createGameState(mode: Int): GameState { return GameState(false, mode) }

    @DoNotInline fun createComponentInfoFlags(): PackageManager.ComponentInfoFlags { return PackageManager.ComponentInfoFlags.of(0L) }

    @DoNotInline fun createVibrationAttributes(): VibrationAttributes { return VibrationAttributes.createForUsage(18) }

    @DoNotInline fun doNothing() {}

}
