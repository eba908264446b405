package com.calmerix.nova.ui

import com.calmerix.nova.nvstream.jni.MoonBridge

import kotlin.jvm.functions.Function0

@Suppress(
    "UPPER_BOUND_VIOLATED",
    "UNCHECKED_CAST",
    "UNCHECKED_CAST_TO_EXTERNAL_INTERFACE",
    "USELESS_CAST",
    "REDUNDANT_NULLABLE",
    "IMPLICIT_NOTHING_AS_TYPE_PARAMETER",
    "INCOMPATIBLE_TYPES"
)
/**
 * classId 0 sends a server command, and other values confirm a live-tuning save (the optimized
 * build's case 1, a text-layout body of the Compose library, is not the app's). f$0 must match the cast of the chosen branch.
 */
class NovaQuickMenuLambda85 : Function0<Any> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Any?
    @JvmField val `f$1`: Int

    constructor(target: Any?, value: Int, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = target
        this.`f$1` = value
    }

    override fun invoke(): Any {
        val unit = Unit
        val value = this.`f$1`
        val target = this.`f$0`
        when (this.`$r8$classId`) {
            0 -> {
                val novaQuickMenu = target as NovaQuickMenu
                val conn = novaQuickMenu.game.conn
                // The command is skipped when conn.isMonkey is true.
                if (!conn!!.isMonkey) {
                    MoonBridge.sendExecServerCmd(value)
                }
                return unit
            }
            else -> {
                val novaLiveTuningSave = target as NovaLiveTuningSave
                // Only a result equal to value clears the unconfirmed marker and fires changed;
                // any other value leaves it pending.
                if (novaLiveTuningSave.results == value) {
                    novaLiveTuningSave.unconfirmed = null
                    novaLiveTuningSave.changed.invoke()
                }
                return unit
            }
        }
    }
}
