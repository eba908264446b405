// Stands for the optimized build's uses of foundation's BackgroundNode (a class private to its file): the node is
// seen as its public base Modifier.Node; its shape is read through the public getShape, and the cached outline
// its drawing reads (the private field tmpOutline) is set by reflection, as nothing public reaches it.
package androidx.compose.foundation.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape

typealias BackgroundNode = Modifier.Node

private val backgroundNode = Class.forName("androidx.compose.foundation.BackgroundNode")

val BackgroundNode.shape: Shape get() = backgroundNode.getMethod("getShape").invoke(this) as Shape

var BackgroundNode.tmpOutline: Outline?
    get() = backgroundNode.getDeclaredField("tmpOutline").apply { isAccessible = true }.get(this) as Outline?
    set(value) = backgroundNode.getDeclaredField("tmpOutline").apply { isAccessible = true }.set(this, value)
