package com.calmerix.nova.ui

private class NovaLibraryActivityOpenSpacePending(
    private val work: () -> Any?,
    private val kind: Int,
) {
    // Kind 0 wraps the outcome (including failures) in a Result; otherwise the work runs as is.
    operator fun invoke(): Any? =
        when (kind) {
            // Any other kind lets exceptions from the work reach the caller.
            0 -> runCatching { work() }
            else -> work()
        }
}
