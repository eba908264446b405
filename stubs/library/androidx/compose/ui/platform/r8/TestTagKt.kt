// Stands for the optimized build's TestTagKt.testTag(modifier, tag), the Modifier.testTag extension
// called as a static; hands on to it.
package androidx.compose.ui.platform.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

object TestTagKt {
    @JvmStatic fun testTag(modifier: Modifier, tag: String): Modifier = modifier.testTag(tag)
}
