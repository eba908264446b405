/*
 * Reads the device's current Wi-Fi link into a NovaNetworkEvidence.Wifi record: signal, frequency,
 * link speeds and Wi-Fi standard, each taken from WifiManager's connection info.
 */
package com.calmerix.nova

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import com.calmerix.nova.diagnostics.NovaNetworkEvidence

/** Reads the Wi-Fi link the device is on (GamePollWifiFacts kind 0); readings it can't have are null. */
object DefaultWifiReader {
    @Suppress("DEPRECATION")
    fun read(context: Context): NovaNetworkEvidence.Wifi {
        // A missing WifiManager or missing connection info returns an all-null record without
        // calling the factory.
        val info = context.applicationContext.getSystemService(WifiManager::class.java)?.connectionInfo
            ?: return NovaNetworkEvidence.Wifi(null, null, null, null, null, null)
        // Below API 29 the per-direction speeds are -1, and that value is passed to the factory
        // like the other raw readings.
        val tx = if (Build.VERSION.SDK_INT >= 29) info.txLinkSpeedMbps else -1
        val rx = if (Build.VERSION.SDK_INT >= 29) info.rxLinkSpeedMbps else -1
        // The Wi-Fi standard is readable only from API 30, and any standard code not listed below
        // also gives null.
        val standard = if (Build.VERSION.SDK_INT < 30) null else when (info.wifiStandard) {
            ScanResult.WIFI_STANDARD_LEGACY -> "legacy"
            ScanResult.WIFI_STANDARD_11N -> "802.11n"
            ScanResult.WIFI_STANDARD_11AC -> "802.11ac"
            ScanResult.WIFI_STANDARD_11AX -> "802.11ax"
            ScanResult.WIFI_STANDARD_11AD -> "802.11ad"
            ScanResult.WIFI_STANDARD_11BE -> "802.11be"
            else -> null
        }
        return NovaNetworkEvidence.wifi(info.rssi, info.frequency, info.linkSpeed, tx, rx, standard)
    }
}
