package com.calmerix.nova.nvstream

/** What a launch hands the media path: a random 128-bit nonce as 32 lowercase hex digits. */
object MediaLaunchContract {
    private val nonce = Regex("[0-9a-f]{32}")

    @JvmStatic
    fun isValidRandomNonce(value: String): Boolean = nonce.matches(value) && value.any { it != '0' }
}
