/*
 * Captures the arguments of one of three composable calls so that invoke can replay the call later
 * with a composer: a plan card, an outlined button or a filled button. The constructor used sets
 * `$classId` to 0, 1 or 2. Both button constructors place shape, colors, border, padding and
 * content into the same slots in the same order, so invoke casts them the same way for both.
 * invoke dispatches on `$classId`, casts each slot to the type its constructor stored there, and
 * returns Unit.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.r8.CardKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

internal class NovaPlaySetupCardLambda : Function2<Any?, Any?, Any?> {
    private val `$classId`: Int

    // The plan card variant stores its texts here; the button variants reuse
    // these slots for shape, colors, border, padding and content.
    private val `$eyebrow`: Any
    private val `$title`: Any
    private val `$detail`: Any
    private val `$modifier`: Modifier
    private val `$value`: Any
    private val `$action`: Any
    private val `$onClick`: Function0<Unit>
    private val `$enabled`: Boolean
    /**
     * For the plan card this holds the default-argument mask, and for the two button variants it
     * holds the changed flags; invoke uses the value in those two roles.
     */
    private val `$flags`: Int

    constructor(
            eyebrow: String,
            title: String,
            detail: String,
            modifier: Modifier,
            value: String,
            action: String,
            onClick: Function0<Unit>,
            enabled: Boolean,
            changed: Int,
            default: Int
    ) {
        this.`$classId` = 0
        this.`$eyebrow` = eyebrow
        this.`$title` = title
        this.`$detail` = detail
        this.`$modifier` = modifier
        this.`$value` = value
        this.`$action` = action
        this.`$onClick` = onClick
        this.`$enabled` = enabled
        this.`$flags` = default
    }

    constructor(
            onClick: Function0<Unit>,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            border: BorderStroke,
            contentPadding: PaddingValuesImpl,
            content: ComposableLambdaImpl,
            changed: Int
    ) {
        // The casts in invoke rely on this mapping: `$eyebrow` holds the shape, `$title` the
        // colors, `$detail` the border, `$value` the padding and `$action` the content, for both
        // button variants.
        this.`$classId` = 1
        this.`$onClick` = onClick
        this.`$modifier` = modifier
        this.`$enabled` = enabled
        this.`$eyebrow` = shape
        this.`$title` = colors
        this.`$detail` = border
        this.`$value` = contentPadding
        this.`$action` = content
        this.`$flags` = changed
    }

    constructor(
            onClick: Function0<Unit>,
            modifier: Modifier,
            enabled: Boolean,
            shape: Shape,
            colors: ButtonColors,
            elevation: CardKt,
            border: BorderStroke,
            contentPadding: PaddingValuesImpl,
            content: ComposableLambdaImpl,
            changed: Int
    ) {
        this.`$classId` = 2
        this.`$onClick` = onClick
        this.`$modifier` = modifier
        this.`$enabled` = enabled
        this.`$eyebrow` = shape
        this.`$title` = colors
        this.`$detail` = border
        this.`$value` = contentPadding
        this.`$action` = content
        this.`$flags` = changed
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (`$classId`) {
            0 -> {
                // p1 must be a ComposerImpl or the cast throws ClassCastException; p2 is not read
                // in any branch.
                val composer = p1 as ComposerImpl
                // The card gets changed flags built from 1 alone, which sets only the force bit,
                // and gets the stored default mask as its final argument.
                NovaPlaySetupPlanCard(
                        `$eyebrow` as String,
                        `$title` as String,
                        `$detail` as String,
                        `$modifier`,
                        `$value` as String,
                        `$action` as String,
                        `$onClick`,
                        `$enabled`,
                        composer,
                        AnchoredGroupPath.updateChangedFlags(1),
                        `$flags`
                )
                return Unit
            }
            1 -> {
                val composer = p1 as ComposerImpl
                // Bit 0 is or-ed into the stored changed flags, so the replayed button runs even
                // when its parameters compare equal to the previous ones.
                CardKt.OutlinedButton(
                        `$onClick`,
                        `$modifier`,
                        `$enabled`,
                        `$eyebrow` as Shape,
                        `$title` as ButtonColors,
                        `$detail` as BorderStroke,
                        `$value` as PaddingValuesImpl,
                        `$action` as ComposableLambdaImpl,
                        composer,
                        AnchoredGroupPath.updateChangedFlags(`$flags` or 1)
                )
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                // This uses the same slot casts as the outlined button.
                CardKt.Button(
                        `$onClick`,
                        `$modifier`,
                        `$enabled`,
                        `$eyebrow` as Shape,
                        `$title` as ButtonColors,
                        null,
                        `$detail` as BorderStroke,
                        `$value` as PaddingValuesImpl,
                        `$action` as ComposableLambdaImpl,
                        composer,
                        AnchoredGroupPath.updateChangedFlags(`$flags` or 1)
                )
                return Unit
            }
        }
    }
}
