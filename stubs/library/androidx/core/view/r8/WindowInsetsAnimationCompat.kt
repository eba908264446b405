// Shim: the optimized build merged core's insets-animation end listener (WindowInsetsAnimationCompat.Impl21)
// into the app's PcViewRailAnimatorListener, which reaches the animation's private field `mImpl` and
// Impl21's package-private static `dispatchOnEnd(View, WindowInsetsAnimationCompat)`. `mImpl` hands on
// to the animation itself (its public setFraction sets its impl's fraction); Impl21.dispatchOnEnd to the
// library's method.
package androidx.core.view.r8

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

val WindowInsetsAnimationCompat.mImpl: WindowInsetsAnimationCompat get() = this

object Impl21 {
    @JvmStatic fun dispatchOnEnd(view: View, animation: WindowInsetsAnimationCompat) {
        Class.forName("androidx.core.view.WindowInsetsAnimationCompat\$Impl21")
            .getDeclaredMethod("dispatchOnEnd", View::class.java, WindowInsetsAnimationCompat::class.java)
            .apply { isAccessible = true }.invoke(null, view, animation)
    }
}
