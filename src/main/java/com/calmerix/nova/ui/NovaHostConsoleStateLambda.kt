/*
 * A single one-argument callback whose kind decides how it uses its one MutableState. Most kinds
 * write the argument, or a value derived from it, into state. Some call a function stored in
 * state, two register dispose cleanups, and kind 27 builds a poster view whose artwork callback is
 * another instance of this class sharing the same state. Each kind casts its argument to one fixed
 * type, so using a kind at the wrong call site fails with a ClassCastException.
 */
package com.calmerix.nova.ui

internal class NovaHostConsoleStateLambda(
    private val kind: Int,
    private val state: androidx.compose.runtime.MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as androidx.compose.runtime.DisposableEffectScope
                // When the effect leaves composition, any ask still held is dismissed.
                return scope.onDispose {
                    (state.value as NovaHostConsoleAsk?)?.dismiss()
                }
            }
            1 -> {
                val scaled = p1 as Float
                // Kind 1 returns whatever the stored (Float) -> Float gives for the argument.
                return (state.value as (Float) -> Float)(scaled)
            }
            3 -> {
                val list = p1 as List<*>?
                state?.value = list
                return Unit
            }
            4 -> {
                val scope = p1 as androidx.compose.runtime.DisposableEffectScope
                return scope.onDispose {
                    // On dispose a pending press is cleared, so no stale PressInteraction.Press
                    // stays in state.
                    if ((state.value as androidx.compose.foundation.interaction.PressInteraction.Press?) != null) {
                        state.value = null
                    }
                }
            }
            5 -> {
                val offset = p1 as androidx.compose.ui.geometry.Offset
                (state.value as (androidx.compose.ui.geometry.Offset) -> Unit)(offset)
                return Unit
            }
            6, 7, 8 -> {
                state.value = p1 as androidx.compose.ui.layout.LayoutCoordinates?
                return Unit
            }
            10 -> {
                val d = p1 as androidx.compose.ui.unit.Dp
                state.value = androidx.compose.ui.unit.Dp(d.value)
                return Unit
            }
            9, 11, 25 -> {
                val fs = p1 as androidx.compose.ui.focus.FocusState
                // Kinds 9 and 11 record every focus change, while kind 25 records only gaining
                // focus, so a later loss of focus leaves true in place.
                if (kind != 25 || fs.hasFocus) state.value = fs.hasFocus
                return Unit
            }
            2 -> {
                val sub = p1 as androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode.TextSubstitutionValue
                // Holds the substitution while it is shown and the original text otherwise.
                state.value = if (sub.isShowingSubstitution) sub.substitution else sub.original
                return Unit
            }
            12 -> {
                val offset = p1 as androidx.compose.ui.geometry.Offset
                (state.value as () -> Unit)()
                return Unit
            }
            13 -> {
                val text = p1 as String
                val utf8 = text.toByteArray(Charsets.UTF_8)
                // At most 160 UTF-8 bytes and no C0/C1 control characters.
                val safeLen = utf8.size <= 160 && text.none { ch ->
                    ch.code < 0x20 || ch.code in 0x7f..0x9f
                }
                // For example, 161 ASCII characters, or any text with a tab or DEL, leaves state
                // unchanged. The limit counts bytes, so 54 three-byte characters (162 bytes) are
                // also rejected.
                if (safeLen) state.value = text
                return Unit
            }
            14 -> {
                val props = p1 as androidx.compose.ui.focus.FocusProperties
                props.canFocus = state.value as Boolean
                return Unit
            }
            15, 20 -> {
                state.value = p1 as Boolean
                return Unit
            }
            18 -> {
                state.value = p1 as android.graphics.Bitmap?
                return Unit
            }
            21 -> {
                state.value = p1 as NovaHostConsoleState
                return Unit
            }
            22 -> {
                state.value = p1 as Boolean
                return Unit
            }
            16 -> {
                val fs = p1 as androidx.compose.ui.focus.FocusState
                if (fs.hasFocus) state.value as Boolean
                state.value = fs.hasFocus
                return Unit
            }
            17, 19, 26 -> {
                val fs = p1 as androidx.compose.ui.focus.FocusState
                // Kinds 17, 19 and 26 count focus on the node itself or on any descendant as
                // focused.
                state.value = fs.isFocused || fs.hasFocus
                return Unit
            }
            23 -> {
                val ask = p1 as NovaHostConsoleAsk
                (state.value as NovaHostConsoleAsk?)?.dismiss()
                state.value = ask
                return Unit
            }
            24 -> {
                state.value = p1 as String
                return Unit
            }
            27 -> {
                val ctx = p1 as android.content.Context
                val view = LibraryPosterImageView(ctx).apply {
                    // The artwork callback is kind 28 on the same state, so state ends up telling
                    // whether the view currently shows a PolarisGamePoster.
                    onArtworkChanged = NovaHostConsoleStateLambda(28, state)
                    scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                    setBackgroundColor(0)
                    // The view is kept out of accessibility, focus and clicks, so it serves only
                    // as artwork.
                    importantForAccessibility = android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                    isLongClickable = false
                    contentDescription = null
                }
                return view
            }
            28 -> {
                state.value = (p1 as android.graphics.drawable.Drawable?) is PolarisGamePoster
                return Unit
            }
            else -> {
                // The remaining kinds ignore the offset and call the optional callback in state,
                // doing nothing when it is null.
                val offset = p1 as androidx.compose.ui.geometry.Offset
                (state.value as (() -> Unit)?)?.invoke()
                return Unit
            }
        }
    }
}
