// Stands for the optimized build's HandlerCompat.CircularArrowProgressIndicator_RPmYEkk, material3's
// private PullToRefreshKt.CircularArrowProgressIndicator-RPmYEkk(progress, color, composer, changed)
// relocated by R8; hands on to that function.
package androidx.core.os.r8

import androidx.compose.runtime.Composer

object HandlerCompat {
    private val indicator by lazy {
        Class.forName("androidx.compose.material3.pulltorefresh.PullToRefreshKt").declaredMethods
            .first { it.name == "CircularArrowProgressIndicator-RPmYEkk" }.apply { isAccessible = true }
    }

    @JvmStatic fun CircularArrowProgressIndicator_RPmYEkk(progress: Any, color: Long, composer: Composer, changed: Int) {
        indicator.invoke(null, progress, color, composer, changed)
    }
}
