// Stands for members of ComposerImpl that the optimized build calls in another form: end(Boolean)
// is ComposerImpl's private end(isNode), reached through endNode()/endReplaceGroup();
// shouldExecute(Int, Boolean) is Composer.shouldExecute(Boolean, Int) with its arguments swapped;
// currentCompositionLocalScope() is the internal scope, read as Composer.currentCompositionLocalMap.
@file:OptIn(InternalComposeApi::class)

package androidx.compose.runtime.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi

fun Composer.end(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()

fun Composer.shouldExecute(flags: Int, parametersChanged: Boolean): Boolean = shouldExecute(parametersChanged, flags)

fun Composer.currentCompositionLocalScope(): CompositionLocalMap = currentCompositionLocalMap

// composer.materializeModifier(modifier) is ComposedModifierKt's Composer.materialize(modifier).
fun Composer.materializeModifier(modifier: androidx.compose.ui.Modifier): androidx.compose.ui.Modifier =
    androidx.compose.ui.r8.AbsoluteAlignment.materializeModifier(this, modifier)
