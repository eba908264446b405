// Helper of the shims in stubs/library (no library name of its own): runs a composable body with a
// Composer that the optimized build's code passes by hand, and gives back what the body returned.
package androidx.compose.runtime.r8

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

fun <R> runComposable(composer: Composer, body: @Composable () -> R): R {
    var result: Any? = null
    val call: @Composable () -> Unit = { result = body() }
    @Suppress("UNCHECKED_CAST")
    (call as (Composer, Int) -> Unit)(composer, 0)
    @Suppress("UNCHECKED_CAST")
    return result as R
}
