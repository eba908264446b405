// Shim: the optimized build merged zxing-android-embedded's InactivityTimer.PowerStatusReceiver
// into the app and calls the timer's private members; these hand on to them: the private field
// `handler` and the private method `onBattery(boolean)`.
package com.google.zxing.client.android.r8

import android.os.Handler
import com.google.zxing.client.android.InactivityTimer

val InactivityTimer.handler: Handler
    get() = InactivityTimer::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(this) as Handler

fun InactivityTimer.onBattery(onBattery: Boolean) {
    InactivityTimer::class.java.getDeclaredMethod("onBattery", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(this, onBattery)
}
