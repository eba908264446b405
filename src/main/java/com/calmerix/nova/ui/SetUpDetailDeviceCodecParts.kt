package com.calmerix.nova.ui

import android.content.Context
import android.hardware.usb.UsbManager
import com.calmerix.nova.binding.input.driver.UsbDriverService
import kotlinx.coroutines.CoroutineScope

/**
 * The background reads of the detail's host check as SetUpDetailDeviceCodecLambda runs them on a worker
 * dispatcher: [classId] 0 observes the host connection, 1 probes this device for PyroWave (status and reason).
 */
class `NovaGameDetailActivity$refreshHostConnection$1$observation$1`(
    private val activity: NovaGameDetailActivity, completion: kotlin.coroutines.Continuation<*>?, private val classId: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        if (classId == 0) activity.observeHostConnection() else activity.observePyroWaveAvailability()
}

/**
 * The Steam controls' read as SetUpDetailDeviceCodecLambda runs it on a worker dispatcher ([classId] 2): whether
 * a Steam Controller (a Valve USB device) is attached to this device.
 */
@Suppress("UNUSED_PARAMETER")
class `NovaSteamControlsKt$NovaSteamControls$read$2`(
    private val context: Context, completion: kotlin.coroutines.Continuation<*>?, private val classId: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        context.getSystemService(UsbManager::class.java)?.deviceList?.values?.any { it.vendorId == UsbDriverService.VALVE_VENDOR_ID } == true
}
