// Shim: the optimized build's names Color.equals_impl0 / Color.toString_impl (mangled "-" as "_")
// for members of androidx.compose.ui.graphics.Color; hands on to Color's own equality and toString.
// unbox_impl: Color.unbox-impl, the packed long of a boxed Color; box_impl: Color.box-impl, the boxed Color of a packed long.
// Black: Color.Black as the packed long Java callers read.
// copy_wmQWz5c$default(alpha, color): Color.copy-wmQWz5c with only the alpha given (arguments as the callers order them).
package androidx.compose.ui.graphics.r8

object Color {
    @JvmStatic fun equals_impl0(a: Long, b: Long): Boolean =
        androidx.compose.ui.graphics.Color(a.toULong()) == androidx.compose.ui.graphics.Color(b.toULong())

    @JvmStatic fun toString_impl(value: Long): String = androidx.compose.ui.graphics.Color(value.toULong()).toString()

    @JvmField val Black: Long = androidx.compose.ui.graphics.Color.Black.value.toLong()

    @JvmStatic fun unbox_impl(color: Any?): Long = (color as androidx.compose.ui.graphics.Color).value.toLong()

    @JvmStatic fun `copy_wmQWz5c$default`(alpha: Float, color: androidx.compose.ui.graphics.Color) = color.copy(alpha = alpha)

    @JvmStatic @JvmName("box_impl") fun box_impl(value: Long): androidx.compose.ui.graphics.Color? = androidx.compose.ui.graphics.Color(value.toULong())
}
