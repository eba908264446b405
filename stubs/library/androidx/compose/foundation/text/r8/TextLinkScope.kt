// Stands for the optimized build's call of TextLinkScope.StyleAnnotation(keys, block, composer, changed), a composable
// private to foundation's TextLinkScope (it adds [block] to the scope's annotators while in composition); hands on to it
// by reflection, as nothing public reaches the annotators.
package androidx.compose.foundation.text.r8

import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.runtime.Composer

internal fun TextLinkScope.StyleAnnotation(keys: Array<Any?>, block: Function1<*, *>, composer: Composer, changed: Int) {
    TextLinkScope::class.java.getDeclaredMethod("StyleAnnotation", Array<Any>::class.java, Function1::class.java, Composer::class.java, Int::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(this, keys, block, composer, changed)
}
