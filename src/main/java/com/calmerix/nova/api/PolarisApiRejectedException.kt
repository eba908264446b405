package com.calmerix.nova.api

import java.io.IOException

/** The Polaris API answered with an error status; [message] is the host's own text when it sent one. */
class PolarisApiRejectedException(val code: Int, message: String) : IOException(message)
