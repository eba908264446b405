// Stands for the optimized build's AppendedSemanticsElement(properties, mergeDescendants) constructor
// call, which has the real element's arguments in the other order; hands on to Modifier.semantics.
package androidx.compose.ui.semantics.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

@Suppress("UNCHECKED_CAST")
fun AppendedSemanticsElement(properties: Function1<*, *>, mergeDescendants: Boolean): Modifier =
    Modifier.semantics(mergeDescendants, properties as SemanticsPropertyReceiver.() -> Unit)
