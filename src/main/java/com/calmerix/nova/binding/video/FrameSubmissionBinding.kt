package com.calmerix.nova.binding.video

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.FrameSubmissionLaunchIdentity
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.nvstream.jni.NativeFrameSubmissionSnapshot

/**
 * A native frame-submission snapshot claimed for a report, with what it was read under. The field names are
 * the ones the report builder (NovaQuickMenuLambda41 case 2) reads: [method] the API client, [headers] the
 * stream connection, [tags] the lifetime of the client's frame-submission status, [body] the session scope,
 * [url] the snapshot and [lazyCacheControl] the launch identity.
 */
class FrameSubmissionBinding(
    @JvmField val method: PolarisApiClient?,
    @JvmField val headers: NvConnection?,
    @JvmField val tags: Any,
    @JvmField val body: Scope,
    @JvmField val url: NativeFrameSubmissionSnapshot,
    @JvmField val lazyCacheControl: FrameSubmissionLaunchIdentity,
) {
    /** The host's app session and its generation that a frame submission belongs to. */
    data class Scope(val app: String, val generation: Long)
}
