// Stands for MutableState.setValue as the optimized build calls it (Java's view of the value
// property's setter): hands on to MutableState.value.
package androidx.compose.runtime.r8

import androidx.compose.runtime.MutableState

fun <T> MutableState<T>.setValue(value: T) {
    this.value = value
}
