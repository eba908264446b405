/*
 * When started, the service creates its notification channel where needed, builds an ongoing
 * notification and moves itself to the foreground under it; onBind returns null, so clients can
 * only start it, not bind to it.
 */
package com.calmerix.nova.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.calmerix.nova.pre.R

/** Foreground service that keeps the app's process alive while a stream session runs in the background. */
class NovaStreamKeepAlive : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel("nova_stream_keepalive", "Background Session", NotificationManager.IMPORTANCE_LOW),
            )
        }
        val notification: Notification = NotificationCompat.Builder(this, "nova_stream_keepalive")
            .setSmallIcon(R.drawable.ic_nova_star_foreground)
            .setContentTitle("Nova")
            .setContentText("Stream session kept in the background")
            .setOngoing(true)
            .build()
        // Each start posts under the same id, 9002, so a repeated start replaces the notification
        // instead of adding a second one.
        startForeground(9002, notification)
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY
    }
}
