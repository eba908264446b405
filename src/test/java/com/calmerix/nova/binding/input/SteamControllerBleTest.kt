/*
 * Starts UsbDriverService under Robolectric and checks which Bluetooth LE Steam Controllers it
 * takes up. The first test sets up a granted connect permission, the BLE feature, an enabled
 * adapter and two bonded devices. It expects the service to list one controller and open one GATT
 * connection to it. The second test denies the permission and expects no controllers and a toast
 * with the permission message.
 */
package com.calmerix.nova.binding.input

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.ParcelUuid
import com.calmerix.nova.binding.input.driver.UsbDriverListener
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/** The Steam Controller over Bluetooth LE: a bonded controller is connected; without the permission the user is told. */
@RunWith(RobolectricTestRunner::class)
class SteamControllerBleTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A listener proxy that returns null from every call, so the service's callbacks go nowhere.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UsbDriverListener::class.java)) { _, _, _ -> null } as UsbDriverListener

    /**
     * Builds the service and runs its onCreate through Robolectric.
     */
    private fun service() = Robolectric.buildService(UsbDriverService::class.java).create().get()

    @Test fun bondedControllerIsConnectedOverGatt() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        // Only this device gets the service UUID and a bonded state; the second device is only in
        // the bonded set. The assertion below shows that only the first one is kept.
        shadowOf(device).setUuids(arrayOf(ParcelUuid.fromString("100F6C32-1735-4313-B402-38567131E5F3")))
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device, adapter.getRemoteDevice("00:11:22:33:44:66")))
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        val service = service()
        service.start(listener, null, PreferenceConfiguration(), false)
        // bleControllers is keyed by device address.
        assertEquals(setOf(device.address), service.bleControllers.keys)
        // The GATT connection is opened off the test thread, so this polls every 10 ms for up to 5
        // s.
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(1, shadowOf(device).bluetoothGatts.size)
        service.`stop$1`()
    }

    @Test fun missingBluetoothPermissionIsReported() {
        // Without the connect permission, start gives up on BLE and reports it with a toast.
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val service = service()
        service.start(listener, null, PreferenceConfiguration(), false)
        assertTrue(service.bleControllers.isEmpty())
        assertEquals(context.getString(R.string.steam_controller_bluetooth_permission), ShadowToast.getTextOfLatestToast())
    }
}
