// Stands for the optimized build's ClipKt.clip, ui's Modifier.clip(shape) called as a static.
package androidx.compose.ui.draw.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

object ClipKt {
    @JvmStatic fun clip(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)
}
