// Stands for the optimized build's AndroidCompositionLocals_androidKt as Kotlin callers name the file facade of
// androidx.compose.ui.platform's AndroidCompositionLocals.android.kt: LocalConfiguration hands on to the real LocalConfiguration.
package androidx.compose.ui.platform.r8

import androidx.compose.ui.platform.LocalConfiguration as RealLocalConfiguration

object AndroidCompositionLocals_androidKt {
    @JvmField val LocalConfiguration = RealLocalConfiguration
}
