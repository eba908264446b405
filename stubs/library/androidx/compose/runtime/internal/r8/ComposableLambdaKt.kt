// Stands for the optimized build's rememberComposableLambda(key, tracked, block, composer) called
// (or without tracked) with a hand-passed Composer; hands on to ComposableLambdaKt.rememberComposableLambda(key, tracked, block).
package androidx.compose.runtime.internal.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.r8.runComposable

object ComposableLambdaKt {
    @JvmStatic fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer): ComposableLambda =
        runComposable(composer) { androidx.compose.runtime.internal.rememberComposableLambda(key, tracked, block) }

    /** The form without the tracked flag (tracked). */
    @JvmStatic fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda =
        rememberComposableLambda(key, true, block, composer)

    /** The form with the caller's changed flags, which the real member does not take. */
    @JvmStatic fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int): ComposableLambda =
        rememberComposableLambda(key, tracked, block, composer)
}
