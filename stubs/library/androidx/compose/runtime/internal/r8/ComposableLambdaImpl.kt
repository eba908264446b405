// Stands for the optimized build's ComposableLambdaImpl(block, tracked, key) constructor call, which
// has the real constructor's arguments in the other order; hands on to ComposableLambdaImpl(key, tracked, block).
package androidx.compose.runtime.internal.r8

import androidx.compose.runtime.internal.ComposableLambda

fun ComposableLambdaImpl(block: Any, tracked: Boolean, key: Int): ComposableLambda =
    androidx.compose.runtime.internal.ComposableLambdaImpl(key, tracked, block)
