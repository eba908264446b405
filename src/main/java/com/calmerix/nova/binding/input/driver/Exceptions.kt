package com.calmerix.nova.binding.input.driver

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface

/*
 * The Steam Controller's USB helpers. The optimized build kept them in a facade named
 * kotlin.ExceptionsKt; they are the app's own and live here under the same class name.
 */

/** The interface ids that can carry a controller: the receiver's channels 2-5, else every HID interface. */
fun candidateInterfaceIds(device: UsbDevice): Set<Int> =
    (0 until device.interfaceCount).map { device.getInterface(it) }
        .filter { isChannelInterface(device, it) }.map { it.id }.toSortedSet()

/** A HID interface with an interrupt IN endpoint; on the receiver only its channel interfaces. */
fun isChannelInterface(device: UsbDevice, usbInterface: UsbInterface): Boolean =
    usbInterface.interfaceClass == UsbConstants.USB_CLASS_HID &&
        findEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null &&
        (device.productId != 0x1304 || usbInterface.id in SteamControllerUsbTransport.PUCK_CHANNEL_INTERFACES)

/** The interface's first interrupt endpoint in [direction], or null. */
fun findEndpoint(usbInterface: UsbInterface, direction: Int): UsbEndpoint? =
    (0 until usbInterface.endpointCount).map { usbInterface.getEndpoint(it) }
        .firstOrNull { it.direction == direction && it.type == UsbConstants.USB_ENDPOINT_XFER_INT }
