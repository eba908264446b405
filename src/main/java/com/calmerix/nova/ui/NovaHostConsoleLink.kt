package com.calmerix.nova.ui

import android.content.Context
import android.content.Intent

import com.calmerix.nova.ShortcutTrampoline

/** Target of a link opened from the host console. */
internal sealed interface NovaHostConsoleLink {
    /** Opens the given host and app through [ShortcutTrampoline]. */
    data class Launch(
        val hostUuid: String,
        val hostName: String?,
        val appUuid: String?,
        val appId: String?,
        val appName: String?,
    ) : NovaHostConsoleLink {
        /**
         * Nullable fields are still put as extras, so a missing name or app arrives at
         * ShortcutTrampoline as a null extra rather than an absent key.
         */
        fun intent(context: Context): Intent {
            return Intent(context, ShortcutTrampoline::class.java)
                .putExtra("UUID", hostUuid)
                .putExtra("Name", hostName)
                .putExtra("AppUUID", appUuid)
                .putExtra("AppName", appName)
                .putExtra("AppId", appId)
        }
    }

    /** Pairing details for a host. */
    data class Pair(
        val address: String,
        val host: String,
        val port: Int,
        val pin: String,
        val passphrase: String,
    ) : NovaHostConsoleLink

    /** Any other link. */
    data object Elsewhere : NovaHostConsoleLink
}
