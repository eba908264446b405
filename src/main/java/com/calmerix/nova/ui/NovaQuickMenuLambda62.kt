/*
 * Sends a command-center key's codes through the menu's focus-aware sender with the captured
 * client and connection. Both classId branches make the identical call, so classId does not change
 * the behaviour.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

class NovaQuickMenuLambda62(
    val menu: NovaQuickMenu, val key: NovaCommandCenterKey, val client: PolarisApiClient, val connection: NvConnection, val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> menu.sendKeysWithFocus(key.codes, client, connection)
            else -> menu.sendKeysWithFocus(key.codes, client, connection)
        }
    }
}
