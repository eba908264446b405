// Stands for the optimized build's BasicTextKt.SelectionToolbarAndHandles(manager, show, composer, changed),
// the text field's selection toolbar and handles; hands on to the real (private) CoreTextFieldKt member.
package androidx.compose.foundation.text.r8

import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer

object BasicTextKt {
    private val toolbar by lazy {
        Class.forName("androidx.compose.foundation.text.CoreTextFieldKt").getDeclaredMethod("SelectionToolbarAndHandles",
            TextFieldSelectionManager::class.java, Boolean::class.javaPrimitiveType, Composer::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
    }

    @JvmStatic
    internal fun SelectionToolbarAndHandles(manager: TextFieldSelectionManager, show: Boolean, composer: Composer, changed: Int) {
        toolbar.invoke(null, manager, show, composer, changed)
    }
}
