// Stands for foundation's protected LegacyPlatformTextInputServiceAdapter.textInputModifierNode, read by the
// optimized build's merged lambda from an app class; hands on to its getter by reflection.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_PROPERTY_TYPE")

package androidx.compose.foundation.text.input.internal.r8

import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter.LegacyPlatformTextInputNode

val LegacyPlatformTextInputServiceAdapter.textInputModifierNode: LegacyPlatformTextInputNode?
    get() = LegacyPlatformTextInputServiceAdapter::class.java.getDeclaredMethod("getTextInputModifierNode")
        .apply { isAccessible = true }.invoke(this) as LegacyPlatformTextInputNode?
