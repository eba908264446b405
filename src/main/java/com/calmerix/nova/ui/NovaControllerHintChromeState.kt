package com.calmerix.nova.ui

/** Whether the library shows its controller hints; they go idle after a pause. */
data class NovaControllerHintChromeState(val visible: Boolean = true) {
    fun reduce(event: NovaControllerHintChromeEvent): NovaControllerHintChromeState = when (event) {
        NovaControllerHintChromeEvent.IDLE -> copy(visible = false)
    }
}

enum class NovaControllerHintChromeEvent { IDLE }
