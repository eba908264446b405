/*
 * Describes a host that is in use: three resource ids for status and hint text, an optional owner
 * and whether watching is offered. Equality and hashing cover all five fields, so two instances
 * built from the same values are interchangeable as map keys or list items.
 */
package com.calmerix.nova.grid

class NovaHostInUse(
    val statusRes: Int,
    val cardHintRes: Int,
    val sheetHintRes: Int,
    val owner: String?,
    val offersWatch: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NovaHostInUse) {
            return false
        }
        if (statusRes != other.statusRes) {
            return false
        }
        if (owner != other.owner) {
            return false
        }
        if (cardHintRes != other.cardHintRes) {
            return false
        }
        if (sheetHintRes != other.sheetHintRes) {
            return false
        }
        return offersWatch == other.offersWatch
    }

    override fun hashCode(): Int {
        // Fields are mixed in the same order equals checks them; a null owner adds 0, so equal
        // objects always hash alike.
        var result = statusRes
        result = result * 31 + (owner?.hashCode() ?: 0)
        result = result * 31 + cardHintRes
        result = result * 31 + sheetHintRes
        result = result * 31 + offersWatch.hashCode()
        return result
    }

    override fun toString(): String {
        return "NovaHostInUse(statusRes=$statusRes, owner=$owner, cardHintRes=$cardHintRes, " +
            "sheetHintRes=$sheetHintRes, offersWatch=$offersWatch)"
    }
}
