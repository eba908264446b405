package com.calmerix.nova.preferences

import com.calmerix.nova.NovaActivity

/** The stream settings screen, opened from the launcher; its content comes with the settings issue. */
class StreamSettings : NovaActivity()
