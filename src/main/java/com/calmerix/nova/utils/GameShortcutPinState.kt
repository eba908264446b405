package com.calmerix.nova.utils

/** Whether a game can still be pinned to the home screen as a shortcut, or already is. */
enum class GameShortcutPinState { AVAILABLE, PINNED }
