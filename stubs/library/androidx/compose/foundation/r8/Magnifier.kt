// Stands for the optimized build's names of foundation's magnifier members: Magnifier_androidKt's
// isPlatformMagnifierSupported$default() (isPlatformMagnifierSupported at this SDK level), the
// platform factories PlatformMagnifierFactoryApi28Impl.INSTANCE and INSTANCE$1 (the API 29 one), and
// MagnifierElement(sourceCenter, onSizeChanged, factory), which hands on to Modifier.magnifier (it
// picks the same platform factory).
package androidx.compose.foundation.r8

import androidx.compose.foundation.magnifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density

object Magnifier_androidKt {
    @JvmStatic fun `isPlatformMagnifierSupported$default`(): Boolean = androidx.compose.foundation.isPlatformMagnifierSupported()
}

class PlatformMagnifierFactoryApi28Impl private constructor() {
    companion object {
        @JvmField val INSTANCE: Any = androidx.compose.foundation.PlatformMagnifierFactoryApi28Impl
        @JvmField val `INSTANCE$1`: Any = androidx.compose.foundation.PlatformMagnifierFactoryApi29Impl
    }
}

fun MagnifierElement(sourceCenter: (Density) -> Any?, onSizeChanged: (Any?) -> Any?, factory: Any): Modifier =
    Modifier.magnifier(sourceCenter = { sourceCenter(this) as Offset }, onSizeChanged = { onSizeChanged(it) })
