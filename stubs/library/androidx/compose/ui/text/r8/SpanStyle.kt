// Shim: the optimized build reads compose ui-text's private top-level value DefaultColorForegroundStyle
// (SpanStyle.kt, the foreground style of an unspecified colour); this hands on to that value, typed Any
// since its type TextForegroundStyle is internal to that library.
package androidx.compose.ui.text.r8

val DefaultColorForegroundStyle: Any
    get() = Class.forName("androidx.compose.ui.text.SpanStyleKt").getDeclaredField("DefaultColorForegroundStyle")
        .apply { isAccessible = true }.get(null)
