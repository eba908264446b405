package androidx.compose.foundation.r8

import androidx.collection.MutableLongObjectMap
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import kotlin.coroutines.Continuation

/**
 * Stands for the optimized build's calls of AbstractClickableNode's private members
 * (currentKeyPressInteractions, interactionSource, initializeIndicationAndInteractionSourceIfNeeded,
 * the protected onCancelKeyInput) and of its press coroutine `AbstractClickableNode$onKeyEvent$1`,
 * which the build merged with onFocusChange's press cancel (classId 1); hands on to the real ones.
 */
private fun AbstractClickableNode.field(name: String): Any? =
    AbstractClickableNode::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

private fun AbstractClickableNode.call(name: String) {
    AbstractClickableNode::class.java.getDeclaredMethod(name).apply { isAccessible = true }.invoke(this)
}

@Suppress("UNCHECKED_CAST")
internal val AbstractClickableNode.currentKeyPressInteractions: MutableLongObjectMap<PressInteraction.Press>
    get() = field("currentKeyPressInteractions") as MutableLongObjectMap<PressInteraction.Press>

internal val AbstractClickableNode.interactionSource: MutableInteractionSource? get() = field("interactionSource") as MutableInteractionSource?

internal fun AbstractClickableNode.initializeIndicationAndInteractionSourceIfNeeded() = call("initializeIndicationAndInteractionSourceIfNeeded")

internal fun AbstractClickableNode.onCancelKeyInput() = call("onCancelKeyInput")

/** classId 1: onFocusChange's cancel of a key press; any other: onKeyEvent's press. */
internal fun `AbstractClickableNode$onKeyEvent$1`(node: AbstractClickableNode, press: PressInteraction.Press, continuation: Continuation<*>?, classId: Int): Any =
    Class.forName("androidx.compose.foundation.AbstractClickableNode\$" + if (classId == 1) "onFocusChange\$1\$1" else "onKeyEvent\$1")
        .getDeclaredConstructor(AbstractClickableNode::class.java, PressInteraction.Press::class.java, Continuation::class.java)
        .apply { isAccessible = true }.newInstance(node, press, continuation)
