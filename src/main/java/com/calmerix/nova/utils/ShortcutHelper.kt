package com.calmerix.nova.utils

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build

/** The launcher shortcuts of hosts and games. */
class ShortcutHelper(@JvmField val context: Context) {
    @JvmField val sm: Any? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) context.getSystemService(ShortcutManager::class.java) else null

    /** Disables the pinned shortcut of a removed host, showing [reason] when it is tapped. */
    fun disableComputerShortcut(details: com.calmerix.nova.nvstream.http.ComputerDetails, reason: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            (sm as ShortcutManager).disableShortcuts(listOf(details.uuid), reason)
        }
    }

    companion object {
        /** The launcher entry file's text, held while the document picker is open (request 778). */
        @JvmStatic var artFileContentToExport: String? = null
    }
}
