package com.calmerix.nova.preferences

/** The stream quality tiers, in the order the preset choice lists them. */
enum class NovaTier { RECOMMENDED, MAX, CUSTOM }
