/*
 * Holds thin wrappers around platform calls from newer Android API levels: one-shot and waveform
 * vibrations, notification channels for streaming, keepalive and the secondary screen, launch
 * display choice, view focus flags, pinned shortcuts and starting a foreground service. Each
 * method makes one platform call and returns its result as is; @DoNotInline keeps that call in its
 * own method instead of the caller's body.
 */
package com.calmerix.nova.ui

import android.app.ActivityOptions
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.VibrationEffect
import android.view.View

import androidx.annotation.DoNotInline
import androidx.compose.ui.platform.ComposeView

import com.calmerix.nova.Game

internal object NovaHapticsApiModelOutline0 {
    @DoNotInline fun hideChannelBadge(notificationChannel: NotificationChannel) { notificationChannel.setShowBadge(false) }

    @DoNotInline fun createShortVibration(): VibrationEffect { return VibrationEffect.createOneShot(10L, VibrationEffect.DEFAULT_AMPLITUDE) }

    /**
     * Fixed 20 ms pulse; amplitude must be 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE, or the
     * platform throws.
     */
    @DoNotInline fun createVibration(amplitude: Int): VibrationEffect { return VibrationEffect.createOneShot(20L, amplitude) }

    /**
     * Takes amplitude first and length second, the reverse of VibrationEffect.createOneShot;
     * length is in milliseconds and must be positive.
     */
    @DoNotInline fun createOneShotVibration(amplitude: Int, length: Long): VibrationEffect { return VibrationEffect.createOneShot(length, amplitude) }

    /**
     * Repeat index -1 plays the waveform once; timings and amplitudes pair up by index, so both
     * arrays need the same length.
     */
    @DoNotInline fun createWaveformVibration(timings: LongArray, amplitudes: IntArray): VibrationEffect { return VibrationEffect.createWaveform(timings, amplitudes, -1) }

    @DoNotInline fun doNothing() {}

    @DoNotInline fun setLaunchDisplay(activityOptions: ActivityOptions, displayId: Int) { activityOptions.setLaunchDisplayId(displayId) }

    @DoNotInline fun setResumableSessionsDescription(channel: NotificationChannel) { channel.setDescription("Shows host sessions that can be resumed from the background") }

    @DoNotInline fun disableFocusHighlight(view: View) { view.defaultFocusHighlightEnabled = false
    }

    /**
     * The ComposeView overload is picked by static type for Compose hosts and the View one for
     * other views; both do the same.
     */
    @DoNotInline fun disableFocusHighlight(view: ComposeView) { view.defaultFocusHighlightEnabled = false
    }

    /**
     * The started service must call startForeground within the platform's time limit, or the
     * system stops it.
     */
    @DoNotInline fun startKeepaliveService(game: Game, keepaliveIntent: Intent) { game.startForegroundService(keepaliveIntent) }

    @DoNotInline fun enableFocusByDefault(view: ExternalControllerView) { view.isFocusedByDefault = true
    }

    /**
     * With a null callback no intent reports success; the Boolean only says whether the request
     * was accepted.
     */
    @DoNotInline fun requestPinnedShortcut(shortcutManager: ShortcutManager, shortcutInfo: ShortcutInfo): Boolean { return shortcutManager.requestPinShortcut(shortcutInfo, null) }

    @DoNotInline fun createKeepaliveChannel(): NotificationChannel { return NotificationChannel("nova_stream_keepalive", "Background Session", NotificationManager.IMPORTANCE_LOW) }

    @DoNotInline fun createStreamingChannel(): NotificationChannel { return NotificationChannel("nova_streaming", "Streaming", NotificationManager.IMPORTANCE_LOW) }

    @DoNotInline fun applyActiveStreamDescription(channel: NotificationChannel) { channel.setDescription("Active streaming session status") }

    /**
     * Returns null while no channel with this id exists.
     */
    @DoNotInline fun getSecondaryScreenChannel(notificationManager: NotificationManager): NotificationChannel? { return notificationManager.getNotificationChannel("secondary_screen_active_channel_id") }

    @DoNotInline fun createSecondaryScreenChannel(name: String): NotificationChannel { return NotificationChannel("secondary_screen_active_channel_id", name, NotificationManager.IMPORTANCE_LOW) }
}
