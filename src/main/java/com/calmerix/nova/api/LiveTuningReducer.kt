package com.calmerix.nova.api

/**
 * Two values handed on together, read back with casts by whoever receives them: the one in force
 * ([current]) and the one it goes with or replaces ([retired]).
 */
class LiveTuningReducer(@JvmField val current: Any?, @JvmField val retired: Any?)
