// Stands for the optimized build's SemanticsModifierKt.semantics(modifier, mergeDescendants, properties)
// as Kotlin callers name the file facade; hands on to the real Modifier.semantics.
package androidx.compose.ui.semantics.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

object SemanticsModifierKt {
    @JvmStatic fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<SemanticsPropertyReceiver, Unit>): Modifier =
        modifier.semantics(mergeDescendants, properties)

    /** The same, with the block typed as the merged lambda class that carries it. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic @JvmName("semanticsBlock") fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<*, *>): Modifier =
        modifier.semantics(mergeDescendants, properties as Function1<SemanticsPropertyReceiver, Unit>)
}
