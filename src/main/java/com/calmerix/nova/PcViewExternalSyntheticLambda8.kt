/*
 * Routes two activity results for PcView. Id 0 forwards scanned QR contents; any other id treats
 * the payload as a camera-permission answer and either starts the scanner or shows the camera
 * page.
 */
package com.calmerix.nova

import androidx.activity.result.ActivityResultCallback

import com.journeyapps.barcodescanner.ScanIntentResult

/**
 * Activity result callbacks of PcView: QR scan result and camera permission result.
 */
class PcViewExternalSyntheticLambda8(
    private val classId: Int,
    private val pcView: PcView,
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(pPayload: Any?) {
        when (classId) {
            0 -> {
                val result = pPayload as ScanIntentResult
                val scanContents = result.contents
                // A cancelled scan has null contents and is ignored.
                if (scanContents != null) {
                    pcView.handleQrScanResult(scanContents)
                }
                return
            }
            else -> {
                val granted = pPayload as Boolean
                if (granted) {
                    pcView.startQrScanner()
                } else {
                    // Denial shows the camera page with true instead of starting the scanner.
                    pcView.showScanPairCameraPage(true)
                }
                return
            }
        }
    }
}
