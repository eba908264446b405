package com.calmerix.nova.nvstream.http

import java.io.IOException

/** The host answered a GameStream request with an error status. */
class HostHttpResponseException(val errorCode: Int, val statusMessage: String?) :
    IOException("Host responded with error: ${statusMessage ?: ""} ($errorCode)")
