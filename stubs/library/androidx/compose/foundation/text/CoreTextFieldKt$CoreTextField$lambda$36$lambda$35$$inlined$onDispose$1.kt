// Stands for the optimized build's CoreTextFieldKt$CoreTextField$lambda$36$lambda$35$$inlined$onDispose$1,
// the DisposableEffectResult of the text field's input-session effect (onDispose { }): disposing does nothing.
package androidx.compose.foundation.text

import androidx.compose.runtime.DisposableEffectResult

class `CoreTextFieldKt$CoreTextField$lambda$36$lambda$35$$inlined$onDispose$1` : DisposableEffectResult {
    override fun dispose() {}
}
