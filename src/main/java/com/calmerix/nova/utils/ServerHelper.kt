package com.calmerix.nova.utils

import android.content.Context
import android.content.Intent
import com.calmerix.nova.nvstream.http.ComputerDetails

/** Host helpers shared by the host list, shortcuts and the stream launch. */
object ServerHelper {
    /** The address the app last reached the host at, else the one the user typed, else its LAN address. */
    @JvmStatic
    fun getCurrentAddressFromComputer(computer: ComputerDetails): ComputerDetails.AddressTuple =
        computer.activeAddress ?: computer.manualAddress ?: computer.localAddress ?: computer.remoteAddress
            ?: computer.ipv6Address ?: throw IllegalStateException("No address for " + computer.name)

    /** Opens the app at this host (its shortcut and TV channel link). */
    @JvmStatic
    fun createPcShortcutIntent(context: Context, computer: ComputerDetails): Intent =
        Intent(Intent.ACTION_MAIN).setClassName(context, "com.calmerix.nova.ShortcutTrampoline")
            .putExtra("UUID", computer.uuid).putExtra("Name", computer.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}
