package com.calmerix.nova.binding.video

import com.calmerix.nova.nvstream.jni.NativeFrameSubmissionSnapshot

/** A frame-submission snapshot that still matches the live stream, with the launch nonce it is reported under. */
class FrameSubmissionReport(val snapshot: NativeFrameSubmissionSnapshot, val nonce: String)
