/*
 * Holds a host card's connection label and two badge flags, with equals and hashCode built from
 * all three fields, so instances with the same content compare equal and hash alike.
 */
package com.calmerix.nova.grid

class NovaHostBadges(val connection: String?, val polaris: Boolean, val spaces: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NovaHostBadges) {
            return false
        }
        if (polaris != other.polaris) {
            return false
        }
        if (spaces != other.spaces) {
            return false
        }
        return connection == other.connection
    }

    override fun hashCode(): Int {
        var result = polaris.hashCode()
        result = result * 31 + spaces.hashCode()
        // A null connection adds 0, matching equals, which treats two nulls as equal.
        result = result * 31 + (connection?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NovaHostBadges(polaris=$polaris, spaces=$spaces, connection=$connection)"
    }
}
