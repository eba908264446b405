package com.calmerix.nova.manager

/** What a live bitrate counts: the host's request budget or the video encoder's target. */
enum class NovaBitrateUnits { REQUEST, VIDEO }
