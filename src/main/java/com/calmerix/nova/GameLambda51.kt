/*
 * Runs one of many small deferred jobs as a Runnable, chosen by an integer selector, with two
 * untyped slots that each job casts to the types it expects. Callers build an instance and hand it
 * to a handler, an executor or runOnUiThread. Some jobs queue further instances: selector 7 posts
 * 5 or 6 to the UI thread, 5 queues 19 on the asset cache executor, and 20 posts 21 to the
 * manager's main handler. The jobs restore stream input, chain a serial executor, return a barcode
 * scan result, load and reconcile the app grid, manage shortcuts and TV channels, re-arm
 * controller motion reports, release the decoder, poll hosts, sync settings and update the stream
 * HUD. If the slots do not match the selector, the cast fails with a ClassCastException when the
 * job runs.
 */
package com.calmerix.nova

import android.content.Intent
import android.graphics.Typeface
import android.util.LongSparseArray
import androidx.core.content.res.r8.CamUtils
import androidx.core.content.res.r8.onFontRetrieved
import androidx.appcompat.app.r8.AppCompatDelegate.SerialExecutor
import androidx.appcompat.app.r8.scheduleNext
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.contentcapture.r8.doTranslation
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.preference.r8.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.utils.UiHelper
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.PerfOverlaySample
import com.calmerix.nova.ui.NovaDecodedDynamicRange
import com.calmerix.nova.ui.NovaLiveTuningLine
import com.calmerix.nova.ui.NovaLiveTuningLines
import com.calmerix.nova.ui.NovaStreamHud
import java.util.Locale
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.computers.PollingTuple
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaCompanionCommandDeckView
import com.calmerix.nova.ui.NovaHudCorner
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.manager.PolarisSettingsSyncManager
import kotlin.jvm.functions.Function0
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.util.Log
import com.google.zxing.ResultMetadataType
import com.google.zxing.r8.format
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.r8.activity
import com.journeyapps.barcodescanner.r8.closeAndFinish
import com.journeyapps.barcodescanner.r8.mResult
import com.journeyapps.barcodescanner.r8.returnBarcodeImagePath
import com.journeyapps.barcodescanner.r8.sourceData
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import android.os.HandlerThread
import android.view.Choreographer
import com.calmerix.nova.binding.video.MediaCodecDecoderRenderer
import com.calmerix.nova.ui.StreamContainer
import com.calmerix.nova.utils.GameDisplayLaunchTrampolineActivity
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.media.tv.TvContract
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calmerix.nova.grid.AppGridAdapter
import com.calmerix.nova.grid.assets.CachedAppAssetLoader
import com.calmerix.nova.grid.assets.MemoryAssetLoader
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.utils.ShortcutHelper
import java.io.StringReader
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import kotlin.r8.CacheFilesKt.openCacheFileForInput
import kotlin.r8.CacheFilesKt.openPath
import kotlin.r8.CacheFilesKt.readInputStreamToString
import kotlinx.coroutines.Dispatchers
import okio.r8.ByteString
import org.xmlpull.v1.XmlPullParserException

/**
 * Runnable that performs one of several deferred actions, selected by [classId].
 */
class GameLambda51 : Runnable {
    /**
     * Selects the branch of run. Values 0 to 27 each have a case. Any other value falls to the
     * final branch, which reads first as a NovaStreamHud and second as a nullable session status.
     */
    val classId: Int
    /**
     * The meaning depends on classId. It is cast only inside the chosen branch, so a wrong type
     * shows up at run time, not at construction.
     */
    val second: Any?
    val first: Any?

    constructor(l: Long?, game: Game?) {
        // This constructor always selects branch 14. Either argument may be null, and branch 14
        // then only clears the external display timeout flag and stops.
        classId = 14
        second = l
        first = game
    }

    /**
     * Choreographer.getInstance returns the Choreographer of the calling thread, so this job has
     * to run on the thread that registered the renderer's frame and vsync callbacks, or the
     * removals find nothing to remove.
     */
    private fun runMediaCodecRelease() {
        val renderer = first as MediaCodecDecoderRenderer
        val thread = second as HandlerThread
        Choreographer.getInstance().removeFrameCallback(renderer)
        // Vsync callbacks exist only from API 33. The as? cast skips the removal when the loosely
        // typed field holds anything other than a VsyncCallback, including null.
        if (Build.VERSION.SDK_INT >= 33) {
            (renderer.sourceTimeVsync as? Choreographer.VsyncCallback)?.let {
                Choreographer.getInstance().removeVsyncCallback(it)
            }
        }
        // The field is cleared after the unregister so that the renderer keeps no reference to a
        // callback that is no longer registered.
        renderer.sourceTimeVsync = null
        // HandlerThread.quit ends the looper without running messages still queued, so the
        // callbacks are removed first, while their thread can still act on them.
        thread.quit()
    }

    /**
     * One polling pass for a single computer. The outcome is kept on the tuple: a running count of
     * consecutive failures and the time of the last success.
     */
    private fun runComputerPoll() {
        val service = first as ComputerManagerService
        val tuple = second as PollingTuple
        // Once the service has switched polling off, a pass already queued does nothing.
        if (!service.pollingActive) return
        try {
            // The tuple's networkLock serialises this pass with any other code that takes the same
            // lock before touching the computer over the network.
            synchronized(tuple.networkLock) {
                // Identity check. If the service has replaced or dropped the tuple for this uuid
                // since the pass was queued, the pass is stale and makes no request.
                if (service.pollingTuples[tuple.computer.uuid] !== tuple) return
                // A false result counts as unreachable. The count is logged before it is bumped:
                // starting from 0, the first failure logs "try 0" and leaves 1, and the third logs
                // "try 2" and leaves 3.
                if (!service.runPoll(tuple.computer, false, tuple.offlineCount)) {
                    LimeLog.logger.warning(
                        tuple.computer.name + " is offline (try " + tuple.offlineCount + ")"
                    )
                    tuple.offlineCount++
                } else {
                    // A success stamps the monotonic clock, which is unaffected by wall-clock
                    // changes, and resets the failure run to zero.
                    tuple.lastSuccessfulPollMs = SystemClock.elapsedRealtime()
                    tuple.offlineCount = 0
                }
            }
        } catch (_: InterruptedException) {
            // An interrupt raised during the poll is swallowed here. Setting the flag again lets
            // the code that drives the thread still see it and stop.
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Background half of a settings sync. It runs the supplied fetch function and treats any
     * exception as a null result. Selector 21 then delivers the outcome on the main thread.
     */
    private fun runPolarisSettingsSync() {
        val lambda = first as Function0<*>
        val manager = second as PolarisSettingsSyncManager
        val settings = try {
            lambda.invoke() as PolarisClientSettings?
        } catch (error: Exception) {
            LimeLog.logger.warning("Nova: Polaris settings sync failed: " + error.message)
            null
        } finally {
            // This sits in finally, so the in-flight marker is released even when the fetch throws
            // or its result fails the cast, and a later sync is not blocked forever.
            manager.inFlight.set(false)
        }
        // A null or failed fetch leaves the previously cached settings in place instead of wiping
        // them.
        if (settings != null) manager.lastSettings = settings
        // Nothing is posted once the manager has stopped. Otherwise the raw result, which may be
        // null, goes to selector 21, and that branch substitutes lastSettings.
        if (manager.running.get()) {
            manager.mainHandler.post(GameLambda51(manager, 21, settings))
        }
    }

    /**
     * Queued by selector 5 for apps missing from the memory cache. It checks the disk cache path
     * cacheDir/boxart/<computer uuid>/<appId>.png, for example ".../42.png" for appId 42, and
     * fetches over the network only when that file is absent.
     */
    private fun runBoxartLoad() {
        val loader = first as CachedAppAssetLoader
        val tuple = second as CachedAppAssetLoader.LoaderTuple
        val cacheDir = loader.diskLoader.cacheDir as File
        if (openPath(
                cacheDir, *arrayOf(
                    "boxart", tuple.computer.uuid, tuple.app.appId.toString() + ".png",
                )
            ).exists()
        ) {
            return
        }
        // This is reached only after the on-disk check fails, so a cached image is never
        // downloaded again by this job.
        loader.doNetworkAssetLoad(tuple, null)
    }

    /**
     * One deferred attempt to give initial focus to a command deck child view. Any path that ends
     * without focus clears initialFocusRequested, so the deck can ask again later.
     */
    private fun runCommandDeckFocus() {
        val view = first as View
        val view1 = second as NovaCompanionCommandDeckView
        // A detached or disabled view cannot take focus, so the attempt is abandoned at once.
        if (!view.isAttachedToWindow || !view.isEnabled) {
            view1.initialFocusRequested = false
            return
        }
        // hasFocus short-circuits, so a view that already holds focus keeps the flag set.
        // requestFocus runs only when focus is still missing, and its false result means it
        // failed.
        if (!view.hasFocus() && !view.requestFocus()) {
            view1.initialFocusRequested = false
        }
    }

    /**
     * Clears the caller's shared BooleanRef, then refreshes the quick menu from the host status
     * captured when this job was posted.
     */
    private fun runQuickMenuRefresh() {
        val ref = first as kotlin.jvm.internal.Ref.BooleanRef
        val status = second as NovaCommandCenterHostStatus
        // The flag is cleared before refreshState runs. It therefore reads false even if the
        // refresh throws.
        ref.element = false
        NovaQuickMenu.refreshState(status)
    }

    /**
     * Reapplies the saved HUD placement for one specific ComposeView. The identity check makes a
     * job posted for a view that has since been replaced do nothing.
     */
    private fun runHudPosition() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val view = second as androidx.compose.ui.platform.ComposeView
        if (hud.hudView !== view) {
            return
        }
        // Placement is measured against a root view. Without one there is nothing to position
        // against, so the job stops before touching margins.
        val root = hud.positionRoot ?: return
        hud.hudMarginPx(true)
        hud.restoreHudPosition(view, root)
    }
    /**
     * Applies one performance overlay sample to the HUD. It drops stale, future, out-of-order and
     * older-generation samples, keeps a 60-entry ring of rendered fps, accumulates session
     * averages, and then publishes the state once.
     */
    private fun runHudSample() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val sample = second as PerfOverlaySample
        val target = hud.hudView
        val sparkline = hud.sparklineData
        val sessionStats = hud.sessionStats
        if (target == null) {
            return
        }
        val nowMs = SystemClock.elapsedRealtime()
        // A sample without a positive timestamp is treated as taken now, so its age is 0 and the
        // age check always passes.
        val sampleTimestampMs = sample.monotonicTimestampMs.takeIf { it > 0L } ?: nowMs
        val sampleAgeMs = nowMs - sampleTimestampMs
        // Accepts samples from 0 to 3500 ms old. With now = 10000, a timestamp of 7000 (age 3000)
        // is kept and 6000 (age 4000) is dropped. A timestamp later than now is always dropped.
        if (sampleTimestampMs > nowMs || sampleAgeMs > 3500L) {
            return
        }
        // Generation 0 opts out of both generation checks. A positive generation lower than the
        // last one seen is dropped as left over from an earlier session.
        if (sample.sessionGeneration > 0L &&
            hud.lastMediaGeneration > sample.sessionGeneration
        ) {
            return
        }
        // A newer positive generation starts a fresh window. The ring's write index (symbol) and
        // fill count (terminalBitCount) go back to 0, and the last sample time is forgotten so the
        // out-of-order check cannot reject the new session.
        if (sample.sessionGeneration > 0L &&
            sample.sessionGeneration != hud.lastMediaGeneration
        ) {
            sparkline.symbol = 0
            sparkline.terminalBitCount = 0
            hud.lastMediaAtMs = null
            hud.lastMediaGeneration = sample.sessionGeneration
        }
        val previousSampleAtMs = hud.lastMediaAtMs
        // Within one generation, a sample older than the last accepted one arrived out of order
        // and is ignored.
        if (previousSampleAtMs != null && sampleTimestampMs < previousSampleAtMs) {
            return
        }
        hud.lastMediaAtMs = sampleTimestampMs
        // NaN, infinite and negative rates become null. lastFps then shows NaN and the ring and
        // fps stats are left alone, but the rest of the sample is still applied.
        val fps = sample.renderedFps.takeIf { it.isFinite() && it >= 0.0 }
        hud.lastFps = fps ?: Double.NaN
        fps?.let {
            val value = it.toFloat()
            val fpsHistory = sparkline.children as FloatArray
            if (value.isFinite() && value >= 0f) {
                // Ring buffer of the last 60 rendered-fps samples.
                fpsHistory[sparkline.symbol] = value
                // The write index wraps modulo 60. Slot 59 is written, and the next sample goes to
                // slot 0, over the oldest value once the ring is full.
                sparkline.symbol = (sparkline.symbol + 1) % 60
                if (sparkline.terminalBitCount < 60) {
                    sparkline.terminalBitCount += 1
                }
            }
            // The oldest entry sits at the write index once all 60 slots are filled, and at 0
            // before that. After 61 samples, symbol is 1 and the scan covers slots 1..59 and then
            // 0.
            val historyBaseIndex = if (sparkline.terminalBitCount == 60) sparkline.symbol else 0
            // With no samples yet the value is NaN. Otherwise it is the minimum over the filled
            // slots only, so unwritten zero slots never pull it down.
            hud.lastLowOnePercentFps = if (sparkline.terminalBitCount == 0) {
                Double.NaN
            } else {
                (0 until sparkline.terminalBitCount).minOf { index ->
                    fpsHistory[
                        (
                            historyBaseIndex + index
                        ) % 60
                    ]
                }.toDouble()
            }
            // Receives the rate as validated above, as a double, together with the window minimum
            // just computed.
            sessionStats.recordFps(it, hud.lastLowOnePercentFps)
        }
        hud.width = sample.width
        hud.height = sample.height
        val rtt = sample.rttMs
        // A negative RTT displays as 0. Only positive RTTs feed the session latency sum and count,
        // so missing readings do not drag the average toward zero.
        hud.lastLatency = rtt.coerceAtLeast(0)
        if (rtt > 0) {
            sessionStats.sessionLatencySum += rtt.toDouble()
            sessionStats.sessionLatencySamples += 1
        }
        // A blank normalised label still replaces activeCodecLabel, but lastCodec keeps the last
        // non-blank label so a known codec is not erased.
        val codecLabel = com.calmerix.nova.ui.NovaSkyQuiet.normalizeCodecLabel(sample.codec)
        hud.activeCodecLabel = codecLabel
        if (codecLabel.isNotBlank()) {
            hud.lastCodec = codecLabel
            sessionStats.lastCodec = codecLabel
        }
        val loss = sample.packetLossPct
        // A negative loss means no reading and is left out of the session average.
        // lastPacketLossPct below still stores the raw value, negative or not.
        if (loss >= 0.0) {
            sessionStats.sessionPacketLossSum += loss
            sessionStats.sessionPacketLossSamples += 1
        }
        hud.lastDecodeTimeMs = sample.decodeTimeMs
        hud.lastHostLatencyMs = sample.hostProcessingLatencyMs
        hud.lastIncomingFps = sample.incomingFps
        hud.lastRenderedFps = sample.renderedFps
        hud.lastPacketLossPct = loss
        hud.lastRttVarianceMs = sample.rttVarianceMs
        hud.lastFramesLost = sample.framesLost
        // A videoFormat of 0 carries no dynamic-range information, so the HUD stores null instead
        // of a descriptor.
        hud.lastDecodedDynamicRange = sample.videoFormat
            .takeIf { it != 0 }
            ?.let { NovaDecodedDynamicRange(it, sample.hdrModeEnabled) }
        sessionStats.recordRawMediaEvidence(sample)
        // Publishing after every field is written means observers never see a half-applied sample.
        hud.publishState()
    }

    /**
     * Saves the chosen HUD corner as fractions of the position root under the default shared
     * preferences. It removes the older absolute x/y keys so that only the fractional form
     * remains, then repositions a live HUD.
     */
    private fun runHudCorner() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val corner = second as NovaHudCorner
        val context = hud.activity as android.content.Context
        val prefs = context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            android.content.Context.MODE_PRIVATE
        )
        // apply writes asynchronously. The save happens even when no HUD view or root exists, so
        // the corner still holds for the next HUD shown.
        prefs.edit()
            .putFloat("nova_polaris_hud_position_x_fraction", corner.x)
            .putFloat("nova_polaris_hud_position_y_fraction", corner.y)
            .remove("nova_polaris_hud_x")
            .remove("nova_polaris_hud_y")
            .apply()
        // Repositioning needs both the current HUD view and its root. Missing either, the saved
        // corner is used the next time a HUD is set up.
        val target = hud.hudView ?: return
        val root = hud.positionRoot ?: return
        hud.hudMarginPx(true)
        hud.restoreHudPosition(target, root)
    }

    /**
     * Runs when a pending long press on the HUD matures. It clears the pending handle first, so
     * the press no longer counts as pending even when the guards below stop it.
     */
    private fun runHudLongPress() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val view = second as View
        hud.pendingLongPress = null
        val activity = hud.activity as android.app.Activity
        // The press is ignored if the HUD has switched to another view, the view left the window,
        // or the activity is finishing or destroyed.
        if (hud.hudView !== view || !(view as androidx.compose.ui.platform.ComposeView).isAttachedToWindow ||
            activity.isFinishing || activity.isDestroyed) {
            return
        }
        hud.longPressTriggered = true
        val context = view.context
        val prefs = context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            android.content.Context.MODE_PRIVATE
        )
        // When the preference was never set, haptic feedback defaults to on.
        if (prefs.getBoolean("nova_haptic_feedback", true)) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        }
        // Opens the command center only after every guard passed and longPressTriggered was set.
        hud.onCommandCenterRequested()
    }

    /**
     * Dispatches on classId. Most cases are inline, larger ones are in the helpers above, and
     * unknown values reach the final HUD status branch.
     */
    override fun run() {
        when (classId) {
            0 -> {
                val game = first as Game
                val view = second as StreamContainer
                // Runs after a modal closes over the stream. A finishing or destroyed activity is
                // left alone.
                if (game.isFinishing || game.isDestroyed) {
                    return
                }
                // Focus is requested on the stream view whether or not the window has focus, and
                // the result is only logged.
                val viewRequestedFocus = view.requestFocus()
                if (game.hasWindowFocus()) {
                    // Input is handed back to the host only when no panel owns controller input
                    // and the activity is not in picture-in-picture. That mode exists from API 24,
                    // so older versions skip the check.
                    if (NovaSurfaces.existing(game)?.controllerInputOwner == null &&
                            (Build.VERSION.SDK_INT < 24 || !game.isInPictureInPictureMode)) {
                        game.controllerHandler?.routeNativeToHost()
                        game.inputCaptureProvider?.onWindowFocusChanged(true)
                    }
                }
                // The log records window focus, view focus and the request result, so a failed
                // input restore can be traced.
                LimeLog.logger.info("Nova: Restored stream input after modal dismissal window_focus=" +
                    game.hasWindowFocus() + " view_focus=" + view.hasFocus() +
                    " requested=" + viewRequestedFocus)
            }

            1 -> {
                val executor = first as SerialExecutor
                val runnable = second as Runnable
                try {
                    // Runs one task of a serial queue.
                    runnable.run()
                } finally {
                    // Being in finally, the next task is scheduled even when this one throws. The
                    // exception still propagates after scheduling.
                    executor.scheduleNext()
                }
            }
            2 -> {
                val manager = first as AndroidContentCaptureManager
                val array = second as LongSparseArray<*>
                // Passes the captured sparse array to doTranslation together with the content
                // capture manager.
                doTranslation(manager, array)
            }
            3 -> {
                val camUtils = first as CamUtils
                // Delivers the retrieved Typeface to onFontRetrieved. It may be null.
                camUtils.onFontRetrieved(second as Typeface?)
            }
            // Converts a finished barcode scan into a result Intent carrying the ZXing SCAN
            // extras, optionally with a saved image of the scanned frame, then closes the capture
            // activity.
            4 -> {
                val connectionPool = first as ConnectionPool
                val barcodeResult = second as BarcodeResult
                val result = barcodeResult.mResult
                val captureManager = connectionPool.delegate as CaptureManager
                val activity = captureManager.activity
                var barcodeImagePath: String? = null
                // The frame is saved only when the capture manager was asked to return an image
                // path. Otherwise no path extra is added.
                if (captureManager.returnBarcodeImagePath) {
                    val sourceData = barcodeResult.sourceData
                    val source = sourceData.data
                    val rotation = sourceData.rotation
                    val rect = Rect(
                        0, 0, source.byteOffset,
                        source.bitOffset
                    )
                    val image = YuvImage(
                        source.bytes, sourceData.imageFormat, source.byteOffset,
                        source.bitOffset, null
                    )
                    val stream = ByteArrayOutputStream()
                    // The YUV frame is first compressed to JPEG at quality 90 so BitmapFactory can
                    // decode it.
                    image.compressToJpeg(rect, 90, stream)
                    val data = stream.toByteArray()
                    val options = BitmapFactory.Options()
                    // inSampleSize 2 halves each dimension, so a 1280x720 frame decodes to
                    // 640x360, a quarter of the pixels.
                    options.inSampleSize = 2
                    var bitmap =
                        BitmapFactory.decodeByteArray(data, 0, data.size, options)
                    // Rotation is in degrees. At 90 the bitmap is rebuilt with width and height
                    // swapped. At 0 the decoded bitmap is used as is.
                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width,
                            bitmap.height, matrix, false
                        )
                    }
                    try {
                        // The file goes into the activity's cache directory with a unique temp
                        // name, so each scan gets its own file.
                        val storeFile = File.createTempFile(
                            "barcodeimage", ".jpg",
                            activity.cacheDir
                        )
                        val fileOutputStream = FileOutputStream(storeFile)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.close()
                        barcodeImagePath = storeFile.absolutePath
                    } catch (e: IOException) {
                        Log.w("CaptureManager", "Unable to create temporary file and store bitmap! $e")
                    }
                }
                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                // Text and format are always present. The other extras are added only when the
                // scan produced them.
                intent.putExtra("SCAN_RESULT", result.text)
                intent.putExtra(
                    "SCAN_RESULT_FORMAT",
                    result.format.toString()
                )
                val rawBytes = result.rawBytes
                // Empty or missing raw bytes add no extra, so receivers see the key only when
                // there is data.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val metadata = result.resultMetadata
                if (metadata != null) {
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra(
                            "SCAN_RESULT_UPC_EAN_EXTENSION",
                            metadata[ResultMetadataType.UPC_EAN_EXTENSION].toString()
                        )
                    }
                    // Orientation metadata is a Number and is passed on as an int extra.
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
                    }
                    val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                    }
                    // Each byte segment becomes its own numbered extra,
                    // SCAN_RESULT_BYTE_SEGMENTS_0, _1 and so on, in iteration order.
                    val byteSegments =
                        metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray?>?
                    if (byteSegments != null) {
                        var segmentIndex = 0
                        for (byteSegment in byteSegments) {
                            intent.putExtra(
                                "SCAN_RESULT_BYTE_SEGMENTS_$segmentIndex",
                                byteSegment
                            )
                            segmentIndex++
                        }
                    }
                }
                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath)
                }
                // -1 is Activity.RESULT_OK. closeAndFinish then ends the capture activity.
                activity.setResult(-1, intent)
                captureManager.closeAndFinish()
            }
            // Reconciles a freshly loaded app list with the grid on the UI thread. It updates apps
            // already shown, adds new ones and removes vanished ones, keeps shortcuts and TV
            // programs in step, then may start a background metadata refresh. It does nothing
            // until both the adapter and the computer exist.
            5 -> {
                val appView = first as AppView
                val loaderApps = second as LinkedList<NvApp>
                val adapter = appView.appGridAdapter ?: return
                val computer = appView.computer ?: return
                // Indexed by appId. If the list repeats an id, the later entry wins in this map.
                val loadedApps = HashMap<Int, NvApp>(loaderApps.size)
                var changed = false
                for (app in loaderApps) {
                    appView.applyPolarisMetadata(app)
                    loadedApps[app.appId] = app
                }
                // Only AppObject rows are indexed. Other row types in itemList are never touched
                // by the reconcile.
                val displayedApps = HashMap<Int, AppView.AppObject>(adapter.itemList.size)
                for (i in adapter.itemList.indices) {
                    val item = adapter.itemList[i]
                    if (item is AppView.AppObject) {
                        displayedApps[item.app.appId] = item
                    }
                }
                for (app in loaderApps) {
                    val displayed = displayedApps[app.appId]
                    if (displayed != null) {
                        if (displayed.app.appName != app.appName) {
                            displayed.app.appName = app.appName
                            changed = true
                        }
                        // When metadata application reports no change, continue skips the changed
                        // flag below. A rename above has already set it.
                        if (!appView.applyPolarisMetadata(displayed.app)) {
                            continue
                        }
                    } else {
                        // A new app takes its hidden and pinned state from the adapter's id sets.
                        // It always joins allApps, and joins itemList only if it is visible or
                        // hidden apps are shown.
                        val appObj = AppView.AppObject(app)
                        appObj.isHidden = adapter.hiddenAppIds.contains(app.appId)
                        appObj.isPinned = adapter.pinnedAppIds.contains(app.appId)
                        adapter.allApps.add(appObj)
                        AppGridAdapter.sortList(adapter.allApps)
                        if (adapter.showHiddenApps || !appObj.isHidden) {
                            val loader = adapter.loader
                            val tuple = CachedAppAssetLoader.LoaderTuple(loader.computer, app)
                            // Boxart is queued on the cache executor only when the memory cache
                            // misses. Selector 19 then also skips the download when the disk copy
                            // exists.
                            if (MemoryAssetLoader.loadBitmapFromCache(tuple) == null) {
                                loader.cacheExecutor.execute(GameLambda51(loader, 19, tuple))
                            }
                            adapter.itemList.add(appObj)
                            AppGridAdapter.sortList(adapter.itemList)
                        }
                        val shortcutHelper = appView.shortcutHelper
                        // Shortcuts exist from API 25. Only a shortcut already known for this game
                        // is re-enabled. None is created here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            val shortcutManager = shortcutHelper.sm as ShortcutManager?
                            if (shortcutManager != null) {
                                val id = ShortcutHelper.getShortcutIdForGame(app.appId, computer.uuid)
                                if (shortcutHelper.getInfoForId(id) != null) {
                                    shortcutManager.enableShortcuts(Collections.singletonList(id))
                                }
                            }
                        }
                    }
                    // Reached for every newly added app and for every existing app whose metadata
                    // application returned true.
                    changed = true
                }
                // Any shown app absent from the loaded list was removed on the host. Its TV
                // program and shortcut are cleaned up, and it is dropped from both lists.
                for ((appId, displayed) in displayedApps) {
                    if (loadedApps.containsKey(appId)) {
                        continue
                    }
                    val shortcutHelper = appView.shortcutHelper
                    val app = displayed.app
                    val appName = appView.getString(R.string.app_removed_from_pc)
                    val tvChannelHelper = shortcutHelper.tvChannelHelper as ConnectionPool
                    val sdkInt = Build.VERSION.SDK_INT
                    // Preview programs exist only on Android TV from API 26. The program is looked
                    // up by the computer's channel and the app id as a string.
                    if (sdkInt >= Build.VERSION_CODES.O && tvChannelHelper.isAndroidTV()) {
                        val channelId = tvChannelHelper.getChannelId(computer.uuid)
                        if (channelId != null) {
                            val programId = tvChannelHelper.getProgramId("" + app.appId, channelId)
                            if (programId != null) {
                                (tvChannelHelper.delegate as NovaActivity).contentResolver
                                    .delete(TvContract.buildPreviewProgramUri(programId), null, null)
                            }
                        }
                    }
                    if (sdkInt >= Build.VERSION_CODES.N_MR1) {
                        val shortcutManager = shortcutHelper.sm as ShortcutManager?
                        if (shortcutManager != null) {
                            val id = ShortcutHelper.getShortcutIdForGame(app.appId, computer.uuid)
                            if (shortcutHelper.getInfoForId(id) != null) {
                                // The shortcut is disabled instead of deleted, with the "removed
                                // from PC" text as the message shown if the user taps it.
                                shortcutManager.disableShortcuts(Collections.singletonList(id), appName)
                            }
                        }
                    }
                    adapter.itemList.remove(displayed)
                    adapter.allApps.remove(displayed)
                    changed = true
                }
                // One notifyDataSetChanged covers all the additions, renames and removals above.
                if (changed) {
                    adapter.notifyDataSetChanged()
                }
                val searchEditText = appView.findViewById<EditText?>(R.id.app_search)
                if (searchEditText != null) {
                    // The search box appears only with more than 5 apps: 6 shows it and 5 hides
                    // it.
                    searchEditText.visibility =
                        if (adapter.allApps.size > 5) View.VISIBLE else View.GONE
                }
                val activeComputer = appView.computer ?: return
                // A metadata refresh needs an address, the active one first and the local one as
                // fallback, and a positive HTTPS port. Without them the branch ends here.
                val uri = activeComputer.activeAddress ?: activeComputer.localAddress ?: return
                if (activeComputer.httpsPort <= 0) return
                // The in-flight check and set happen under one lock, so two reconciles cannot both
                // launch a refresh. This branch never clears the flag.
                synchronized(appView.polarisMetadataLock) {
                    if (appView.polarisMetadataRefreshInFlight) return
                    appView.polarisMetadataRefreshInFlight = true
                }
                // Address, port and certificate are read now, so the IO coroutine uses the values
                // of this moment even if the computer object changes later.
                val address = uri.address
                val httpsPort = activeComputer.httpsPort
                val serverCert = activeComputer.serverCert
                appView.runtimeTasks.launch("PolarisGameMetadata", Dispatchers.IO) {
                    appView.refreshPolarisGameMetadata(address, httpsPort, serverCert)
                }
            }

            // Shows an app list load error on the UI thread. It dismisses the blocking spinner,
            // stops the pull-to-refresh animation and reveals the error card.
            6 -> {
                val appView = first as AppView
                val message = second as String
                if (appView.blockingLoadSpinner != null) {
                    appView.blockingLoadSpinner?.dismiss()
                    appView.blockingLoadSpinner = null
                }
                val swipeRefreshLayout =
                    appView.findViewById<SwipeRefreshLayout?>(R.id.appSwipeRefresh)
                swipeRefreshLayout?.isRefreshing = false
                val errorCard = appView.findViewById<View?>(R.id.appListErrorCard)
                if (errorCard != null) {
                    val detailView = appView.findViewById<TextView?>(R.id.appListErrorDetail)
                    val retryButton = appView.findViewById<View?>(R.id.appListRetryButton)
                    detailView?.text = appView.getString(R.string.applist_error_detail_format, message)
                    // A blank message hides the detail line and leaves only the card title. Focus
                    // then moves to the retry button, if the layout has one.
                    detailView?.visibility =
                        if (message.isBlank()) View.GONE else View.VISIBLE
                    errorCard.visibility = View.VISIBLE
                    retryButton?.requestFocus()
                }
            }

            // Sets up the app list screen after binding to the computer manager. waitForReady
            // blocks, so the branch would block the UI thread if run on it. UI work is posted with
            // runOnUiThread.
            7 -> {
                val binder = first as ComputerManagerService.ComputerManagerBinder
                val appView = second as AppView
                binder.waitForReady()
                val computerUuid = appView.uuidString
                // A missing uuid or an unknown computer posts selector 6 with a specific error
                // string and stops before any shortcut or adapter work.
                if (computerUuid == null) {
                    val message = appView.getString(R.string.applist_error_invalid_host)
                    appView.runOnUiThread(GameLambda51(appView, 6, message))
                    return
                }
                val computer = binder.getComputer(computerUuid)
                if (computer == null) {
                    val message = appView.getString(R.string.applist_error_host_missing)
                    appView.runOnUiThread(GameLambda51(appView, 6, message))
                    return
                }
                // The computer is stored before the steps below, which read it from the activity.
                appView.computer = computer
                val shortcutHelper = appView.shortcutHelper
                val newlyPaired = appView.intent.getBooleanExtra("NewPair", false)
                val tvChannelHelper = shortcutHelper.tvChannelHelper as ConnectionPool
                val context = shortcutHelper.context as NovaActivity
                // return@createShortcuts leaves the whole labelled block. On API 25 and above with
                // no ShortcutManager, the TV channel step for a new pairing is skipped as well.
                run createShortcuts@{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        val shortcutManager = shortcutHelper.sm as ShortcutManager? ?: return@createShortcuts
                        // The shortcut id is the computer uuid, so one host always maps to one
                        // shortcut.
                        val info = ShortcutInfo.Builder(context, computer.uuid)
                            .setIntent(ServerHelper.createPcShortcutIntent(context, computer))
                            .setShortLabel(computer.name)
                            .setLongLabel(computer.name)
                            .setIcon(Icon.createWithResource(context, context.applicationInfo.icon))
                            .build()
                        // A shortcut that already exists is refreshed with the current name and
                        // intent and re-enabled.
                        if (shortcutHelper.getInfoForId(computer.uuid) != null) {
                            shortcutManager.updateShortcuts(Collections.singletonList(info))
                            shortcutManager.enableShortcuts(Collections.singletonList(computer.uuid))
                        }
                        val alreadyDynamic = (shortcutHelper.sm as ShortcutManager?)
                            ?.dynamicShortcuts?.any { it.id == computer.uuid } == true
                        if (!alreadyDynamic) {
                            val dynamicManager = shortcutHelper.sm as ShortcutManager?
                            if (dynamicManager != null) {
                                // Make room by dropping the highest-ranked dynamic shortcuts.
                                var dynamicShortcuts = dynamicManager.dynamicShortcuts
                                // While the dynamic list is at capacity, the entry with the
                                // highest rank is removed. With a limit of 4 and ranks 0 to 3,
                                // rank 3 goes and the loop stops at 3 entries. On ties the first
                                // one found is removed.
                                while (dynamicShortcuts.isNotEmpty() &&
                                    dynamicShortcuts.size >= dynamicManager.maxShortcutCountPerActivity
                                ) {
                                    var highestRanked = dynamicShortcuts[0]
                                    for (shortcut in dynamicShortcuts) {
                                        if (highestRanked.rank < shortcut.rank) {
                                            highestRanked = shortcut
                                        }
                                    }
                                    dynamicManager.removeDynamicShortcuts(Collections.singletonList(highestRanked.id))
                                    dynamicShortcuts = dynamicManager.dynamicShortcuts
                                }
                            }
                            // The add happens only if the trimming left room, so
                            // addDynamicShortcuts is not called on a full list.
                            if (shortcutManager.dynamicShortcuts.size < shortcutManager.maxShortcutCountPerActivity) {
                                shortcutManager.addDynamicShortcuts(Collections.singletonList(info))
                            }
                        }
                    }
                    // Only a new pairing creates the TV channel. On Android TV from API 26, it
                    // then asks the system to make the channel browsable and ignores any failure
                    // to start that request.
                    if (newlyPaired) {
                        tvChannelHelper.createTvChannel(computer)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && tvChannelHelper.isAndroidTV()) {
                            val channelId = tvChannelHelper.getChannelId(computer.uuid)
                            if (channelId != null) {
                                val intent = Intent("android.media.tv.action.REQUEST_CHANNEL_BROWSABLE")
                                intent.putExtra("android.media.tv.extra.CHANNEL_ID", channelId)
                                try {
                                    (tvChannelHelper.delegate as NovaActivity).startActivityForResult(intent, 0)
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                }
                val usageHelper = appView.shortcutHelper
                // Usage is reported only for a shortcut the helper knows about.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val shortcutManager = usageHelper.sm as ShortcutManager?
                    if (shortcutManager != null && usageHelper.getInfoForId(computer.uuid) != null) {
                        shortcutManager.reportShortcutUsed(computer.uuid)
                    }
                }
                // A failure to read preferences or build the adapter logs the stack trace and
                // closes the screen instead of showing an empty grid.
                val appGridAdapter: AppGridAdapter = try {
                    val localPrefs: PreferenceConfiguration = PreferenceConfiguration.readPreferences(appView, null)
                    AppGridAdapter(appView, localPrefs, computer, binder.getUniqueId(), appView.showHiddenApps).also {
                        appView.appGridAdapter = it
                    }
                } catch (e: Exception) {
                    LimeLog.logger.warning(Log.getStackTraceString(e))
                    appView.finish()
                    return
                }
                appGridAdapter.updateHiddenApps(appView.hiddenAppIds, true)
                val pinnedIds = HashSet<Int>()
                val localSharedPreferences =
                    appView.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE)
                // Pinned apps are kept as a string set under "pinned_<uuid>" in nova_prefs. Each
                // entry is parsed back into an int app id.
                val pinnedUuids =
                    localSharedPreferences.getStringSet("pinned_" + appView.uuidString, HashSet())
                for (id in pinnedUuids ?: HashSet()) {
                    pinnedIds.add(id.toInt())
                }
                appView.appGridAdapter?.updatePinnedApps(pinnedIds)
                appView.managerBinder = binder
                try {
                    // A cached list in the cache file applist/<uuid> is shown right away through
                    // selector 5. The raw text is kept in lastRawAppList.
                    val cacheFile = openCacheFileForInput(
                        appView.cacheDir,
                        "applist", appView.uuidString
                    )
                    appView.lastRawAppList = readInputStreamToString(cacheFile)
                    val cachedList = ByteString.getAppListByReader(
                        StringReader(appView.lastRawAppList)
                    )
                    appView.runOnUiThread(GameLambda51(appView, 5, cachedList))
                    LimeLog.logger.info("Loaded applist from cache")
                } catch (e: IOException) {
                    // I/O, XML and runtime failures all go to the same handler. Setup then
                    // continues, so a missing cache still allows live updates.
                    appView.handleCachedAppListLoadFailure(e)
                } catch (e: XmlPullParserException) {
                    appView.handleCachedAppListLoadFailure(e)
                } catch (e: RuntimeException) {
                    appView.handleCachedAppListLoadFailure(e)
                }
                // Live computer updates start whether or not the cache loaded, and a follow-up job
                // is then posted to the UI thread.
                appView.startComputerUpdates()
                appView.runOnUiThread(AppViewLambda8(appView, 2))
            }

            8 -> {
                val surfaces = first as NovaSurfaces
                val actions = second as `AppView$showAppPanel$actions$1`
                // The panel closes before the launch starts. The !! operators throw if the
                // computer or binder captured by the panel action is null.
                surfaces.panel.close()
                ServerHelper.doStart(
                    actions.`this$0`,
                    actions.`$app`,
                    actions.`$activeComputer`!!,
                    actions.`$binder`!!,
                    true,
                    true,
                    false,
                )
            }
            9 -> {
                val game = first as Game
                val intent = second as Intent
                val instance = Game.instance
                val appContext = game.applicationContext
                // The launch goes through the application context and the display trampoline. The
                // zero transition animation then suppresses the animation of this activity.
                GameDisplayLaunchTrampolineActivity.launchGameOnRequestedDisplay(appContext, intent)
                @Suppress("DEPRECATION")
                game.overridePendingTransition(0, 0)
            }

            10 -> {
                val v = first as View
                val pcView = second as PcView
                val scope = PcView.serverRemovalScope
                // Styles every row currently attached to the RecyclerView for TV focus. Rows
                // attached later are not covered by this pass.
                val recycler = v as RecyclerView
                var i = 0
                val n = recycler.childCount
                while (i < n) {
                    UiHelper.applyTvFocusStyle(recycler.getChildAt(i))
                    i++
                }
                // With at least one row, down-navigation from the server filter lands on the first
                // row.
                if (recycler.childCount > 0) pcView.setServerFilterNextFocusDown(recycler.getChildAt(0))
                return
            }

            11 -> {
                val pcView = first as PcView
                val addr = second as String
                val scope = PcView.serverRemovalScope
                // All pending pairing values are cleared together, so a later attempt cannot reuse
                // a half-filled address, PIN or passphrase.
                pcView.pendingPairingAddress = null
                pcView.pendingPairingPin = null
                pcView.pendingPairingPassphrase = null
                val message = pcView.getString(R.string.hosts_pairing_failed_title)
                val msg = pcView.getString(R.string.hosts_qr_unreachable, addr)
                pcView.showHostsNotice(message, msg)
                return
            }

            12 -> {
                val shortcutTrampoline = first as ShortcutTrampoline
                val intent = second as Intent
                val mIntentStack = shortcutTrampoline.intentStack
                // The target intent goes at the end of the stack. startActivities puts the last
                // intent on top, so the user lands on it with the earlier ones behind.
                mIntentStack.add(intent)
                // The trampoline finishes itself before launching the stack.
                shortcutTrampoline.finish()
                shortcutTrampoline.startActivities(mIntentStack.toTypedArray<Intent?>())
                return
            }

            13 -> {
                val binder = first as ComputerManagerService.ComputerManagerBinder
                val trampoline = second as ShortcutTrampoline
                // Blocks until the binder is ready, then resolves the shortcut's uuid to a
                // computer.
                binder.waitForReady()
                trampoline.managerBinder = binder
                trampoline.computer = binder.getComputer(trampoline.uuidString)

                val computer = trampoline.computer
                if (computer == null) {
                    Dialog.displayDialog(
                        trampoline,
                        trampoline.getString(R.string.conn_error_title),
                        trampoline.getString(R.string.scut_pc_not_found), true, null, null, false
                    )

                    trampoline.blockingLoadSpinner?.dismiss()
                    trampoline.blockingLoadSpinner = null

                    // managerBinder was set just above, so this path always unbinds the service
                    // and clears the reference, after the spinner is gone.
                    if (trampoline.managerBinder != null) {
                        trampoline.unbindService(trampoline.serviceConnection)
                        trampoline.managerBinder = null
                    }
                } else {
                    // Cached state is invalidated before polling starts, so the listener is driven
                    // by a fresh poll result, not a stale one.
                    binder.invalidateStateForComputer(computer.uuid)
                    binder.startPolling(trampoline.pollingListener(binder))
                }
                return
            }
            14 -> {
                val recheckingOffset = second as Long?
                val game = first as Game?
                if (recheckingOffset == null || game == null || Game.instance !== game
                    || game.isFinishing
                ) {
                    StartExternalDisplayControlReceiver.isTimeoutActive = false
                    return
                }
                game.runOnUiThread(GameLambda46(true, recheckingOffset, game))
                StartExternalDisplayControlReceiver.isTimeoutActive = false
                return
            }

            15 -> {
                val handler = first as ControllerHandler
                val device = second as ControllerHandler.InputDeviceContext
                // Nothing is re-armed on a stopped handler or a destroyed device.
                if (handler.stopped || device.destroyed) return
                val accelRateHz = device.accelReportRateHz.toInt()
                // Motion type 1 is the accelerometer and type 2 the gyroscope. Each is enabled
                // only when a nonzero rate is configured and no local listener is attached. The
                // rate is narrowed to a Short, so 200 stays 200.
                if (accelRateHz != 0 && device.accelListener == null) {
                    handler.handleSetMotionEventState(
                        device.controllerNumber,
                        1.toByte(), accelRateHz.toShort()
                    )
                }
                val gyroRateHz = device.gyroReportRateHz.toInt()
                if (gyroRateHz != 0 && device.gyroListener == null) {
                    handler.handleSetMotionEventState(
                        device.controllerNumber,
                        2.toByte(), gyroRateHz.toShort()
                    )
                }
                return
            }

            16 -> {
                val transport = first as SteamControllerBleTransport
                @Suppress("UNCHECKED_CAST")
                val operation = second as () -> Unit
                // The operation runs inside the transport's guarded wrapper, not directly.
                transport.guarded(operation)
                return
            }

            17 -> {
                runMediaCodecRelease()
            }

            18 -> {
                runComputerPoll()
            }

            19 -> {
                runBoxartLoad()
            }

            20 -> {
                runPolarisSettingsSync()
            }

            21 -> {
                val manager = first as PolarisSettingsSyncManager
                val settings = second as PolarisClientSettings?
                manager.onSettings(settings ?: manager.lastSettings)
            }

            22 -> {
                runCommandDeckFocus()
            }
            23 -> {
                runQuickMenuRefresh()
            }

            24 -> {
                runHudSample()
            }

            25 -> {
                runHudCorner()
            }

            26 -> {
                runHudPosition()
            }

            27 -> {
                runHudLongPress()
            }

            else -> {
                val hud = first as NovaStreamHud
                val sessionStats = hud.sessionStats
                val status = second as PolarisSessionStatus?
                hud.lastHostAtMs = status?.let { android.os.SystemClock.elapsedRealtime() }
                val liveTuningLineExpiry = hud.liveTuningLineExpiry
                val longPressHandler = hud.longPressHandler
                hud.lastSessionStatus = status
                // The target fps is the first positive value among the session target, the encode
                // target and the client request. With values 0, 60.0 and 120, the target is 60.0.
                // The same choice is made again below for the HUD field.
                status?.let { value ->
                    listOf(
                        value.encoder.sessionTargetFps,
                        value.encoder.encodeTargetFps,
                        value.encoder.requestedClientFps.toDouble()
                    )
                        .firstOrNull { it > 0.0 }
                        ?.let { sessionStats.targetFps = it }
                }
                val timerTargetFps = status?.let {
                    listOf(
                        it.encoder.sessionTargetFps,
                        it.encoder.encodeTargetFps,
                        it.encoder.requestedClientFps.toDouble()
                    ).firstOrNull { value -> value > 0.0 }
                } ?: 0.0
                // When no candidate is positive, the previous targets stay as they were instead of
                // dropping to 0.
                if (timerTargetFps > 0.0) {
                    hud.targetFps = timerTargetFps
                    sessionStats.targetFps = timerTargetFps
                }
                hud.streamPolicy = com.calmerix.nova.ui.NovaSkyQuiet.from(
                    hud.targetFps, hud.lastBitrateKbps, status
                )
                // Policy events are removed on every status, so the trail holds no policy entry
                // from an earlier status.
                hud.eventTrail.delegate.removeAll { it.policy }

                val liveTuning = status?.liveTuning
                val liveTuningCodec = status?.encoder?.codec.orEmpty()
                val now = android.os.SystemClock.elapsedRealtime()
                val lines = hud.liveTuningLines
                val lastReadingAt = lines.lastReadingAtMs
                // The tuning history is discarded when the last reading is in the future, or 5001
                // ms or more old. A gap of 5000 ms keeps it.
                if (lastReadingAt != null &&
                        (now - lastReadingAt < 0L || now - lastReadingAt >= 5001L)) {
                    lines.reset()
                }

                val announcement = when {
                    // No announcement is made if live tuning is missing, disabled or unsupported,
                    // has no positive quality limit, or reports a codec outside the known video
                    // codecs. History is reset in that case.
                    liveTuning == null || !liveTuning.enabled || !liveTuning.supported ||
                        liveTuning.qualityLimitKbps <= 0 ||
                        liveTuningCodec.lowercase(Locale.ROOT) !in
                        NovaLiveTuningLines.VIDEO_CODECS -> {
                        lines.reset()
                        null
                    }
                    // Only settled and held states continue. Any other state resets the history.
                    liveTuning.state !in NovaLiveTuningLines.SETTLED_STATES &&
                        liveTuning.state !in NovaLiveTuningLines.HELD_STATES -> {
                        lines.reset()
                        null
                    }
                    else -> {
                        lines.lastReadingAtMs = now
                        val scope = NovaLiveTuningLines.Scope(
                            liveTuning.hostInstance,
                            liveTuning.sessionGeneration,
                            liveTuning.appSessionId,
                            liveTuning.configurationRevision,
                            liveTuning.qualityLimitKbps
                        )
                        // A change in host, session, app session, configuration or limit starts
                        // the history over under the new scope.
                        if (scope != lines.scope) {
                            lines.reset()
                            lines.scope = scope
                            lines.lastReadingAtMs = now
                        }
                        // -1 stands for "at or above the quality limit".
                        val effective = if (liveTuning.state in
                                NovaLiveTuningLines.SETTLED_STATES &&
                            liveTuning.appliedBitrateKbps > 0)
                            // With a limit of 20000, an applied 25000 becomes -1 and 15000 stays
                            // 15000. A held state, or a non-positive applied bitrate, gives null.
                            if (liveTuning.appliedBitrateKbps >=
                                    liveTuning.qualityLimitKbps)
                                -1
                            else
                                liveTuning.appliedBitrateKbps
                        else null
                        val announced = lines.announced
                        when {
                            effective == null -> {
                                // With no settled reading, any candidate is dropped and the
                                // announced baseline stays as it is.
                                lines.candidate = null
                                null
                            }
                            announced == null -> {
                                // baseline, never a line
                                lines.announced = effective
                                null
                            }
                            else -> {
                                // With announced 20000: effective 18500 gives 1850000 > 1800000
                                // and is too small to mention. 18000 gives 1800000, which is not
                                // greater, so it is EASED. A rise below the limit updates the
                                // baseline silently.
                                val level = when {
                                    announced == -1 && effective != -1 ->
                                        NovaLiveTuningLine.Kind.EASED
                                    announced != -1 && effective == -1 ->
                                        NovaLiveTuningLine.Kind.FULL
                                    announced != -1 && effective > announced -> {
                                        lines.announced = effective
                                        lines.candidate = null
                                        null
                                    }
                                    announced == -1 ||
                                        effective * 100L > announced * 90L -> {
                                        lines.candidate = null
                                        null
                                    }
                                    else -> NovaLiveTuningLine.Kind.EASED
                                }
                                if (level == null) {
                                    null
                                } else {
                                    // The hold timer restarts whenever the candidate value
                                    // changes, so a bitrate that keeps moving never settles into a
                                    // line.
                                    if (effective != lines.candidate) {
                                        lines.candidate = effective
                                        lines.candidateSinceMs = now
                                    }
                                    // Reaching full quality (-1) has to hold for 10 s, a drop only
                                    // for 2 s. Lines are also spaced at least 30 s apart, with no
                                    // limit before the first one.
                                    val hold = if (effective == -1)
                                        10000L
                                    else
                                        2000L
                                    val leftCooldown = lines.lastLineAtMs?.let {
                                        now - it >= 30000L } ?: true
                                    if (now - lines.candidateSinceMs >= hold &&
                                            leftCooldown) {
                                        lines.candidate = null
                                        // Once hold and cooldown pass, the baseline moves to the
                                        // candidate even when no line is produced below.
                                        lines.announced = effective
                                        // A FULL line is shown only after an EASED line. From a
                                        // baseline of 15000, rising to -1 only updates the
                                        // baseline. From -1, a drop to 15000 shows EASED, and a
                                        // return to -1 then shows FULL and clears the flag.
                                        if (level != NovaLiveTuningLine.Kind.FULL ||
                                                lines.eased) {
                                            lines.eased = level ==
                                                NovaLiveTuningLine.Kind.EASED
                                            lines.lastLineAtMs = now
                                            // Each emitted line gets the next serial and is kept
                                            // in lines.line for display.
                                            lines.serial++
                                            NovaLiveTuningLine(
                                                lines.serial,
                                                level,
                                                liveTuning.appliedBitrateKbps,
                                                now
                                            ).also { lines.line = it }
                                        } else null
                                    } else null
                                }
                            }
                        }
                    }
                }
                // Every new line restarts a 4000 ms expiry, replacing any expiry still pending
                // from the previous line.
                if (announcement != null) {
                    longPressHandler.removeCallbacks(liveTuningLineExpiry)
                    longPressHandler.postDelayed(
                        liveTuningLineExpiry,
                        4000L
                    )
                }

                val targetBitrate = hud.streamPolicy.effectiveBitrateKbps
                // Fall back to the host's encoder codec when no codec label is known yet.
                if (hud.activeCodecLabel.isBlank() && status?.encoder?.codec.let { !it.isNullOrBlank() }) {
                    val codecLabel = com.calmerix.nova.ui.NovaSkyQuiet.normalizeCodecLabel(
                        status?.encoder?.codec.orEmpty(),
                    )
                    hud.activeCodecLabel = codecLabel
                    if (codecLabel.isNotBlank()) {
                        hud.lastCodec = codecLabel
                        sessionStats.lastCodec = codecLabel
                    }
                }
                // The HUD publishes once, after all status-derived fields are set.
                hud.publishState()
            }
        }
    }


    /**
     * General constructor. Its parameter order is first, selector, second, unlike the field order,
     * so call sites read as GameLambda51(target, 21, value).
     */
    constructor(
        first: Any?,
        classId: Int,
        second: Any?
    ) {
        this.classId = classId
        this.first = first
        this.second = second
    }
}
