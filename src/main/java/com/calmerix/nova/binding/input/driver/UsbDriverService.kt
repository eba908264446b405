/*
 * Runs Steam Controllers for the one owner set by start. Every candidate interface of an attached
 * Valve USB device gets its own controller, and each bonded Bluetooth LE device that offers the
 * controller's service gets one too. Calling start again first stops everything the previous owner
 * had. Controllers call back through controllerArrived, controllerLost and controllerRemoved,
 * which keep controllers and usbControllers in step. Their input goes out through deliver, which
 * posts each report to the main thread and reads listener only when the report runs.
 */
package com.calmerix.nova.binding.input.driver

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

import com.calmerix.nova.GameBroadcastReceiver
import com.calmerix.nova.LimeLog
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration

/**
 * Runs Steam Controllers attached over USB for one owner at a time (the stream or a library
 * screen): asks for USB permission, claims each controller channel and hands the input to the
 * owner's [UsbDriverListener] on the main thread.
 */
class UsbDriverService : Service() {
    enum class SteamControllerUsbAccessStatus {
        OWNER_INACTIVE, USB_DISABLED, NO_DEVICE, NEEDS_PERMISSION, REQUESTING_PERMISSION, REQUEST_FAILED,
        CONNECTING, READY, CLAIM_FAILED, BLUETOOTH,
    }

    /** A permission request made from the Steam Controller setup screen, matched by [token]. */
    class SteamUsbPermissionRequest(
        @JvmField val owner: UsbDriverListener, @JvmField val deviceName: String,
        @JvmField val vendorId: Int, @JvmField val productId: Int, @JvmField val token: String,
    )

    class UsbDriverBinder(@JvmField val `this$0`: UsbDriverService) : Binder() {
        /** Makes [listener] the owner and claims the controllers already attached. */
        fun startOwned(
            listener: UsbDriverListener, stateListener: Activity?, prefConfig: PreferenceConfiguration,
            requestPermission: Boolean, steamOnly: Boolean,
        ) = `this$0`.start(listener, stateListener, prefConfig, requestPermission)
    }

    /**
     * Bound to the main looper, so every listener call made through deliver runs on the main
     * thread, whichever thread produced the report.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    lateinit var usbManager: UsbManager
    @JvmField var listener: UsbDriverListener? = null
    @JvmField var stateListener: Activity? = null
    @JvmField var steamUsbPermissionRequest: SteamUsbPermissionRequest? = null
    /**
     * Controllers that have called controllerArrived, with no duplicates; entries leave only
     * through controllerRemoved or stop$1.
     */
    @JvmField val controllers = ArrayList<AbstractController>()
    /** The controllers claimed on each attached device, by device name. */
    @JvmField val usbControllers = HashMap<String, MutableList<AbstractController>>()
    /** The controllers on bonded Bluetooth LE devices, by device address. */
    @JvmField val bleControllers = HashMap<String, AbstractController>()
    private var prefConfig: PreferenceConfiguration? = null
    private var requestPermission = false
    private var started = false
    /**
     * Only ever grows for the life of the service, including when a controller fails to start, and
     * stop$1 does not reset it, so ids are not reused across owners.
     */
    private var nextDeviceId = 0
    private val receiver = GameBroadcastReceiver(3, this)

    override fun onCreate() {
        super.onCreate()
        usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        val filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED).apply {
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(ACTION_USB_PERMISSION)
            addAction(GameBroadcastReceiver.STEAM_USB_PERMISSION_ACTION)
        }
        // From API 33 the receiver has to be registered with an export flag; it is registered not
        // exported, so it takes system broadcasts and this app's own permission intents.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onBind(intent: Intent): IBinder = UsbDriverBinder(this)

    override fun onDestroy() {
        // Controllers are stopped while the receiver is still registered; the receiver is
        // unregistered afterwards.
        `stop$1`()
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    fun start(listener: UsbDriverListener, stateListener: Activity?, prefConfig: PreferenceConfiguration, requestPermission: Boolean) {
        // Replaces any previous owner: its controllers are stopped and the maps are cleared before
        // the new listener is stored.
        if (started) `stop$1`()
        this.listener = listener
        this.stateListener = stateListener
        this.prefConfig = prefConfig
        this.requestPermission = requestPermission
        // Has to be set before the scan below, because handleUsbDeviceState returns at once while
        // started is false.
        started = true
        handleUsbDeviceState(null)
        startBluetoothControllers()
    }

    /** Drives each bonded device that offers the Steam Controller's service; a missing permission is reported. */
    private fun startBluetoothControllers() {
        // With no Bluetooth manager or adapter, Bluetooth is skipped silently and USB keeps
        // working.
        val adapter = getSystemService(android.bluetooth.BluetoothManager::class.java)?.adapter ?: return
        val permission = if (Build.VERSION.SDK_INT >= 31) android.Manifest.permission.BLUETOOTH_CONNECT else android.Manifest.permission.BLUETOOTH
        if (checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.steam_controller_bluetooth_permission, Toast.LENGTH_LONG).show()
            return
        }
        for (device in adapter.bondedDevices.orEmpty()) {
            // A device whose uuids are null or lack SERVICE_UUID is skipped. An address that
            // already has a controller is skipped too, so a repeated call adds no second
            // controller.
            if (device.uuids?.any { it.uuid == SteamControllerBleTransport.SERVICE_UUID } != true || bleControllers.containsKey(device.address)) continue
            val controller = SteamController(nextDeviceId++, this, BLE_PRODUCT_ID, SteamControllerBleTransport(this, device),
                "ble:${device.address}", false, IntArray(4))
            // Only controllers that started are kept; a failed one still used up its id.
            if (controller.start()) bleControllers[device.address] = controller
        }
    }

    /** Stops every controller and drops the owner. */
    fun `stop$1`() {
        // Cleared first, so any handleUsbDeviceState call that arrives later (for example from
        // UsbEventLambda0) does nothing until the next start.
        started = false
        // USB controllers can sit in both controllers and usbControllers; distinct stops each such
        // controller once.
        for (controller in (controllers + usbControllers.values.flatten()).distinct()) controller.stop()
        controllers.clear()
        usbControllers.clear()
        for (controller in bleControllers.values) controller.stop()
        bleControllers.clear()
        listener = null
        stateListener = null
    }

    /** Claims [device], or every attached device when null, that is a Steam Controller. */
    fun handleUsbDeviceState(device: UsbDevice?) {
        if (!started) return
        // A null device means a full rescan of usbManager.deviceList, as done by start and after a
        // detach.
        val devices = device?.let { listOf(it) } ?: usbManager.deviceList.values.toList()
        for (usbDevice in devices) {
            // Devices whose name is already in usbControllers are skipped, so a duplicate attach
            // broadcast does not claim the same device twice.
            if (usbDevice.vendorId != VALVE_VENDOR_ID || usbControllers.containsKey(usbDevice.deviceName)) continue
            if (!usbManager.hasPermission(usbDevice)) {
                // Without permission the device stays unclaimed. The request is made only if the
                // owner asked for it, and a later call can claim the device once access is
                // granted.
                if (requestPermission) requestUsbPermission(usbDevice)
                continue
            }
            val claimed = ArrayList<AbstractController>()
            for (interfaceId in candidateInterfaceIds(usbDevice)) {
                // Each interface gets its own connection from openDevice; when openDevice returns
                // null, that interface is skipped and the others are still tried.
                val connection = usbManager.openDevice(usbDevice) ?: continue
                val controller = SteamController(nextDeviceId++, this, usbDevice.productId,
                    SteamControllerUsbTransport(usbDevice, connection, interfaceId),
                    "usb:${usbDevice.deviceName}:$interfaceId", false, IntArray(4))
                // The source key "usb:<deviceName>:<interfaceId>" is what steamUsbSetupDevice
                // later matches against SteamControllerOwnership.
                if (controller.start()) claimed += controller
            }
            // A device where no channel started is not recorded, so the next scan tries it again
            // and steamUsbSetupDevice reports CLAIM_FAILED meanwhile.
            if (claimed.isEmpty()) LimeLog.warning("No Steam Controller channel could be claimed on ${usbDevice.deviceName}")
            else usbControllers[usbDevice.deviceName] = claimed
        }
    }

    private fun requestUsbPermission(device: UsbDevice) {
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(packageName)
        try {
            // From API 31 the PendingIntent must be mutable so UsbManager can add the device and
            // the grant result to it. Request code 0 with FLAG_UPDATE_CURRENT means repeated
            // requests reuse one PendingIntent.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent,
                (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT))
            (stateListener as? com.calmerix.nova.Game)?.let { it.suppressPipRefCount++ }
        } catch (e: RuntimeException) {
            // A failed request is only logged; the device stays unclaimed and no counter is
            // raised.
            LimeLog.warning("USB permission request failed: $e")
        }
    }

    /** Told when the user refused USB access to a Steam Controller: Android's own input stays in use. */
    fun showSteamFallback() {
        Toast.makeText(this, R.string.steam_controller_usb_denied, Toast.LENGTH_LONG).show()
    }

    /** The attached Steam Controller [owner] could set up, with the status it has now. */
    fun steamUsbSetupDevice(owner: UsbDriverListener): Pair<SteamControllerUsbAccessStatus, UsbDevice?> {
        // Only the current owner gets a real answer; a stale screen gets OWNER_INACTIVE and no
        // device.
        if (owner !== listener) return SteamControllerUsbAccessStatus.OWNER_INACTIVE to null
        // Only the first Valve device in the list is considered.
        val device = usbManager.deviceList.values.firstOrNull { it.vendorId == VALVE_VENDOR_ID }
        val status = when {
            // The branches are checked in order. With no USB device, any ownership key not
            // starting with "usb:" means a Bluetooth link holds a player, so the status is
            // BLUETOOTH.
            device == null -> if (synchronized(SteamControllerOwnership) { SteamControllerOwnership.sources.keys.any { !it.startsWith("usb:") } })
                SteamControllerUsbAccessStatus.BLUETOOTH else SteamControllerUsbAccessStatus.NO_DEVICE
            // A pending request from the setup screen for this same device is shown as
            // REQUESTING_PERMISSION, before permission is checked.
            steamUsbPermissionRequest?.deviceName == device.deviceName -> SteamControllerUsbAccessStatus.REQUESTING_PERMISSION
            !usbManager.hasPermission(device) -> SteamControllerUsbAccessStatus.NEEDS_PERMISSION
            // Permission is granted but no channel was recorded, either because none started or
            // because no scan has run since the grant.
            usbControllers[device.deviceName] == null -> SteamControllerUsbAccessStatus.CLAIM_FAILED
            // Example: a device named D with a player on interface 2 has the key "usb:D:2", so the
            // status is READY. Claimed channels with no player yet give CONNECTING.
            synchronized(SteamControllerOwnership) { SteamControllerOwnership.sources.keys.any { it.startsWith("usb:${device.deviceName}:") } } ->
                SteamControllerUsbAccessStatus.READY
            else -> SteamControllerUsbAccessStatus.CONNECTING
        }
        return status to device
    }

    fun steamUsbAccessStatus(owner: UsbDriverListener): SteamControllerUsbAccessStatus? = steamUsbSetupDevice(owner).first

    /** Runs [event] with this service on the main thread. */
    fun deliver(event: (UsbDriverService) -> Unit) {
        // The listener is read when the posted block runs. Events still queued after stop$1 reach
        // nobody, and after a new start they reach the new owner.
        mainHandler.post { event(this) }
    }

    fun controllerArrived(controller: SteamController) {
        // deviceAdded is called again even when the controller is already in the list.
        if (!controllers.contains(controller)) controllers += controller
        listener?.deviceAdded(controller)
    }

    fun controllerLost(controller: SteamController) {
        // Only notifies the owner; the controller stays in controllers and usbControllers until
        // controllerRemoved.
        listener?.deviceRemoved(controller)
    }

    fun controllerRemoved(deviceId: Int) {
        controllers.removeAll { it.deviceId == deviceId }
        // Removing a map entry once its list is empty lets a later scan claim that device again.
        // Example: a device with controllers 3 and 4 keeps [4] after 3 is removed, and its entry
        // is dropped after 4 is removed.
        usbControllers.values.removeAll { list -> list.removeAll { it.deviceId == deviceId }; list.isEmpty() }
    }

    fun reportControllerState(id: Int, buttons: Int, lsx: Float, lsy: Float, rsx: Float, rsy: Float, lt: Float, rt: Float) =
        deliver { listener?.reportControllerState(id, buttons, lsx, lsy, rsx, rsy, lt, rt) }

    fun reportControllerMouse(id: Int, x: Short, y: Short, buttons: Int, wheel: Short) =
        deliver { listener?.reportControllerMouse(id, x, y, buttons, wheel) }

    fun reportControllerTouch(id: Int, type: Byte, pointer: Int, x: Float, y: Float, pressure: Float) =
        deliver { listener?.reportControllerTouch(id, type, pointer, x, y, pressure) }

    fun reportControllerMotion(id: Int, type: Byte, x: Float, y: Float, z: Float) =
        deliver { listener?.reportControllerMotion(id, type, x, y, z) }

    fun reportControllerQuickMenu(id: Int) = deliver { listener?.reportControllerQuickMenu(id) }

    fun resetControllerState(id: Int) = deliver { listener?.resetControllerState(id) }

    fun controllerInputActive(id: Int) = deliver { listener?.controllerInputActive(id) }

    companion object {
        const val VALVE_VENDOR_ID = 10462
        /** The product id of the Steam Controller over Bluetooth LE. */
        const val BLE_PRODUCT_ID = 0x1106
        /**
         * The action of the PendingIntent built by requestUsbPermission; it is limited to this
         * package and registered in onCreate.
         */
        const val ACTION_USB_PERMISSION = "com.calmerix.nova.USB_PERMISSION"
    }
}

/** Work the USB broadcasts post for later: 0 claims an attached device, 1 rechecks after a Valve device left. */
class UsbEventLambda0(private val service: UsbDriverService, private val device: UsbDevice?, private val classId: Int) : Runnable {
    override fun run() {
        // With classId 0 and a null device nothing happens. Any other classId rescans every
        // attached device, not only the one that left.
        if (classId == 0) { if (device != null) service.handleUsbDeviceState(device) }
        else service.handleUsbDeviceState(null)
    }
}
