package com.calmerix.nova.ui.panel

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/** Nova's click: [onClick] with the given [role], when [enabled]. */
fun Modifier.novaClickable(enabled: Boolean = true, role: Role? = null, onClick: () -> Unit): Modifier =
    clickable(enabled = enabled, role = role, onClick = onClick)
