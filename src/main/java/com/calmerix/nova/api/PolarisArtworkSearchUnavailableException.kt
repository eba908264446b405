package com.calmerix.nova.api

import java.io.IOException

/** The host could not search artwork candidates: its reason [code] (null when it gave none) and HTTP [httpCode]. */
class PolarisArtworkSearchUnavailableException(val code: String?, val httpCode: Int) :
    IOException("artwork search unavailable (${code ?: "HTTP $httpCode"})")
