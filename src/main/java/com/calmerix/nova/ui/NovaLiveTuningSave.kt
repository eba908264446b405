package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus

/**
 * The command center's live host-tuning save: [launch] runs a save, [pending] holds off another
 * while one runs, [unconfirmed] is the choice the host has not confirmed yet, [results] counts the
 * saves that came back, and [changed] redraws the menu.
 */
class NovaLiveTuningSave(val changed: () -> Unit, val launch: (NovaLiveTuningSaveRequest) -> Unit) {
    @Volatile var pending = false
    @Volatile var unconfirmed: Boolean? = null
    @Volatile var results = 0
}

/** One save of [tuning]: the high (true) or low choice, asked while the host reported [status]. */
class NovaLiveTuningSaveRequest(val tuning: NovaLiveTuningSave, val high: Boolean, val status: PolarisSessionStatus)
