/*
 * Describes a focus-ring look as a Compose modifier element and carries it to a NovaFocusRingNode.
 * create builds the node once from all seven values, and later recompositions call update on that
 * same node. equals and hashCode decide whether update runs at all.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.unit.Dp

internal class NovaFocusRingElement(
    val shape: Shape,
    val ring: Color,
    val focusedFill: Color,
    val restFill: Color,
    val restBorder: Color,
    val restBorderWidth: Dp,
    val ringStandsOff: Boolean,
) : ModifierNodeElement<NovaFocusRingNode>() {
    override fun create() =
        NovaFocusRingNode(shape, ring, focusedFill, restFill, restBorder, restBorderWidth, ringStandsOff)

    /**
     * Copies every value onto the live node, then asks it to redraw and refresh its semantics.
     */
    override fun update(node: NovaFocusRingNode) {
        if (shape != node.shape) {
            node.shape = shape
            // Only a new shape clears the cached outline. The outline comes from the shape, and
            // color or width changes leave it valid.
            node.cachedOutline = null
        }
        node.ring = ring
        node.focusedFill = focusedFill
        node.restFill = restFill
        node.restBorder = restBorder
        node.restBorderWidth = restBorderWidth
        node.ringStandsOff = ringStandsOff
        node.invalidateDraw()
        node.invalidateSemantics()
    }

    /**
     * Compose skips update when the new element equals the previous one, so every property must be
     * compared here.
     */
    override fun equals(other: Any?) =
        this === other ||
            (other is NovaFocusRingElement &&
                shape == other.shape && ring == other.ring &&
                focusedFill == other.focusedFill && restFill == other.restFill &&
                restBorder == other.restBorder && restBorderWidth == other.restBorderWidth &&
                ringStandsOff == other.ringStandsOff)

    /**
     * Folds the same seven properties with the multiplier 31, so equal elements give equal hashes.
     */
    override fun hashCode(): Int {
        var r = shape.hashCode()
        r = 31 * r + ring.hashCode()
        r = 31 * r + focusedFill.hashCode()
        r = 31 * r + restFill.hashCode()
        r = 31 * r + restBorder.hashCode()
        r = 31 * r + restBorderWidth.hashCode()
        r = 31 * r + ringStandsOff.hashCode()
        return r
    }

    override fun toString() =
        "NovaFocusRingElement(shape=$shape, ring=$ring, focusedFill=$focusedFill, " +
            "restFill=$restFill, restBorder=$restBorder, restBorderWidth=$restBorderWidth, " +
            "ringStandsOff=$ringStandsOff)"
}
