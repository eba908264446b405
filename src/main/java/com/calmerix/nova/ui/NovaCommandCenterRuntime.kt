/*
 * Abstracts main-thread, delayed and named IO execution for command-center code.
 */
package com.calmerix.nova.ui

interface NovaCommandCenterRuntime {
    suspend fun onMain(block: () -> Unit)
    fun postDelayed(delayMs: Long, block: () -> Unit)
    fun launchIo(name: String, block: suspend () -> Unit)
}
