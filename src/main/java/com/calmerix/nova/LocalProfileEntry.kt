package com.calmerix.nova

/** A settings profile kept on this device: its name and the settings it overlays. */
class LocalProfileEntry(val name: String, val options: Map<String, Any?>)
