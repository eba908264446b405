package com.calmerix.nova.ui.panel

/** What a row shows at its end: nothing, the "current" mark, the mark of a row that opens a page, or a value. */
sealed interface NovaRowTrailing {
    data object None : NovaRowTrailing
    data object Current : NovaRowTrailing
    data object Opens : NovaRowTrailing
    data class Value(val text: String) : NovaRowTrailing
}
