package com.calmerix.nova.ui.panel

/** What a row shows at its end: nothing, the "current" mark, or a value. */
sealed interface NovaRowTrailing {
    data object None : NovaRowTrailing
    data object Current : NovaRowTrailing
    data class Value(val text: String) : NovaRowTrailing
}
