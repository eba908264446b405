package okhttp3.internal

/**
 * Stands for the optimized build's outlines `_UtilJvmKt$$ExternalSyntheticLambda0.m$3` and `m$1` (Kotlin's
 * `error(message)` / `checkNotNull` failure cut out of their callers): throw IllegalStateException with the message.
 */
object `_UtilJvmKt$$ExternalSyntheticLambda0` {
    @JvmStatic
    fun `m$3`(message: Any): Nothing = throw IllegalStateException(message.toString())

    @JvmStatic
    fun `m$1`(message: Any): Nothing = throw IllegalStateException(message.toString())
}
