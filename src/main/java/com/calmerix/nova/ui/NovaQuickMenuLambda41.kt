/*
 * Packs three unrelated deferred actions into one function object. Each constructor fixes classId
 * and fills four untyped slots plus a generation number. Kind 0 runs a pending doctor-verification
 * callback with the current receipt. Kind 1 either completes or releases a launch-policy gate on a
 * Game activity. Kind 2 checks a claimed frame submission and returns a FrameSubmissionReport or
 * null. Each branch casts the slots back to the types its constructor stored, so slot order must
 * stay in step between constructor and branch.
 */
package com.calmerix.nova.ui

import android.content.Intent
import android.os.SystemClock
import com.calmerix.nova.Game
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.FrameSubmissionBinding
import com.calmerix.nova.binding.video.FrameSubmissionBinding.Scope
import com.calmerix.nova.binding.video.FrameSubmissionReport
import com.calmerix.nova.manager.NovaLaunchPolicyGateStore
import com.calmerix.nova.nvstream.FrameSubmissionLaunchIdentity
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.nvstream.jni.NativeFrameSubmissionSnapshot
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

class NovaQuickMenuLambda41 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val generation: Long,
    private val third: Any?,
    private val fourth: Any?,
) : () -> Any? {

    constructor(ref: Ref.ObjectRef<*>, menu: NovaQuickMenu, l: Long, session: NovaQuickMenu.MenuSession, status: NovaCommandCenterHostStatus) : this(
        classId = 0,
        first = ref,
        second = menu,
        generation = l,
        third = session,
        fourth = status,
    )

    /**
     * The intent goes in the second slot and the two strings in the third and fourth, so slot
     * order differs from the parameter list.
     */
    constructor(game: Game, l: Long, intent: Intent, s: String, s1: String) : this(
        classId = 1,
        first = game,
        second = intent,
        generation = l,
        third = s,
        fourth = s1,
    )

    constructor(request: FrameSubmissionBinding, game: Game, client: PolarisApiClient, l: Long, status: PolarisSessionStatus) : this(
        classId = 2,
        first = request,
        second = game,
        generation = l,
        third = client,
        fourth = status,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (classId) {
        0 -> {
            val ref = first as Ref.ObjectRef<*>
            val menu = second as NovaQuickMenu
            val l = generation
            val session = third as NovaQuickMenu.MenuSession
            val status = fourth as NovaCommandCenterHostStatus
            // Runs only while l is still the current doctor refresh generation and the session is
            // still showing. A superseded request does nothing and returns Unit.
            if (menu.doctorMenuRefreshRegistry.isCurrent(l) && menu.showingNow(session)) {
                ((ref.element ?: throw UninitializedPropertyAccessException("lateinit property scheduleDoctorVerification has not been initialized")) as (DoctorActionReceipt?) -> Unit).invoke(synchronized(menu.doctorActionLock) { menu.doctorReceipt })
                NovaQuickMenu.refreshState(status = status)
            }
            Unit
        }
        1 -> {
            val game = first as Game
            val l = generation
            val intent = second as Intent
            val s = third as String
            val s1 = fourth as String
            // A stale gate releases its token; the current one hands it to the intent and recreates.
            if (game.launchPolicyGateGeneration.get() != l || game.intent !== intent) {
                // A gate is stale when its generation has moved on or the activity now holds a
                // different Intent object. The intent check uses identity, not equality.
                NovaLaunchPolicyGateStore.consume(s, s1)
            } else {
                game.launchPolicyGatePending.set(false)
                intent.putExtra("NovaLaunchPolicyToken", s)
                // The handoff flag is set before recreate(), so it is already true when recreation
                // starts.
                game.launchPolicyHandoffRecreation = true
                game.recreate()
            }
            Unit
        }
        else -> {
            val request = first as FrameSubmissionBinding?
            val game = second as Game
            val l = generation
            val client = third as PolarisApiClient
            val status = fourth as PolarisSessionStatus
            // Reports the claimed submission only while it still matches the live stream, session and native epoch.
            request?.let { claimed ->
                val novaApiClient = game.novaApiClient
                val conn = game.conn
                val observation = client.frameSubmissionStatus()
                val epoch = try {
                    MoonBridge.getVideoFrameSubmissionEpoch()
                } catch (e: LinkageError) {
                    // If the native epoch call cannot be linked, epoch becomes 0 and is compared
                    // with the snapshot's nativeEpoch like any other value.
                    0L
                }
                val capabilities = game.currentNovaCapabilities()
                val frameSubmission = capabilities != null && capabilities.features.liveMediaFrameSubmissionV1
                // For example, l = 7 with retired at 7, an active stream, a live connection and an
                // activity that is neither finishing nor destroyed gives fresh. An l of 0 never
                // does.
                val fresh = l != 0L && (game.doctorTelemetryUploadGate.retired as AtomicLong).get() == l && Game.isStreamActive && game.connected && !game.isFinishing && !game.isDestroyed
                val appSessionId = status.appSessionId
                val sessionGeneration = status.sessionGeneration
                val nowMs = SystemClock.elapsedRealtime()
                val body = claimed.body as Scope
                val url = claimed.url as NativeFrameSubmissionSnapshot
                // Method, headers and tags are compared by identity with the current client,
                // connection and lifetime. On timing: with nowMs at 20000, a snapshot timestamp of
                // 19000 passes the first check. A last submission at 14000 is 6000 ms old, which
                // is over 5000, so the result is null.
                if (!fresh || !frameSubmission || claimed.method !== novaApiClient || claimed.headers !== conn || epoch != url.nativeEpoch || claimed.tags !== observation.lifetime || body != FramePacingPolicy.scope(observation.status) || appSessionId != body.app || sessionGeneration != body.generation || nowMs < url.monotonicTimestampMs || nowMs - url.lastSubmissionTimestampMs > 5000L) {
                    null
                } else {
                    FrameSubmissionReport(url, (claimed.lazyCacheControl as FrameSubmissionLaunchIdentity).nonce)
                }
            }
        }
    }
}
