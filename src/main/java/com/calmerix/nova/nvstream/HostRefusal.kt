/*
 * Carries a host's refusal as a numeric status, a code, a message and an optional action. Equality
 * and hashing cover all four fields.
 */
package com.calmerix.nova.nvstream

class HostRefusal(
    val status: Int,
    val code: String,
    val message: String,
    val action: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostRefusal) return false

        if (status != other.status) return false
        if (code != other.code) return false
        if (message != other.message) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status
        result = 31 * result + code.hashCode()
        result = 31 * result + message.hashCode()
        // A null action adds 0 to the hash. Such a refusal may share a hash with one whose action
        // hashes to 0, but the two still compare unequal.
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HostRefusal(status=$status, code=$code, message=$message, action=$action)"
    }
}
