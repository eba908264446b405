package com.calmerix.nova.ui

import com.calmerix.nova.binding.input.driver.UsbDriverService.SteamControllerUsbAccessStatus
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaSteamControllerSetupAction.CHECK_AGAIN
import com.calmerix.nova.ui.NovaSteamControllerSetupAction.OPEN_SETTINGS
import com.calmerix.nova.ui.NovaSteamControllerSetupAction.REQUEST_ACCESS

/**
 * What the Steam Controller setup page shows for the USB access [status]: its message, the one action with its label,
 * and whether the controller already works (ready over USB or on Bluetooth). No status yet reads as inactive input.
 * The cases go through [NovaSteamControllerSetupKt$WhenMappings], the switch table of the status values.
 */
fun steamControllerSetupUi(status: SteamControllerUsbAccessStatus?): NovaSteamControllerSetupUi {
    val check = R.string.nova_steam_controller_setup_check_again
    return when (if (status == null) -1 else `NovaSteamControllerSetupKt$WhenMappings`.`$EnumSwitchMapping$0`[status.ordinal]) {
        2 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_usb_disabled, OPEN_SETTINGS, R.string.nova_steam_controller_setup_open_settings, false)
        3 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_no_device, CHECK_AGAIN, check, false)
        4 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_needs_permission, REQUEST_ACCESS, R.string.nova_steam_controller_setup_request_access, false)
        5 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_requesting_permission, CHECK_AGAIN, check, false)
        6 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_request_failed, REQUEST_ACCESS, R.string.nova_steam_controller_setup_request_access, false)
        7 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_connecting, CHECK_AGAIN, check, false)
        8 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_ready, CHECK_AGAIN, check, true)
        9 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_claim_failed, CHECK_AGAIN, check, false)
        10 -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_bluetooth, CHECK_AGAIN, check, true)
        else -> NovaSteamControllerSetupUi(R.string.nova_steam_controller_setup_owner_inactive, CHECK_AGAIN, check, false)
    }
}
