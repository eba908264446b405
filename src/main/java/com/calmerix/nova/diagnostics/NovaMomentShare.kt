/*
 * Outcome of offering a report file: Offered carries the file, Failed a Reason.
 */
package com.calmerix.nova.diagnostics

import java.io.File

class NovaMomentShare {
    enum class Reason { STORAGE, NO_SHARE_TARGET }
    sealed class Result {
        data class Offered(val file: File) : Result()
        data class Failed(val reason: Reason) : Result()
    }
}
