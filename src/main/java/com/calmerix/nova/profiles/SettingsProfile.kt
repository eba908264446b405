package com.calmerix.nova.profiles

import java.util.UUID

/** A named set of stream settings that overlays the app's own while a stream uses it. */
class SettingsProfile(val uuid: UUID, var name: String, val options: MutableMap<String, Any?> = LinkedHashMap())
