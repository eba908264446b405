/*
 * Describes the activatable node to Compose: create builds a NovaActivatableNode from enabled and
 * onActivate, and when a later element compares unequal, update pushes both values into the
 * existing node instead of rebuilding it.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.node.ModifierNodeElement

/**
 * Element for [NovaActivatableNode]; equal when `enabled` and `onActivate` are equal,
 * and pushes both into the existing node on update.
 */
private class NovaActivatableElement(
    val enabled: Boolean,
    val onActivate: () -> Unit,
) : ModifierNodeElement<NovaActivatableNode>() {
    override fun create(): NovaActivatableNode =
        NovaActivatableNode(enabled, onActivate)

    /**
     * Reassigns both fields in place, so the node's latch and any key it holds survive the update.
     */
    override fun update(node: NovaActivatableNode) {
        node.enabled = enabled
        node.onActivate = onActivate
    }

    /**
     * The constant true adds the same amount to every hash, so the result still varies only with
     * enabled and onActivate, matching equals.
     */
    override fun hashCode(): Int {
        var result = enabled.hashCode()
        result = 31 * result + onActivate.hashCode()
        result = 31 * result + true.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NovaActivatableElement) return false
        if (enabled != other.enabled) return false
        if (onActivate != other.onActivate) return false
        return true
    }

    override fun toString(): String =
        "NovaActivatableElement(enabled=$enabled, onActivate=$onActivate, yieldsToContent=true)"
}
