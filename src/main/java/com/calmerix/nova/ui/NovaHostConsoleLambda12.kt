/*
 * Runs one of many zero-argument callbacks over a single MutableState, chosen by classId. Some
 * branches read the state and cast it, some call a function stored in it, and some write it:
 * clearing it to null, setting it to false or toggling a Boolean. Each cast expects the state to
 * hold that branch's type, so any other value throws ClassCastException. Branches that only write
 * or run an action return Unit, and some return true after running the action.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.binding.video.PyroWaveAvailability
import com.calmerix.nova.preferences.NovaSettingsUiState

@Suppress("unused", "UNCHECKED_CAST")
internal class NovaHostConsoleLambda12(private val classId: Int, private val state: MutableState<Any?>) : Function0<Any?> {
    override fun invoke(): Any? = when (classId) {
        0 -> {
            state.value = null
            Unit
        }
        // A new interval content object is built around the stored builder block on every call.
        1 -> (state.value as LazyListScope.() -> Unit).let { content ->
                LazyListIntervalContent(content)
            }
        2 -> (state.value as LazyGridScope.() -> Unit).let { content ->
                LazyGridIntervalContent(content)
            }
        3 -> (state.value as () -> LazyLayoutItemProvider).invoke()
        4 -> state?.value as List<*>?
        5 -> state.value as Boolean
        // checkNotNull throws IllegalStateException while no layout coordinates are stored yet.
        6, 7, 8 -> checkNotNull(state.value as LayoutCoordinates?)
        // Whatever the action returns, this branch returns true.
        9 -> (state.value as () -> Unit).invoke().let { true }
        10, 13 -> {
            state.value = !(state.value as Boolean)
            Unit
        }
        11, 12 -> (state.value as NovaSettingsUiState).selectedCategoryKey
        14 -> (state.value as PolarisCapabilities?)?.capture?.pyrowaveUnavailable
        // This is a three-way answer. It is null when the capabilities, the capture data or a
        // non-empty codec list is missing, and false when the host gives a PyroWave unavailability
        // value. Otherwise it is true when a codec equals "pyrowave" in any case:
        // ["h264","PyroWave"] gives true, and ["h264"] gives false.
        15 -> (state.value as PolarisCapabilities?)?.capture?.let { capture ->
                val pyroWaveUnavailable = capture.pyrowaveUnavailable
                if (pyroWaveUnavailable != null) {
                    false
                } else {
                    // A value that is not a List gives null here, so the answer counts as unknown
                    // instead of failing.
                    val codecs = capture.codecs as? List<String>
                    if (codecs.isNullOrEmpty()) {
                        null
                    } else {
                        codecs.any { codec -> codec.equals("pyrowave", ignoreCase = true) }
                    }
                }
            }
        16 -> state.value as PyroWaveAvailability.Status?
        17, 24 -> {
            state.value = false
            Unit
        }
        18 -> (state.value as () -> Unit).invoke()
        19, 20 -> (state.value as () -> Unit).invoke().let { true }
        21 -> state.value as Boolean
        22 -> {
            state.value = !(state.value as Boolean)
            Unit
        }
        23 -> state.value as Boolean
        // Ids 25 and 26 call the stored function with 0 and then return true.
        25, 26 -> (state.value as (Int) -> Unit).invoke(0).let { true }
        27 -> {
            (state.value as (() -> Unit)?)?.invoke()
            Unit
        }
        else -> (state.value as () -> Unit).invoke()
    }
}
