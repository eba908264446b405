/*
 * Mode 0 returns value, mode 1 checks an AbstractController argument's deviceId against value, and
 * any other mode returns -value.
 */
package com.calmerix.nova.ui.panel

import com.calmerix.nova.binding.input.driver.AbstractController

class NovaPageStackHostLambda24(val value: Int, val kind: Int) : Function1<Any?, Any?> { override fun invoke(arg: Any?): Any? = when (kind) {
    0 -> value
    1 -> { val controller = arg as AbstractController; controller.deviceId == value }
    else -> -value
} }
