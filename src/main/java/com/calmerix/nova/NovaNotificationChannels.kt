/*
 * Builds the streaming notification channel in steps: createStreamingChannel makes it with the
 * localized name, and the other two methods change that same channel and return it, so their calls
 * can be chained.
 */
package com.calmerix.nova

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The streaming notification's channel: quiet, described as the running stream, without a badge. */
object NovaNotificationChannels {
    /**
     * Low importance means the channel's notifications make no sound.
     */
    @JvmStatic
    fun createStreamingChannel(context: Context): NotificationChannel =
        NotificationChannel("nova_streaming", context.getString(com.calmerix.nova.pre.R.string.nova_streaming_channel), NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun applyActiveStreamDescription(channel: NotificationChannel): NotificationChannel =
        channel.apply { description = "Shown while a stream runs, with a Close action" }

    @JvmStatic
    fun hideChannelBadge(channel: NotificationChannel): NotificationChannel = channel.apply { setShowBadge(false) }
}
