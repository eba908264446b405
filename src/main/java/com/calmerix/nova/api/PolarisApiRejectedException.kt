package com.calmerix.nova.api

import java.io.IOException

/** The Polaris API answered with an error status; [message] is the host's own text when it sent one. */
class PolarisApiRejectedException(val code: Int, message: String) : IOException(message) {
    /** The refusal as the host gave it: its HTTP status and its own error text. */
    data class Rejection(val code: Int, val error: String)

    val rejection: Rejection get() = Rejection(code, message.orEmpty())
}
