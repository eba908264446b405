/*
 * Holds one text value and, depending on classId, turns it into a Compose semantics block or a
 * game-name filter. Most cases write the text as the accessibility content description. Case 7
 * also marks the element as a button, and case 11 places the text inside a frame-rate sentence.
 * Case 8 is a Boolean predicate over PolarisGame instead of a semantics block. Both fields are
 * fixed at construction, so one instance always runs the same branch.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.Unit

/**
 * Used as a Function1 so that a single class can serve as the semantics block or the filter lambda
 * for many call sites, with each call site choosing its classId.
 */
public final class NovaHostConsoleKtExternalSyntheticLambda33 : Function1<Any?, Any?> {
    // Selects which lambda body invoke runs
    public final val classId: Int
    /**
     * The text is inserted unchanged in every case except 11, which adds fixed words around it.
     */
    public final val text: String

    /**
     * Arguments come in the order text then classId, which is the reverse of the field order
     * above.
     */
    public constructor(text: String, classId: Int) {
        this.classId = classId
        this.text = text
    }

    /**
     * Semantics branches return Unit; only case 8 returns a meaningful value, so the declared
     * result type is Any?.
     */
    override fun invoke(arg: Any?): Any? {
        val unit = Unit
        val label = this.text
        // Each branch casts arg to the type it expects, and a mismatch throws ClassCastException.
        // Cases 0–6, 9, 10 and 12–19, and any classId without its own branch (including
        // negatives), all do the same plain description assignment.
        when (this.classId) {
            0 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            1 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            2 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            3 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            4 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            5 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            6 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            7 -> {
                val semanticsConfiguration = arg as SemanticsConfiguration
                // This is the only branch that assigns a role, so accessibility services announce
                // this element as a button as well as reading the label.
                semanticsConfiguration.role = Role.Button
                semanticsConfiguration.contentDescription = label
                return unit
            }
            // Case-insensitive substring test on the game name. For example, label "ra" matches a
            // game named "Racer", while label "xy" does not.
            8 -> return (arg as PolarisGame).name.contains(label, true)
            9 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            10 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            11 -> {
                (arg as SemanticsConfiguration).contentDescription = "Rendered frame rate: " + label + " frames per second"
                return unit
            }
            12 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            13 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            14 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            15 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            16 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            17 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            18 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            19 -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
            else -> {
                (arg as SemanticsConfiguration).contentDescription = label
                return unit
            }
        }
    }
}
