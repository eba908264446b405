// Shim: CaptureManager members that the optimized build's result lambda calls although the library
// hides them; these hand on to the real private fields `activity` and `returnBarcodeImagePath` and
// the protected method closeAndFinish().
package com.journeyapps.barcodescanner.r8

import android.app.Activity
import com.journeyapps.barcodescanner.CaptureManager

private fun CaptureManager.field(name: String): Any? =
    CaptureManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

val CaptureManager.activity: Activity
    get() = field("activity") as Activity

val CaptureManager.returnBarcodeImagePath: Boolean
    get() = field("returnBarcodeImagePath") as Boolean

fun CaptureManager.closeAndFinish() {
    CaptureManager::class.java.getDeclaredMethod("closeAndFinish").apply { isAccessible = true }.invoke(this)
}
