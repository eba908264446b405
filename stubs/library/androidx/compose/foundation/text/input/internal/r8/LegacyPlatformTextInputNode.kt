// Stands for the optimized build's currentValueOf(local) called on foundation's LegacyPlatformTextInputNode,
// whose implementation is also a CompositionLocalConsumerModifierNode; hands on to that node's currentValueOf.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package androidx.compose.foundation.text.input.internal.r8

import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter.LegacyPlatformTextInputNode
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf as realCurrentValueOf

fun <T> LegacyPlatformTextInputNode.currentValueOf(local: CompositionLocal<T>): T =
    (this as CompositionLocalConsumerModifierNode).realCurrentValueOf(local)
