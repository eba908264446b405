package com.calmerix.nova

/** A vibration test for a gamepad on the debug screen: one 1 s pulse, or rumble until another test. */
enum class DebugVibration { PULSE, RUMBLE }
