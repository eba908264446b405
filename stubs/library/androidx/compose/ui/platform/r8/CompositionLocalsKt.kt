// Stands for the optimized build's CompositionLocalsKt as Kotlin callers name the file facade of
// androidx.compose.ui.platform's CompositionLocals.kt: LocalDensity hands on to the real LocalDensity.
package androidx.compose.ui.platform.r8

import androidx.compose.ui.platform.LocalDensity as RealLocalDensity

object CompositionLocalsKt {
    @JvmField val LocalDensity = RealLocalDensity
}
