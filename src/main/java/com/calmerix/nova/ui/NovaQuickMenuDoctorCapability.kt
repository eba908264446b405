package com.calmerix.nova.ui

/** What the command center may do with the doctor's offered action; no caller names a value yet. */
enum class NovaQuickMenuDoctorCapability
