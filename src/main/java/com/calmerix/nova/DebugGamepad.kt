package com.calmerix.nova

/** A gamepad the debug screen lists, by its input device id. */
class DebugGamepad(@JvmField val id: Int)
