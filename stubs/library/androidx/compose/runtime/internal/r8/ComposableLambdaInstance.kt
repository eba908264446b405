// Stands for the optimized build's composableLambdaInstance(key, tracked, block) whose result is cast to
// a composable function type of the block's own arity (a lazy list's item content): the real one's
// ComposableLambdaImpl counts as a 2-argument function to Kotlin's cast, so the instance made by the
// real composableLambdaInstance is handed out behind a function of the block's arity (3 or 4).
package androidx.compose.runtime.internal.r8

import androidx.compose.runtime.Composer

fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): Any {
    val lambda = androidx.compose.runtime.internal.composableLambdaInstance(key, tracked, block)
    return if (block is Function4<*, *, *, *, *>) { a: Any?, b: Any?, c: Composer, changed: Int -> lambda(a, b, c, changed); Unit }
    else { a: Any?, c: Composer, changed: Int -> lambda(a, c, changed); Unit }
}
