/*
 * Holds a launch nonce and session token and rejects construction unless the nonce passes
 * MediaLaunchContract.isValidRandomNonce and the pattern check, and the token is not blank.
 * Equality and hashing use both values, so equal pairs act as one key.
 */
package com.calmerix.nova.nvstream

import java.util.regex.Pattern

class FrameSubmissionLaunchIdentity(nonce: String, sessionToken: String) {
    val nonce: String = nonce

    val sessionToken: String = sessionToken

    init {
        // The nonce must be 32 lowercase hex digits and not all zeros.
        val validNonce = nonce.takeIf { MediaLaunchContract.isValidRandomNonce(it) }
            ?.takeIf { Pattern.compile("[0-9a-f]{32}").matcher(it).matches() && it.any { c -> c != '0' } }
        // require throws IllegalArgumentException, so no instance exists with a failing nonce or a
        // blank token.
        require(validNonce != null && !sessionToken.isBlank())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameSubmissionLaunchIdentity) return false

        if (nonce != other.nonce) return false
        if (sessionToken != other.sessionToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.hashCode()
        result = 31 * result + sessionToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "FrameSubmissionLaunchIdentity(nonce=$nonce, sessionToken=$sessionToken)"
    }
}
