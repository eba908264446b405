/*
 * Applies a captured flag to the argument. The flag becomes showHiddenGames in a copied options
 * state, or Compose selected and disabled semantics, or the clip of a graphics layer.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.selected

/** Callbacks capturing a single flag, selected by [classId]. */
@Suppress("unused")
internal class NovaLibraryActivityLambda27(private val classId: Int, private val flag: Boolean) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (classId) {
    0 -> (value as NovaLibraryOptionsState).copy(showHiddenGames = flag)
    1 -> Unit.also { (value as SemanticsConfiguration).selected = flag }
    2 -> {
        val configuration = value as SemanticsConfiguration
        // disabled() only ever marks the node, so a true flag leaves the configuration untouched.
        if (!flag) configuration.disabled()
        Unit
    }
    else -> {
        val scope = value as ReusableGraphicsLayerScope
        // Offscreen compositing renders the layer into its own buffer, and clipping follows the
        // flag.
        scope.compositingStrategy = CompositingStrategy.Offscreen
        scope.clip = flag
        Unit
    }
    }
}
