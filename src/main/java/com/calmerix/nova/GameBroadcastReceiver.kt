/*
 * Dispatches broadcasts to one of several targets chosen by the constructor's classId: a Game
 * disconnect action, a change callback invoked reflectively, battery-state changes forwarded to an
 * InactivityTimer on its handler, and, for any other id, USB attach, detach and permission events
 * handled against a UsbDriverService. The receiver keeps no state of its own. Everything it reads
 * or clears lives on the target, which is cast from Any on each broadcast, so a classId that does
 * not match its target only fails when a broadcast arrives. The Steam setup permission path checks
 * a token, the expected device identity and the granted flag before handing the device to the
 * service.
 */
package com.calmerix.nova

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler

import com.google.zxing.client.android.InactivityTimer
import com.google.zxing.client.android.r8.handler
import com.google.zxing.client.android.r8.onBattery
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.binding.input.driver.UsbEventLambda0

/**
 * classId selects the branch in onReceive, and target must be of the matching type: Game for 0, an
 * object with a public no-argument onChange for 1, InactivityTimer for 2, and UsbDriverService for
 * any other value.
 */
class GameBroadcastReceiver(
    private val classId: Int,
    private val target: Any,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (classId) {
            0 -> {
                // Any other action delivered to a receiver with id 0 is ignored.
                if ("com.calmerix.nova.DISCONNECT" == intent.action) {
                    (target as Game).disconnect()
                }
            }
            1 -> {
                // The discovery agent (typed as a package-private appcompat class here) is told of the change.
                target.javaClass.getMethod("onChange").invoke(target)
            }
            2 -> {
                if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    val batteryTimer = target as InactivityTimer
                    // Not plugged in (or unknown) means running on battery
                    val onBattery = intent.getIntExtra("plugged", -1) <= 0
                    val handler = batteryTimer.handler
                    // The timer is updated on its own handler's thread rather than on the thread
                    // delivering the broadcast.
                    handler.post { batteryTimer.onBattery(onBattery) }
                }
            }
            else -> {
                val service = target as UsbDriverService
                val mainHandler: Handler = service.mainHandler
                when (intent.action) {
                    "android.hardware.usb.action.USB_DEVICE_ATTACHED" -> {
                        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                        if (device != null) {
                            // A pending Steam setup request for a device with the same name is
                            // dropped when that device attaches. A later setup broadcast for it
                            // then returns early at the null request check.
                            val steamPermissionRequest = service.steamUsbPermissionRequest
                            if (steamPermissionRequest != null
                                && steamPermissionRequest.deviceName == device.deviceName
                            ) {
                                service.steamUsbPermissionRequest = null
                            }
                        }
                        // The attach work is deferred by one second on the service's main handler,
                        // using mode 0.
                        mainHandler.postDelayed(UsbEventLambda0(service, device, 0), 1000L)
                    }
                    "android.hardware.usb.action.USB_DEVICE_DETACHED" -> {
                        // A detach without a device extra does nothing.
                        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE) ?: return
                        run {
                            val steamPermissionRequest = service.steamUsbPermissionRequest
                            if (steamPermissionRequest != null && steamPermissionRequest.deviceName == device.deviceName) {
                                service.steamUsbPermissionRequest = null
                            }
                        }
                        // usbControllers is keyed by device name. Each controller registered for
                        // the removed device is stopped and also removed from the service's
                        // controllers collection.
                        val removedControllers = service.usbControllers.remove(device.deviceName)
                        if (removedControllers != null) {
                            for (controller in removedControllers.toList()) {
                                controller.stop()
                                service.controllers.remove(controller)
                            }
                        }
                        // 10462 = 0x28DE (Valve)
                        if (device.vendorId == 10462) {
                            // Only devices with this vendor id get this second deferred task,
                            // which uses mode 1 and a 1.2 second delay.
                            mainHandler.postDelayed(UsbEventLambda0(service, device, 1), 1200L)
                        }
                    }
                    "com.calmerix.nova.USB_PERMISSION" -> {
                        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                        // Every permission result, granted or denied, decrements the Game's
                        // suppressPipRefCount and re-evaluates picture-in-picture auto-enter. The
                        // listener is cast to Game.
                        service.stateListener?.let { listener ->
                            val game = listener as Game
                            game.suppressPipRefCount--
                            game.updatePipAutoEnter()
                        }
                        // A denial for a device with vendor id 10462 shows the Steam fallback;
                        // denials for other devices have no further effect.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            service.handleUsbDeviceState(device)
                        } else if (device != null && device.vendorId == 10462) {
                            service.showSteamFallback()
                        }
                    }
                    STEAM_USB_PERMISSION_ACTION -> {
                        // When no request is pending, the broadcast is ignored.
                        val request = service.steamUsbPermissionRequest ?: return
                        val expectedProductId = request.productId
                        val expectedVendorId = request.vendorId
                        val expectedDeviceName = request.deviceName

                        // The token must equal the one stored with the pending request. A mismatch
                        // returns before the request is cleared, so the request stays pending.
                        if (intent.getStringExtra(STEAM_USB_SETUP_TOKEN_EXTRA) != request.token) {
                            return
                        }

                        // The request is cleared as soon as the token matches, so it is consumed
                        // even if the checks below reject the intent.
                        service.steamUsbPermissionRequest = null

                        val intentDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                        if (intentDevice == null ||
                            intentDevice.deviceName != expectedDeviceName ||
                            intentDevice.vendorId != expectedVendorId ||
                            intentDevice.productId != expectedProductId ||
                            !intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                        ) {
                            return
                        }

                        // The device is looked up again through the service for the request's
                        // owner. It must still match name, vendor and product and hold permission
                        // before it is handled.
                        val device = service.steamUsbSetupDevice(request.owner).second
                        if (device == null) {
                            return
                        }

                        // A SecurityException raised while checking permission or handling the
                        // device is swallowed, and the broadcast then has no effect.
                        try {
                            if (device.deviceName == expectedDeviceName &&
                                device.vendorId == expectedVendorId &&
                                device.productId == expectedProductId &&
                                service.usbManager.hasPermission(device)
                            ) {
                                service.handleUsbDeviceState(device)
                            }
                        } catch (_: SecurityException) {
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val STEAM_USB_PERMISSION_ACTION = "com.calmerix.nova.STEAM_USB_SETUP_PERMISSION"
        const val STEAM_USB_SETUP_TOKEN_EXTRA = "com.calmerix.nova.STEAM_USB_SETUP_TOKEN"
    }
}
