/*
 * Identifies a frame-submission producer by its connection, its optional launch identity and its
 * native epoch. Two producers are equal only when all three match.
 */
package com.calmerix.nova.nvstream

class FrameSubmissionProducer(
    val connection: Any,
    val launch: FrameSubmissionLaunchIdentity?,
    val nativeEpoch: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameSubmissionProducer) return false

        if (connection != other.connection) return false
        if (launch != other.launch) return false
        // Because the epoch takes part in equality, the same connection and launch under a
        // different epoch count as a different producer.
        if (nativeEpoch != other.nativeEpoch) return false

        return true
    }

    override fun hashCode(): Int {
        var result = connection.hashCode()
        result = 31 * result + (launch?.hashCode() ?: 0)
        result = 31 * result + nativeEpoch.hashCode()
        return result
    }

    override fun toString(): String {
        return "FrameSubmissionProducer(connection=$connection, launch=$launch, nativeEpoch=$nativeEpoch)"
    }
}
