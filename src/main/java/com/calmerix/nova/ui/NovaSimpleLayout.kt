package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

/** Lays [content]'s children over each other at the top start, as large as the largest of them. */
@Composable
fun SimpleLayout(modifier: Modifier, content: @Composable () -> Unit) = Layout(content, modifier) { measurables, constraints ->
    val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
    layout(placeables.maxOfOrNull { it.width } ?: constraints.minWidth, placeables.maxOfOrNull { it.height } ?: constraints.minHeight) {
        placeables.forEach { it.place(0, 0) }
    }
}

/** The optimized build's call form of [SimpleLayout] (it named it kotlin.math.MathKt.SimpleLayout); [NovaLibraryStageLayoutLambda] (kind 1) runs it again. */
@JvmName("SimpleLayoutCall")
fun SimpleLayout(modifier: Modifier, content: ComposableLambda, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1396913227)
    runComposable(c) { SimpleLayout(modifier) { content(currentComposer, 0) } }
    c.endRestartGroup()?.updateScope(NovaLibraryStageLayoutLambda(modifier, content, 0, 1))
}
