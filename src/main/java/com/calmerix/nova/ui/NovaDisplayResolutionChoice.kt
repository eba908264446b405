package com.calmerix.nova.ui

/**
 * A resolution the game's play setup can pin: [id] is what the game's override stores (`device_settings`
 * follows the device's own resolution), [targetMode] the size it asks for, as `1920x1080` (an `@fps` may follow).
 */
data class NovaDisplayResolutionChoice(val id: String, val targetMode: String)
