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

// TextLinkScope's private annotators (the styles its links' composables add) are read by reflection; TextAnnotatorScope
// (a class private to foundation's file, what an annotator styles) is built by reflection from the text and its
// styledText read through its public getter.
@Suppress("UNCHECKED_CAST")
internal val TextLinkScope.annotators: List<(Any) -> Unit>
    get() = TextLinkScope::class.java.getDeclaredField("annotators").apply { isAccessible = true }.get(this) as List<(Any) -> Unit>

typealias TextAnnotatorScope = Any

private val textAnnotatorScope = Class.forName("androidx.compose.foundation.text.TextAnnotatorScope")

fun TextAnnotatorScope(text: androidx.compose.ui.text.AnnotatedString): TextAnnotatorScope =
    textAnnotatorScope.getConstructor(androidx.compose.ui.text.AnnotatedString::class.java).newInstance(text)

val TextAnnotatorScope.styledText: androidx.compose.ui.text.AnnotatedString
    get() = textAnnotatorScope.getMethod("getStyledText").invoke(this) as androidx.compose.ui.text.AnnotatedString
