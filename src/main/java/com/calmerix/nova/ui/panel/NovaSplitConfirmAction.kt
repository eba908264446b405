package com.calmerix.nova.ui.panel

// Kind 1 arms the split; 0 and 3 disarm with refocus, 2 disarms without it.
internal class NovaSplitConfirmAction(
    private val state: NovaSplitConfirmState,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> state.disarm(true)
            1 -> {
                // Arming closes the guard and clears any pending refocus; arms counts how many
                // times the split was armed.
                state.guardOpen = false
                state.refocus = false
                state.armed = true
                state.arms++
            }
            2 -> state.disarm(false)
            else -> state.disarm(true)
        }
    }
}
