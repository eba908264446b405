package com.calmerix.nova.manager

/** What the launcher's power button does to the preferred host. */
enum class HostPowerAction { SLEEP }
