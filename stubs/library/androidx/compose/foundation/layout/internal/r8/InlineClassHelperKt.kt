// Stands for foundation-layout's internal InlineClassHelperKt.throwIllegalArgumentException(message),
// which throws IllegalArgumentException with that message.
package androidx.compose.foundation.layout.internal.r8

object InlineClassHelperKt {
    @JvmStatic fun throwIllegalArgumentException(message: String): Nothing = throw IllegalArgumentException(message)
}
