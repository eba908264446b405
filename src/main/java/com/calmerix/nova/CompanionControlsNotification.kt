package com.calmerix.nova

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHapticsApiModelOutline0

/** The notification left in place of the companion controls once the user hid them for the stream (GameLambda47 0). */
const val COMPANION_CONTROLS_NOTIFICATION_ID = 9002

/** Whether that notification can be shown: notifications are on and its channel, if made yet, is not blocked. */
fun canUseCompanionControlsNotification(game: Game): Boolean {
    if (!NotificationManagerCompat.from(game).areNotificationsEnabled()) return false
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
    val nm = game.getSystemService(NotificationManager::class.java) ?: return false
    return NovaHapticsApiModelOutline0.getSecondaryScreenChannel(nm)?.importance != NotificationManager.IMPORTANCE_NONE
}

/** Posts the notification (its channel made first where missing); a tap returns to the stream. */
fun ensureCompanionControlsNotification(game: Game) {
    val nm = game.getSystemService(NotificationManager::class.java) ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NovaHapticsApiModelOutline0.getSecondaryScreenChannel(nm) == null) {
        nm.createNotificationChannel(NovaHapticsApiModelOutline0.createSecondaryScreenChannel(game.getString(R.string.companion_controls_channel)))
    }
    val open = Intent().setClass(game, Game::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    nm.notify(COMPANION_CONTROLS_NOTIFICATION_ID, NotificationCompat.Builder(game, "secondary_screen_active_channel_id")
        .setSmallIcon(R.drawable.ic_nova_star_foreground)
        .setContentTitle(game.getString(R.string.companion_controls_hidden_title))
        .setContentText(game.getString(R.string.companion_controls_hidden_text))
        .setContentIntent(PendingIntent.getActivity(game, 2, open, PendingIntent.FLAG_IMMUTABLE))
        .setAutoCancel(true)
        .build())
}
