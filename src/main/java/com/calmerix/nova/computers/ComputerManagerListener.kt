package com.calmerix.nova.computers

import com.calmerix.nova.nvstream.http.ComputerDetails

/** Told each time a polled host's details change. */
interface ComputerManagerListener {
    fun notifyComputerUpdated(details: ComputerDetails)
}
