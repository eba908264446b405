package com.calmerix.nova.ui.panel

import androidx.compose.ui.input.key.Key

/** The keys that leave a page or close a panel: a controller's B, Escape and the back key (as NovaKeyGate treats them). */
@JvmField
val CloseKeys: Set<Key> = setOf(Key.ButtonB, Key.Escape, Key.Back)
