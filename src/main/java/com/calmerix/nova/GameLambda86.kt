/*
 * Bundles several background and UI-thread tasks into one Runnable. The integer classId picks the
 * task in run(), and the four untyped constructor slots carry that task's inputs, which run()
 * casts to the types its branch expects. The stream task retries the host app launch, then starts
 * the native connection under the MoonBridge class lock. The two session-ending tasks block on
 * HTTP calls and then post their verdict to the UI thread through GameLambda85. Slots and classId
 * must be passed together correctly, because a mismatch fails only at run time with a
 * ClassCastException.
 */
package com.calmerix.nova

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Handler
import android.view.Surface
import androidx.compose.ui.text.AnnotatedString
import com.calmerix.nova.ShortcutTrampoline.ShortcutLaunchPlan
import com.calmerix.nova.api.EndCapturedSessionBody
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkDiskCache
import com.calmerix.nova.api.PolarisCapturedSession
import com.calmerix.nova.api.PolarisEventSource
import com.calmerix.nova.api.PolarisSessionEnd
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.audio.AndroidAudioRenderer
import com.calmerix.nova.binding.video.MediaCodecGlesUpscaler
import com.calmerix.nova.binding.video.MediaCodecUpscalerPolicy
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.HostRefusal
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.nvstream.NvConnectionListener
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.HostHttpResponseException
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.nvstream.http.PairingManager.PairState
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.SessionProgressOverlay
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper
import com.calmerix.nova.utils.ServerHelper.QuitRefusal
import com.calmerix.nova.utils.UiHelper
import java.io.FileNotFoundException
import java.io.IOException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds four untyped slots plus classId. run() switches on classId and casts the slots to the
 * types that branch needs, so the slot order must match the branch or a ClassCastException is
 * thrown when it runs. Any classId outside 0 through 9 falls through to the NvHTTP quit branch.
 */
class GameLambda86(
        private val first: Any, private val second: Any?, private val third: Any?, private val fourth: Any?,
        val classId: Int) : Runnable {

    /**
     * Builds the session-stop task for classId 9. The client and the name trade places: name goes
     * into the second slot and the client into the third, which is the order branch 9 casts them
     * in.
     */
    constructor(activity: Activity, host: PolarisApiClient, name: String, app: NvApp)
        : this(activity, name, host, app, 9)

    /**
     * Expects an NvConnection, a listener, a video renderer and an audio renderer in that slot
     * order, and the listener must also be a Game. It retries conn.startApp up to five times with
     * two-second pauses. It then takes a connectionAllowed permit and starts the native connection
     * once, returning after that single start attempt or after giving up.
     */
    private fun runStreamConnection() {
        val conn = first as NvConnection
        val controlListener = second as NvConnectionListener
        val videoDecoderRenderer = third as VideoDecoderRenderer
        val audioRenderer = fourth as AndroidAudioRenderer
        val context = conn.context
        // These values go onto the shared connection context first, because the bridge start below
        // reads videoCapabilities back from that same context.
        context.connListener = controlListener
        context.videoCapabilities = videoDecoderRenderer.capabilities

        val config = context.streamConfig
        val appName = config.app.appName

        val game = controlListener as Game
        game.runOnUiThread(GamePerfUpdateRunnable(3, game, appName))

        // Counts failed launch attempts. It also picks the code passed to stageFailed for parse
        // and I/O errors: 0 for the first two failures (i is 0 or 1 when they happen) and -408
        // from the third failure on.
        var i = 0
        while (true) {
            var stageFailed = false
            try {
                // A false result and a thrown error take the same path. stageFailed reports the
                // stage, and its return value decides whether to retry (true) or leave the loop
                // and stop (false).
                if (!conn.startApp()) {
                    if (!game.stageFailed(appName, 0, 0)) {
                        break
                    }
                    stageFailed = true
                }
            } catch (e: HostHttpResponseException) {
                // Records the host's error code and status message on the connection before
                // reporting, with orEmpty covering a null status message.
                conn.lastHostRefusal = HostRefusal(e.errorCode, "", e.statusMessage.orEmpty(), null)
                e.printStackTrace()
                game.displayMessage(e.message)
                if (!game.stageFailed(appName, 0, e.errorCode)) {
                    break
                }
                stageFailed = true
            } catch (e: XmlPullParserException) { // XMLPullParserException
                e.printStackTrace()
                game.displayMessage(if (e.message != null) e.message else e.toString())
                if (!game.stageFailed(appName, 3, if (i < 2) 0 else -408)) {
                    break
                }
                stageFailed = true
            } catch (e: IOException) {
                e.printStackTrace()
                game.displayMessage(if (e.message != null) e.message else e.toString())
                if (!game.stageFailed(appName, 3, if (i < 2) 0 else -408)) {
                    break
                }
                stageFailed = true
            }

            // This is either an IOException or non-200 error code from
            // the server. It is probably transient, so let's try again.
            if (stageFailed) {
                // Each failure waits two seconds before the next attempt. The fifth failure, where
                // i becomes 5, skips the continue and reaches the give-up check below.
                i++
                try {
                    Thread.sleep(2000)
                } catch (e: InterruptedException) {
                    // An interrupt during the pause is rethrown unchecked, which ends run()
                    // instead of reporting through stageFailed.
                    throw RuntimeException(e)
                }

                if (i < 5) {
                    continue
                }
            }

            // Reached with i at 5 only after five failed attempts; a successful startApp keeps i
            // below 5 and goes on to the connection start. Example: failures on attempts one to
            // five give i = 5, one more -408 report, and no bridge start.
            if (i >= 5) {
                game.stageFailed(appName, 0, -408)
                return
            }

            // Sixteen-byte key id buffer. ByteBuffer writes the int big-endian into the first four
            // bytes and leaves the other twelve zero, and array() passes that whole backing array
            // to the start call below.
            val riKeyId = ByteBuffer.allocate(16).putInt(conn.context.riKeyId)


            // Let the streaming begin!
            try {
                // Blocks until a connection slot is free. The permit is given back here only when
                // startConnection returns non-zero; after a successful start, this code keeps it
                // held.
                NvConnection.connectionAllowed.acquire()
            } catch (e: InterruptedException) {
                // If interrupted while waiting, the stage is reported failed with code 0 and no
                // bridge setup happens.
                game.displayMessage(if (e.message != null) e.message else e.toString())
                game.stageFailed(appName, 0, 0)
                return
            }

            // Bridge setup and start run under the MoonBridge class lock. Another thread holding
            // the same lock therefore cannot replace the bridge's renderers and listener between
            // setupBridge and startConnection.
            synchronized(MoonBridge::class.java) {
                MoonBridge.setupBridge(videoDecoderRenderer, audioRenderer, controlListener)
                MoonBridge.setupFrameSubmissionProducer(conn, conn.context.frameSubmissionLaunchIdentity)

                val serverAddress = conn.context.serverAddress.address
                val serverAppVersion = conn.context.serverAppVersion
                val serverGfeVersion = conn.context.serverGfeVersion
                val rtspSessionUrl = conn.context.rtspSessionUrl
                val serverCodecModeSupport = conn.context.serverCodecModeSupport
                val negotiatedWidth = conn.context.negotiatedWidth
                val negotiatedHeight = conn.context.negotiatedHeight
                val frameRate = config.refreshRate
                val roundedRefreshRate = frameRate.toInt()
                // Integral rates pass through unchanged, and fractional ones are sent in
                // thousandths. For example, 60.0 gives 60, while 119.5 gives 119500.
                val refreshRate = if (frameRate == roundedRefreshRate.toFloat()) roundedRefreshRate else (frameRate * 1000).toInt()
                val bitrate = config.bitrate
                val negotiatedPacketSize = conn.context.negotiatedPacketSize
                val negotiatedRemoteStreaming = conn.context.negotiatedRemoteStreaming
                val audioConfiguration = config.audioConfiguration.toInt()
                val supportedVideoFormats = config.supportedVideoFormats
                val clientRefreshRateX100 = config.clientRefreshRateX100
                val remoteInputKey = conn.context.riKey.encoded
                val remoteInputKeyId = riKeyId.array()
                val videoCapabilities = conn.context.videoCapabilities
                val colorSpace = config.colorSpace
                val colorRange = config.colorRange

                // True when the stream config names a worker profile; it is passed as the last
                // start argument.
                val hasWorkerProfile = config.workerProfileId.isNotEmpty()

                if (MoonBridge.startConnection(
                        serverAddress,
                        serverAppVersion,
                        serverGfeVersion,
                        rtspSessionUrl,
                        serverCodecModeSupport,
                        negotiatedWidth,
                        negotiatedHeight,
                        refreshRate,
                        bitrate,
                        negotiatedPacketSize,
                        negotiatedRemoteStreaming,
                        audioConfiguration,
                        supportedVideoFormats,
                        clientRefreshRateX100,
                        remoteInputKey,
                        remoteInputKeyId,
                        videoCapabilities,
                        colorSpace,
                        colorRange,
                        hasWorkerProfile
                ) != 0) {
                    // The connection did not start, so give the slot back
                    NvConnection.connectionAllowed.release()
                }
            }
            // Leaves after one start attempt; only the startApp retries above loop.
            return
        }
    }

    override fun run() {
        when (classId) {
            // Runs handoff only while all of these hold: the captured event source and API client
            // are still the Game's current ones, the source's thread (read while holding the
            // source's monitor) is non-null, and the activity is neither finishing nor destroyed.
            // A stale task does nothing, and an empty source reference throws
            // UninitializedPropertyAccessException.
            0 -> {
                val activityContext = first as Game
                val sourceReference = second as Ref.ObjectRef<PolarisEventSource?>
                val apiClient = third as PolarisApiClient
                val handoff = fourth as () -> Unit
                val eventSource = activityContext.novaEventSource
                val activeSource = sourceReference.element ?: throw UninitializedPropertyAccessException("source")
                if (eventSource === activeSource && activityContext.novaApiClient === apiClient) {
                    val activeSource = sourceReference.element ?: throw UninitializedPropertyAccessException("source")
                    val running = synchronized(activeSource) { activeSource.thread != null }
                    if (running && !activityContext.isFinishing && !activityContext.isDestroyed) {
                        handoff()
                    }
                }
            }
            // Starts the app held by the AppObject on the given computer through
            // ServerHelper.doStart, using the manager binder.
            1 -> {
                val activityContext = first as AppView
                val app = second as AppView.AppObject
                val details = third as ComputerDetails
                val managerBinder = fourth as ComputerManagerBinder
                ServerHelper.doStart(activityContext, app.app, details, managerBinder, true, true, false)
            }
            // Finishes a shortcut launch once the computer is resolved. The loading spinner goes
            // first, and without a manager binder the trampoline just finishes. An online, paired
            // computer leads to a launch or a confirm dialog, an offline or unpaired one gets an
            // error dialog, and a paired computer in any other state gets nothing. With a binder
            // present, the service is unbound at the end.
            2 -> {
                val activity = first as ShortcutTrampoline
                val resolvedComputer = second as ComputerDetails
                val requestedPlan = third as ShortcutLaunchPlan?
                val startPlan = fourth as ShortcutLaunchPlan?
                val blockingSpinner = activity.blockingLoadSpinner
                val deferredStarts = activity.intentStack
                if (blockingSpinner != null) {
                    blockingSpinner.dismiss()
                    activity.blockingLoadSpinner = null
                }
                val managerBinder = activity.managerBinder
                if (managerBinder != null) {
                    if (resolvedComputer.state == ComputerDetails.State.ONLINE && resolvedComputer.pairState == PairState.PAIRED) {
                        val app = activity.app
                        if (app != null) {
                            // An explicit requested plan wins; otherwise a plan is built from the
                            // trampoline's app.
                            val launchPlan = requestedPlan ?: ShortcutLaunchPlan(app)
                            // Confirmation is needed only when a game is running and it differs
                            // from the target by both id and UUID. A match on either counts as the
                            // same game, and runningGameId 0 skips the dialog. The accept action
                            // is branch 3 with the captured binder, which keeps its reference
                            // after activity.managerBinder is cleared below.
                            if (resolvedComputer.runningGameId != 0 &&
                                resolvedComputer.runningGameId != launchPlan.app.appId &&
                                resolvedComputer.runningGameUUID != launchPlan.app.appUUID
                            ) {
                                // Another game is running on the host; confirm ending it first.
                                UiHelper.presentConfirmation(
                                    activity,
                                    activity.getString(R.string.game_dialog_title_quit_confirm),
                                    AnnotatedString(Objects.requireNonNull(activity.getString(R.string.nova_panel_end_session_message))),
                                    activity.getString(R.string.nova_panel_stay),
                                    activity.getString(R.string.game_dialog_action_end_session),
                                    true,
                                    GameLambda86(activity, resolvedComputer, managerBinder, launchPlan, 3),
                                    ProfilesActivityLambda1(18, activity)
                                )
                            } else {
                                // A given startPlan replaces launchPlan for the actual start
                                // intent; launchPlan served only for the running-game comparison.
                                deferredStarts.add(
                                    activity.createShortcutStartIntent(
                                        resolvedComputer,
                                        managerBinder,
                                        startPlan ?: launchPlan,
                                        activity.prefConfig.useVirtualDisplay
                                    )
                                )
                                // The trampoline finishes before the queued intents start.
                                // startActivities launches them as one stack with the last intent
                                // on top.
                                activity.finish()
                                activity.startActivities(deferredStarts.toTypedArray())
                            }
                        } else {
                            // No app was given: open the PC list and this computer's app list
                            activity.finish()
                            // The PC list clears the task and becomes its root. The app list
                            // copies the shortcut's own intent, extras included, with its class
                            // switched to AppView, so it stacks above the PC list.
                            val pcViewIntent = Intent(activity, PcView::class.java)
                            pcViewIntent.action = Intent.ACTION_MAIN
                            pcViewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            deferredStarts.add(pcViewIntent)
                            val appViewIntent = Intent(activity.intent)
                            appViewIntent.setClass(activity, AppView::class.java)
                            deferredStarts.add(appViewIntent)
                            // If the host already runs a game, a start intent for it is added last
                            // so it ends up on top. That NvApp carries only the running id and no
                            // name.
                            val runningGameId = resolvedComputer.runningGameId
                            if (runningGameId != 0) {
                                val runningApp = NvApp(runningGameId, null, null, false)
                                deferredStarts.add(
                                    ServerHelper.createStartIntent(
                                        activity,
                                        runningApp,
                                        resolvedComputer,
                                        managerBinder,
                                        activity.prefConfig.useVirtualDisplay,
                                        false,
                                        false
                                    )
                                )
                            }
                            activity.startActivities(deferredStarts.toTypedArray())
                        }
                    } else if (resolvedComputer.state == ComputerDetails.State.OFFLINE) {
                        // The offline check comes before the pairing check, so an offline,
                        // unpaired computer reports offline.
                        Dialog.displayDialog(
                            activity,
                            activity.getString(R.string.conn_error_title),
                            activity.getString(R.string.error_pc_offline),
                            true,
                            null,
                            null,
                            false
                        )
                    } else if (resolvedComputer.pairState != PairState.PAIRED) {
                        Dialog.displayDialog(
                            activity,
                            activity.getString(R.string.conn_error_title),
                            activity.getString(R.string.scut_not_paired),
                            true,
                            null,
                            null,
                            false
                        )
                    }
                    // Runs on every path where a binder was present, including after the
                    // startActivities calls above. onUnbind is called on the service directly
                    // before unbindService, and the field is then nulled.
                    activity.managerBinder?.let { binder ->
                        binder.service.onUnbind(null)
                        activity.unbindService(activity.serviceConnection)
                        activity.managerBinder = null
                    }
                } else {
                    activity.finish()
                }
            }
            // Accept action of the quit-confirm dialog from branch 2. It reads useVirtualDisplay
            // here, where the !! throws if prefConfig is null, then hands the work to a newly
            // started thread.
            3 -> {
                val activity = first as ShortcutTrampoline
                val resolvedComputer = second as ComputerDetails
                val managerBinder = third as ComputerManagerBinder
                val startPlan = fourth as ShortcutLaunchPlan?
                val useVirtualDisplay = activity.prefConfig!!.useVirtualDisplay
                Thread(ShortcutTrampolineLambda0(activity, resolvedComputer, startPlan, useVirtualDisplay, managerBinder)).start()
            }
            // Initializes the upscaler and maps failures to fallbacks: a ShaderFailure becomes
            // SHADER_FAILED with its message, and any other Exception becomes INIT_FAILED with its
            // toString. The latch is counted down in finally, so a thread awaiting readiness is
            // released on success and on failure alike.
            4 -> {
                val upscaler = first as MediaCodecGlesUpscaler
                val assets = second as AssetManager
                val inputSurface = third as Surface
                val readiness = fourth as CountDownLatch
                try {
                    upscaler.initialize(assets, inputSurface)
                } catch (failure: MediaCodecGlesUpscaler.ShaderFailure) {
                    upscaler.fail(MediaCodecUpscalerPolicy.Fallback.SHADER_FAILED, failure.message)
                } catch (t: Exception) {
                    upscaler.fail(MediaCodecUpscalerPolicy.Fallback.INIT_FAILED, t.toString())
                } finally {
                    readiness.countDown()
                }
            }
            5 -> runStreamConnection()
            // Saves the profile entry and hands persistSnapshot's Int result to onComplete on this
            // same thread, without posting it anywhere.
            6 -> {
                val profilesManager = first as ProfilesManager
                val context = second as Context
                val entry = third as Pair<String, LocalProfileEntry>
                val onComplete = fourth as (Int) -> Unit
                onComplete(profilesManager.persistSnapshot(context, entry))
            }
            // Sends a key combination only while the Game still holds the API client and
            // connection this task captured and can send command keys. Otherwise the command is
            // dropped.
            7 -> {
                val menu = first as NovaQuickMenu
                val command = second as ShortArray
                val apiClient = third as PolarisApiClient
                val staleConnection = fourth as NvConnection
                if (menu.game.novaApiClient === apiClient && menu.game.conn === staleConnection && menu.game.canSendCommandKeys()) {
                    val game = menu.game
                    if (game.canSendCommandKeys()) {
                        val delayedConnection = game.conn
                        if (delayedConnection != null) {
                            // One-byte modifier mask, boxed in a Ref so the follow-up task posted
                            // below shares the same array and sees the final mask.
                            val takeGamepadFocus = Ref.ObjectRef<ByteArray>().apply { element = byteArrayOf(0) }
                            // Each key goes out with the mask built from the keys before it, then
                            // adds its own bit. Example: command [0xA2, 0x43] sends 0xA2 with mask
                            // 0 and sets bit 0x02, then sends 0x43 with mask 0x02. Keys other than
                            // the four listed add no bit.
                            for (key in command) {
                                delayedConnection.sendKeyboardInput(key, 3, takeGamepadFocus.element[0], 0)
                                val modifiers = takeGamepadFocus.element
                                modifiers[0] = (modifiers[0].toInt() or
                                    when (key.toInt()) {
                                        0xA0 -> 0x01
                                        0xA2 -> 0x02
                                        0xA4 -> 0x04
                                        0x5B -> 0x08
                                        else -> 0
                                    }).toByte()
                            }
                            // Handler() binds to the calling thread's Looper, so this branch must
                            // run on a thread that has one. The follow-up gets the same command,
                            // mask and connection 25 ms later.
                            Handler().postDelayed(GameLambda85(command, takeGamepadFocus, delayedConnection, 0), 25)
                        }
                    }
                }
            }
            // Applies one status update to the overlay. Space sessions parse only the status,
            // others also use outcome and detail, and a null parse leaves the overlay untouched.
            8 -> {
                val overlay = first as SessionProgressOverlay
                val rawStatus = second as String?
                val rawOutcome = third as String?
                val rawDetail = fourth as String?
                val incoming = if (overlay.spaceSession) {
                    NovaSkyQuiet.fromSpace(rawStatus.orEmpty())
                } else {
                    NovaSkyQuiet.from(rawStatus.orEmpty(), rawOutcome.orEmpty(), rawDetail)
                } ?: return
                // Progress never moves backwards: an update is kept only if it has a non-empty
                // title and progress at least the current value, where no current state counts as
                // 0. Example: at 0.6, an update of 0.4 is ignored and one of 0.6 replaces the
                // state.
                if (incoming.title.isNotEmpty() && incoming.progress >= (overlay.overlayState.value?.progress ?: 0f)) {
                    overlay.overlayState.value = incoming
                }
            }
            // Ends the captured session over the Polaris API and posts the result to the UI
            // thread. It blocks on HTTP calls and sleeps, so it needs a background thread. end
            // starts as REFUSED and changes only through a confirmed stop or through polling.
            9 -> {
                val activityContext = first as Activity
                val sessionToken = second as String
                val apiClient = third as PolarisApiClient
                val app = fourth as NvApp

                val resources = activityContext.resources
                val baseUrl = apiClient.baseUrl
                apiClient.retireDoctorAiRequests()
                var end = PolarisSessionEnd.REFUSED
                // A blank token, or one longer than 2048 characters, sends nothing and ends as
                // REFUSED.
                if (!sessionToken.isBlank() && sessionToken.length <= 2048) {
                    val payload = JSONObject().put("session_token", sessionToken).toString()
                    val body = EndCapturedSessionBody(payload.toRequestBody("application/json".toMediaTypeOrNull()))
                    val request = Request.Builder()
                        .url("$baseUrl/session/stop")
                        .post(body)
                        .build()
                    // Only a thrown error yields null and triggers the polling below. A response
                    // with any status code goes to the acceptance check instead.
                    val response = try {
                        apiClient.executeNonRetryable(request)
                    } catch (e: Exception) {
                        null
                    }
                    if (response == null) {
                        // The stop request failed: watch the session status for up to five seconds
                        val deadline = System.nanoTime() + 5_000_000_000L
                        // pending holds the latest verdict seen and stays NO_ANSWER until a status
                        // is parsed; it becomes the outcome when time runs out. outcome stays
                        // ENDED only when a GONE verdict breaks the loop.
                        var pending = PolarisSessionEnd.NO_ANSWER
                        var outcome = PolarisSessionEnd.ENDED
                        while (true) {
                            val remainingMs = (deadline - System.nanoTime()) / 1_000_000L
                            if (remainingMs <= 0L) {
                                outcome = pending
                                break
                            }
                            // Each poll uses a client derived from the shared one, with retries
                            // off and read and call timeouts capped at the time left, so one poll
                            // cannot run past the deadline. Non-200 replies and any exception give
                            // null, which leaves pending unchanged.
                            val status: PolarisSessionStatus? = try {
                                val statusRequest = Request.Builder()
                                    .url("$baseUrl/session/status")
                                    .header("Connection", "close")
                                    .build()
                                val statusClient = apiClient.clientForCall().newBuilder()
                                    .retryOnConnectionFailure(false)
                                    .readTimeout(remainingMs, TimeUnit.MILLISECONDS)
                                    .callTimeout(remainingMs, TimeUnit.MILLISECONDS)
                                    .build()
                                statusClient.newCall(statusRequest).execute().use { statusResponse ->
                                    if (statusResponse.code == 200) {
                                        statusResponse.body?.string()?.let { text ->
                                            PolarisApiClient.parseSessionStatusResponse(JSONObject(text))
                                        }
                                    } else {
                                        null
                                    }
                                }
                            } catch (e: Exception) {
                                null
                            }
                            if (status != null) {
                                // A status counts as this session when its token matches or is
                                // blank. For this session, shutting down gives CLOSING; not alive
                                // and not paused (case-insensitive) gives GONE; anything else,
                                // paused included, gives RUNNING. A different token gives GONE.
                                // Example: CLOSING at one second, then no answer until the
                                // deadline, ends as STILL_CLOSING.
                                val sameSession = status.sessionToken == sessionToken || status.sessionToken.isBlank()
                                val session = when {
                                    sameSession && status.isShuttingDown -> PolarisCapturedSession.CLOSING
                                    sameSession ->
                                        if (!status.isSessionAlive() && status.state.lowercase(Locale.ROOT) != "paused") {
                                            PolarisCapturedSession.GONE
                                        } else {
                                            PolarisCapturedSession.RUNNING
                                        }
                                    else -> PolarisCapturedSession.GONE
                                }
                                when (session) {
                                    PolarisCapturedSession.GONE -> break
                                    PolarisCapturedSession.CLOSING -> pending = PolarisSessionEnd.STILL_CLOSING
                                    PolarisCapturedSession.RUNNING -> pending = PolarisSessionEnd.STILL_RUNNING
                                }
                            }
                            // Waits at most 250 ms between polls and never past the deadline. An
                            // interrupt during this sleep is not caught and leaves run().
                            val pause = minOf(250L, (deadline - System.nanoTime()) / 1_000_000L)
                            if (pause > 0L) {
                                Thread.sleep(pause)
                            }
                        }
                        end = outcome
                    } else {
                        // The host confirms the stop with {"status": true}
                        val accepted = runCatching {
                            // Reads at most 32768 bytes of a 200 body, and only a JSON Boolean
                            // true under status counts. A string "true", a non-200 code, a missing
                            // body or any exception while reading or parsing leaves end at
                            // REFUSED.
                            response.use {
                                if (it.code == 200) {
                                    val bytes = it.body?.let { responseBody ->
                                        PolarisArtworkDiskCache.readBounded(responseBody.byteStream(), 32768)
                                    }
                                    bytes != null &&
                                        JSONObject(String(bytes, Charsets.UTF_8)).opt("status") == true
                                } else {
                                    false
                                }
                            }
                        }.getOrDefault(false)
                        if (accepted) {
                            end = PolarisSessionEnd.ENDED
                        }
                    }
                }

                // Maps the ending to a refusal for the UI: ENDED gives none, and a session still
                // running reads the same as a refused stop. The number is 2 for still-closing and
                // 6 for the other failures, matching the NvHTTP branch.
                val refusal: QuitRefusal? = when (end) {
                    PolarisSessionEnd.ENDED -> null
                    PolarisSessionEnd.REFUSED,
                    PolarisSessionEnd.STILL_RUNNING ->
                        QuitRefusal(
                            Objects.requireNonNull(resources.getString(R.string.hosts_end_failed_message, app.appName)),
                            6,
                        )
                    PolarisSessionEnd.STILL_CLOSING ->
                        QuitRefusal(
                            Objects.requireNonNull(resources.getString(R.string.nova_library_end_still_closing)),
                            2,
                        )
                    PolarisSessionEnd.NO_ANSWER ->
                        QuitRefusal(
                            Objects.requireNonNull(resources.getString(R.string.nova_library_end_unreachable)),
                            6,
                        )
                }

                // The result goes back to the UI thread through GameLambda85 with id 8, together
                // with the activity and the app.
                activityContext.runOnUiThread(GameLambda85(refusal, activityContext, app, 8))
            }
            else -> {
                // Default branch: quits the host's current game over NvHTTP and reports either a
                // refusal or null on success to completion via the UI thread. Its HTTP calls
                // block, so it belongs on a background thread.
                val activityContext = first as Activity
                val nvHttpClient = second as NvHTTP
                val appName = third as String
                val completion = fourth as (QuitRefusal?) -> Unit
                val resources = activityContext.resources
                val refusal: QuitRefusal? = try {
                    val serverInfo = nvHttpClient.getServerInfo(true)
                    // Only a false ownership result blocks the quit, giving refusal 4 with no quit
                    // request sent. Otherwise quitApp is tried with the host's current session
                    // token.
                    val hostHasCurrentGame = NvHTTP.getCurrentGameOwned(serverInfo)
                    val verdict = when {
                        hostHasCurrentGame == false ->
                            // The running game was started by another client
                            QuitRefusal(
                                Objects.requireNonNull(resources.getString(R.string.nova_library_end_started_elsewhere)),
                                4,
                            )
                        // quitApp returning true means no refusal; false gives the generic
                        // quit-failure text followed by the app name.
                        nvHttpClient.quitApp(NvHTTP.getXmlString(serverInfo, "currentgamesessiontoken", false)) ->
                            null
                        else ->
                            QuitRefusal(
                                resources.getString(R.string.applist_quit_fail) + " " + appName,
                                6,
                            )
                    }
                    verdict
                } catch (e: HostHttpResponseException) {
                    // A non-blank host status message, trimmed, takes priority over the code
                    // check. Example: error 599 with message "busy" yields "busy" with 6, while
                    // 599 with no message yields the still-closing text with 2.
                    val reported = e.statusMessage?.trim()?.takeIf { it.isNotEmpty() }
                    when {
                        // Use the host's own message when it sent one
                        reported != null -> QuitRefusal(reported, 6)
                        // 599: the host is still closing the session
                        e.errorCode == 599 ->
                            QuitRefusal(
                                Objects.requireNonNull(resources.getString(R.string.nova_library_end_still_closing)),
                                2,
                            )
                        else -> QuitRefusal(
                            Objects.requireNonNull(resources.getString(R.string.nova_library_end_failed)),
                            6,
                        )
                    }
                } catch (ignored: UnknownHostException) {
                    // UnknownHostException and FileNotFoundException are IOException subtypes.
                    // Catching them ahead of the IOException branch gives them their own texts.
                    QuitRefusal(
                        Objects.requireNonNull(resources.getString(R.string.error_unknown_host)),
                        6,
                    )
                } catch (ignored: FileNotFoundException) {
                    QuitRefusal(
                        Objects.requireNonNull(resources.getString(R.string.error_404)),
                        6,
                    )
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                    QuitRefusal(
                        Objects.requireNonNull(resources.getString(R.string.nova_library_end_failed)),
                        6,
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                    QuitRefusal(
                        Objects.requireNonNull(resources.getString(R.string.nova_library_end_unreachable)),
                        6,
                    )
                }
                // The verdict and the completion callback are posted to the UI thread through
                // GameLambda85 with id 9.
                activityContext.runOnUiThread(GameLambda85(refusal, completion, activityContext, 9))
            }
        }
    }
}
