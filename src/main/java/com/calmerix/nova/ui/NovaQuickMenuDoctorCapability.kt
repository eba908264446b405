package com.calmerix.nova.ui

/** What the command center may do with the doctor's offered action: nothing, or run it. */
enum class NovaQuickMenuDoctorCapability { NONE, EXECUTABLE }
