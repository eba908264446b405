// Stands for the optimized build's renamed fields of ui-graphics' AndroidPaint: digest is internalPaint
// (the framework paint, asFrameworkPaint()), digestSize the private _blendMode and outputPad the private
// internalColorFilter (both read by reflection).
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.graphics.Paint

val Paint.digest: Any get() = asFrameworkPaint()

val Paint.digestSize: Int get() = field("_blendMode") as Int

val Paint.outputPad: Any? get() = field("internalColorFilter")

private fun Paint.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
