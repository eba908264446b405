package com.calmerix.nova.manager

import com.calmerix.nova.preferences.NovaDistance

/** What the live bitrate choice rests on: the stream's size and rate, the viewing distance, and why it can't be changed (null when it can). */
data class NovaLiveStreamInputs(val width: Int, val height: Int, val fps: Int, val distance: NovaDistance, val lockedReason: String?)
