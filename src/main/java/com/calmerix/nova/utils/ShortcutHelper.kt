package com.calmerix.nova.utils

import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build

/** The launcher shortcuts of hosts and games. */
class ShortcutHelper(@JvmField val context: Context) {
    @JvmField val sm: Any? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) context.getSystemService(ShortcutManager::class.java) else null

    /** The hosts' TV preview channels (the app's merged ConnectionPool on this activity). */
    @JvmField val tvChannelHelper = com.calmerix.nova.ConnectionPool(1, context)

    /** The shortcut [id] as the launcher has it (dynamic or pinned), or null. */
    fun getInfoForId(id: String): ShortcutInfo? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) (sm as ShortcutManager).let { it.dynamicShortcuts + it.pinnedShortcuts }.firstOrNull { it.id == id } else null

    /** Disables the pinned shortcut of a removed host, showing [reason] when it is tapped. */
    fun disableComputerShortcut(details: com.calmerix.nova.nvstream.http.ComputerDetails, reason: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            (sm as ShortcutManager).disableShortcuts(listOf(details.uuid), reason)
        }
    }

    companion object {
        /** The id of the shortcut that starts app [appId] of host [computerUuid]. */
        @JvmStatic fun getShortcutIdForGame(appId: Int, computerUuid: String) = "nova-app-$computerUuid-$appId"

        /** The launcher entry file's text, held while the document picker is open (request 778). */
        @JvmStatic var artFileContentToExport: String? = null
    }
}
