/*
 * Stores the arguments of one of two composable calls so that invoke can replay that call later
 * with a composer. The constructor used sets `$classId`: 1 for the settings-row call and 0 for the
 * setup body call. Each constructor fills the shared slots, and invoke casts them back and passes
 * the stored changed and default flags on.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

internal class NovaPlaySetupCallLambda : Function2<Any?, Any?, Any?> {
    private val `$classId`: Int

    // Slots are shared by both variants; their types depend on `$classId`.
    private val `$leading`: Any
    private val `$middle`: Any
    private val `$modifier`: Modifier
    private val `$trailing`: Any
    /**
     * Holds the caller's changed flags; invoke sets bit 0 in them before replaying the call.
     */
    private val `$changed`: Int
    /**
     * Default-argument mask, handed unchanged to the replayed call as its last argument.
     */
    private val `$default`: Int

    constructor(
            state: NovaPlaySetupRowState,
            function: Function1<*, *>,
            modifier: Modifier,
            label: String,
            changed: Int,
            default: Int
    ) {
        this.`$classId` = 1
        this.`$leading` = state
        this.`$middle` = function
        this.`$modifier` = modifier
        this.`$trailing` = label
        this.`$changed` = changed
        this.`$default` = default
    }

    constructor(
            function: Function2<*, *, *>,
            modifier: Modifier,
            innerModifier: Modifier,
            content: ComposableLambdaImpl,
            changed: Int,
            default: Int
    ) {
        // This variant stores the inner modifier in `$middle` and the content in `$trailing`, so
        // the casts in invoke must follow the same order.
        this.`$classId` = 0
        this.`$leading` = function
        this.`$modifier` = modifier
        this.`$middle` = innerModifier
        this.`$trailing` = content
        this.`$changed` = changed
        this.`$default` = default
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (`$classId`) {
            0 -> {
                // p1 must be a ComposerImpl or the cast throws ClassCastException; p2 is not read
                // in either branch.
                val composer = p1 as ComposerImpl
                // Bit 0 is set in the stored flags before updateChangedFlags, which under the
                // Compose changed-flag convention makes the replayed call run rather than skip.
                NovaPlaySetupBody(
                        `$leading` as Function2<*, *, *>,
                        `$modifier`,
                        `$middle` as Modifier,
                        `$trailing` as ComposableLambdaImpl,
                        composer,
                        AnchoredGroupPath.updateChangedFlags(`$changed` or 1),
                        `$default`
                )
                return Unit
            }
            else -> {
                // Every `$classId` other than 0 takes this branch, and the row constructor sets 1.
                val composer = p1 as ComposerImpl
                NovaPlaySetupSettingRow(
                        `$leading` as NovaPlaySetupRowState,
                        `$middle` as Function1<*, *>,
                        `$modifier`,
                        `$trailing` as String,
                        composer,
                        AnchoredGroupPath.updateChangedFlags(`$changed` or 1),
                        `$default`
                )
                return Unit
            }
        }
    }
}
