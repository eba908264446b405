package okhttp3.internal

/**
 * Stands for the optimized build's outline `_UtilJvmKt$$ExternalSyntheticLambda0.m$3` (Kotlin's
 * `error(message)` cut out of its callers): throws IllegalStateException with the message.
 */
object `_UtilJvmKt$$ExternalSyntheticLambda0` {
    @JvmStatic
    fun `m$3`(message: Any): Nothing = throw IllegalStateException(message.toString())
}
