package com.calmerix.nova.ui

internal class NovaSpaceUiState {
    /**
     * Fps is Float so fractional rates fit; equality compares all three values.
     */
    data class Request(val width: Int, val height: Int, val fps: Float)

}
