package okhttp3

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.internal.SavedStateHandleImpl_androidKt
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.internal.MaterialCheckable
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonException
import com.google.zxing.pdf417.decoder.ec.ModulusGF
import com.journeyapps.barcodescanner.DecoderThread
import com.calmerix.nova.LimeLog
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.`ProfilesActivity$$ExternalSyntheticLambda1`
import com.calmerix.nova.api.LiveTuningReducer
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.FrameSubmissionScopeObservation
import com.calmerix.nova.computers.ComputerManagerListener
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.discovery.DiscoveryService
import com.calmerix.nova.manager.HostSleepSequence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.mdns.MdnsComputer
import com.calmerix.nova.nvstream.mdns.MdnsDiscoveryListener
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.`ProfilesManager$$ExternalSyntheticLambda1`
import com.calmerix.nova.ui.NovaCommandCenterRuntime
import com.calmerix.nova.ui.NovaLibraryActivity
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.ui.panel.`NovaSurfaces$$ExternalSyntheticLambda8`
import com.calmerix.nova.utils.ServerHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.internal._UtilJvmKt
import okhttp3.internal.concurrent.`TaskQueue$execute$1`
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealCall
import org.bouncycastle.crypto.macs.DSTU7564Mac
import org.json.JSONArray

class ConnectionPool : MaterialCheckable.OnCheckedChangeListener<Any?>,
    OnApplyWindowInsetsListener,
    ComputerManagerListener,
    MdnsDiscoveryListener,
    NovaCommandCenterRuntime {

    // Selects which of the merged roles this instance serves
    val classId: Int

    var delegate: Any? = null

    constructor(classId: Int) {
        this.classId = classId
        // classId decides which delegate type the other methods cast to. Any id not listed gets
        // ModulusGF.PDF417_GF.
        when (classId) {
            17 -> delegate = Executors.newSingleThreadScheduledExecutor(`ProfilesManager$$ExternalSyntheticLambda1`(3))
            20 -> delegate = HashSet<Any?>()
            21 -> delegate = ArrayDeque<Any?>()
            24 -> delegate = NovaPressLatch()
            25 -> delegate = MutexImpl()
            27 -> delegate = AtomicLong(0L)
            28 -> delegate = Executors.newSingleThreadExecutor()
            else -> delegate = ModulusGF.PDF417_GF
        }
    }

    /**
     * Leaves delegate null, so it must be assigned before any method casts it.
     */
    constructor(classId: Int, flag: Boolean) {
        this.classId = classId
    }

    constructor(wrapper: ContextWrapper) {
        classId = 14
        delegate = wrapper.getSharedPreferences("wake_mac_overrides", Context.MODE_PRIVATE)
    }

    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit) {
        classId = 0
        val runner = TaskRunner.INSTANCE
        val pool = DSTU7564Mac()
        pool.macSize = maxIdleConnections
        pool.inputLength = timeUnit.toNanos(keepAliveDuration)
        pool.engine = runner.newQueue()
        pool.paddedKey = `TaskQueue$execute$1`(pool, "${_UtilJvmKt.okHttpName} ConnectionPool connection closer")
        pool.invertedKey = ConcurrentLinkedQueue()
        // Checked after the pool fields are set, so a non-positive duration throws
        // IllegalArgumentException from the constructor. For example, 5 MINUTES is stored as
        // 300,000,000,000 ns.
        require(keepAliveDuration > 0L) { "keepAliveDuration <= 0: $keepAliveDuration" }
        delegate = pool
    }

    constructor(classId: Int, delegate: Any?) {
        this.classId = classId
        this.delegate = delegate
    }

    constructor(delegate: TextMeasurer) {
        classId = 26
        this.delegate = delegate
    }

    constructor(delegate: SideSheetBehavior<*>) {
        classId = 2
        this.delegate = delegate
        `ProfilesActivity$$ExternalSyntheticLambda1`(15, this)
    }

    fun createTvChannel(details: ComputerDetails) {
        val activity = delegate as NovaActivity
        // Preview channels exist only from API 26 and only on leanback devices. Elsewhere this
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAndroidTV()) {
            val channel = ContentValues()
            channel.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW)
            channel.put(TvContract.Channels.COLUMN_DISPLAY_NAME, details.name)
            channel.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, details.uuid)

            val intent = ServerHelper.createPcShortcutIntent(activity, details)
            channel.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))

            var channelId = getChannelId(details.uuid)
            // An existing channel is updated in place. The logo is only written when the channel
            // is first inserted.
            if (channelId != null) {
                activity.contentResolver.update(
                    TvContract.buildChannelUri(channelId),
                    ContentValues(channel),
                    null,
                    null
                )
            } else {
                val channelUri: Uri? = try {
                    activity.contentResolver.insert(
                        TvContract.Channels.CONTENT_URI,
                        ContentValues(channel)
                    )
                } catch (e: IllegalArgumentException) {
                    // A rejected insert abandons the channel, and no logo is written.
                    e.printStackTrace()
                    return
                }
                if (channelUri == null) {
                    return
                }

                channelId = ContentUris.parseId(channelUri)
                val pcIcon: Drawable = activity.resources.getDrawable(R.drawable.ic_channel)
                // The logo is square: tv_channel_logo_width is used for both sides.
                val bitmap = Bitmap.createBitmap(
                    activity.resources.getDimensionPixelSize(R.dimen.tv_channel_logo_width),
                    activity.resources.getDimensionPixelSize(R.dimen.tv_channel_logo_width),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                pcIcon.setBounds(0, 0, canvas.width, canvas.height)
                pcIcon.draw(canvas)
                try {
                    val logoUri: Uri = TvContract.buildChannelLogoUri(channelId)
                    val os = activity.contentResolver.openOutputStream(logoUri)
                    if (os != null) {
                        os.use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            out.flush()
                        }
                    }
                } catch (e: SQLiteException) {
                    LimeLog.logger.warning("Failed to store the logo to the system content provider.")
                    e.printStackTrace()
                } catch (e: IOException) {
                    LimeLog.logger.warning("Failed to store the logo to the system content provider.")
                    e.printStackTrace()
                } finally {
                    // Runs on every path after the bitmap is created, including write failures.
                    bitmap.recycle()
                }
            }
        }
    }

    @Throws(ReedSolomonException::class)
    fun decode(received: IntArray, twoS: Int) {
        val field = delegate as GenericGF
        if (received.isEmpty()) {
            throw IllegalArgumentException()
        }
        // Strip leading zero coefficients before evaluating the received polynomial
        var coefficients = received
        // Leading zero coefficients are dropped so that coefficients[0] is the highest nonzero
        // term. For example, [0,0,5,7] becomes [5,7], and an all-zero input becomes [0].
        if (received.size > 1 && received[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < received.size && received[firstNonZero] == 0) {
                firstNonZero++
            }
            coefficients = if (firstNonZero == received.size) {
                intArrayOf(0)
            } else {
                received.copyOfRange(firstNonZero, received.size)
            }
        }
        val syndromeCoefficients = IntArray(twoS)
        var noError = true
        for (i in 0 until twoS) {
            // Syndrome i is the received polynomial evaluated at the field exponent for
            // generatorBase + i.
            val point = field.expTable[field.generatorBase + i]
            val eval = when (point) {
                // At point 0 only the constant term survives, and coefficients are stored highest
                // degree first.
                0 -> coefficients[coefficients.size - 1]
                1 -> {
                    // At point 1 every power is 1, and field addition is XOR, so the value is the
                    // XOR of all coefficients.
                    var sum = 0
                    for (coefficient in coefficients) {
                        sum = sum xor coefficient
                    }
                    sum
                }
                else -> {
                    var result = coefficients[0]
                    for (j in 1 until coefficients.size) {
                        result = field.multiply(point, result) xor coefficients[j]
                    }
                    result
                }
            }
            // Stored reversed so that the syndrome polynomial keeps the highest-degree-first
            // layout.
            syndromeCoefficients[syndromeCoefficients.size - 1 - i] = eval
            if (eval != 0) {
                noError = false
            }
        }
        // All-zero syndromes mean no detectable error, and received is left unchanged.
        if (noError) {
            return
        }
        val syndrome = LiveTuningReducer(field, syndromeCoefficients)
        if (twoS < 0) {
            throw IllegalArgumentException()
        }
        // Builds x^twoS: a leading 1 followed by twoS zeros, highest degree first.
        val monomialCoefficients = IntArray(twoS + 1)
        monomialCoefficients[0] = 1

        // Extended Euclidean algorithm yielding the error locator and evaluator
        var rLast = syndrome
        var r = LiveTuningReducer(field, monomialCoefficients)
        // The Euclidean loop needs rLast to have the larger degree, so the two are swapped if
        // needed.
        if (r.degree >= rLast.degree) {
            val temp = r
            r = rLast
            rLast = temp
        }
        var tLast = field.zero
        var t = field.one
        // Stops once the remainder degree drops below half of twoS. For example, with twoS = 10 it
        // runs while the degree is 5 or more.
        while (r.degree >= twoS / 2) {
            if (r.isZero()) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            val denominatorLeadingTermInverse = field.inverse(r.getCoefficient(r.degree))
            var q = field.zero
            // Long division of rLast by r: each pass cancels the leading term of rLast, and q
            // accumulates the quotient.
            while (rLast.degree >= r.degree && !rLast.isZero()) {
                val degreeDiff = rLast.degree - r.degree
                val scale = field.multiply(rLast.getCoefficient(rLast.degree), denominatorLeadingTermInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val monomial = if (scale == 0) {
                    field.zero
                } else {
                    val termCoefficients = IntArray(degreeDiff + 1)
                    termCoefficients[0] = scale
                    LiveTuningReducer(field, termCoefficients)
                }
                q = q.addOrSubtract(monomial)
                // r * scale * x^degreeDiff
                val rCoefficients = r.retired as IntArray
                val rField = r.current as GenericGF
                val product = if (scale == 0) {
                    rField.zero
                } else {
                    // The extra degreeDiff trailing zeros multiply the scaled r by x^degreeDiff.
                    val productCoefficients = IntArray(rCoefficients.size + degreeDiff)
                    for (j in rCoefficients.indices) {
                        productCoefficients[j] = rField.multiply(rCoefficients[j], scale)
                    }
                    LiveTuningReducer(rField, productCoefficients)
                }
                rLast = rLast.addOrSubtract(product)
            }
            // q * t
            val qField = q.current as GenericGF
            if (qField != t.current) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val qTimesT = if (!q.isZero() && !t.isZero()) {
                val qCoefficients = q.retired as IntArray
                val tCoefficients = t.retired as IntArray
                val productCoefficients = IntArray(qCoefficients.size + tCoefficients.size - 1)
                for (j in qCoefficients.indices) {
                    val qCoefficient = qCoefficients[j]
                    for (k in tCoefficients.indices) {
                        productCoefficients[j + k] =
                            productCoefficients[j + k] xor qField.multiply(qCoefficient, tCoefficients[k])
                    }
                }
                LiveTuningReducer(qField, productCoefficients)
            } else {
                qField.zero
            }
            val newT = qTimesT.addOrSubtract(tLast)
            // Each division must lower the degree, otherwise the loop would never end.
            if (rLast.degree >= r.degree) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            val remainder = rLast
            rLast = r
            r = remainder
            tLast = t
            t = newT
        }
        // The locator is scaled so that its constant term is 1. A zero constant term cannot be
        // normalised and fails decoding.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }
        val inverse = field.inverse(sigmaTildeAtZero)
        val sigma = t.multiply(inverse)
        val omega = r.multiply(inverse)

        val errorLocations = findErrorLocations(sigma)
        val errorMagnitudes = findErrorMagnitudes(omega, errorLocations)
        for (i in errorLocations.indices) {
            val location = errorLocations[i]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // Position counts back from the end of the original received array, not the stripped
            // copy, so the last element is power zero. For example, size 20 and a log of 3 gives
            // index 16.
            val position = received.size - 1 - field.logTable[location]
            if (position < 0) throw ReedSolomonException("Bad error location")
            // Correction is applied in place by XOR, so the caller's array holds the repaired
            // codewords when this returns.
            received[position] = received[position] xor errorMagnitudes[i]
        }
    }

    private fun findErrorLocations(errorLocator: LiveTuningReducer): IntArray {
        val field = delegate as GenericGF
        val numErrors = errorLocator.degree
        // A degree-one locator is normalised to 1 + c·x, so its single error location is c itself,
        // and the root search is skipped.
        if (numErrors == 1) return intArrayOf(errorLocator.getCoefficient(1))
        val result = IntArray(numErrors)
        var e = 0
        run search@{
            // Tries every nonzero field element as a root and records its inverse as the error
            // location. It stops once the expected number of roots is found.
            for (i in 1 until field.size) {
                if (e >= numErrors) return@search
                if (errorLocator.evaluateAt(i) == 0) {
                    result[e] = field.inverse(i)
                    e++
                }
            }
        }
        // Fewer roots than the locator degree means the errors cannot be located, so decoding
        // fails rather than guessing.
        if (e != numErrors) {
            throw ReedSolomonException("Error locator degree does not match number of roots")
        }
        return result
    }

    private fun findErrorMagnitudes(errorEvaluator: LiveTuningReducer, errorLocations: IntArray): IntArray {
        val field = delegate as GenericGF
        val s = errorLocations.size
        val result = IntArray(s)
        for (i in 0 until s) {
            val xiInverse = field.inverse(errorLocations[i])
            var denominator = 1
            for (j in 0 until s) {
                if (i != j) {
                    val term = field.multiply(errorLocations[j], xiInverse)
                    // Adds 1 in a characteristic-2 field by flipping the lowest bit. For example,
                    // 6 becomes 7 and 7 becomes 6.
                    val termPlus1 = if ((term and 0x1) == 0) { term or 1 } else { term and 1.inv() }
                    denominator = field.multiply(denominator, termPlus1)
                }
            }
            result[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator))
            // A nonzero generator base needs one more factor of the inverse location in the
            // magnitude.
            if (field.generatorBase != 0) result[i] = field.multiply(result[i], xiInverse)
        }
        return result
    }

    /**
     * A flow value takes priority, falling back to the regular map when the flow holds null. A
     * wrongly typed entry is removed from all three maps and reads as null.
     */
    fun get(key: String): String? {
        val impl = (delegate as SavedStateHandle).impl
        val regular = impl.url as LinkedHashMap<String, Any?>
        val flows = impl.body as LinkedHashMap<String, Any?>
        val value: Any? = try {
            val flow = flows[key] as StateFlowImpl<*>?
            if (flow != null) {
                flow.value ?: regular[key]
            } else {
                regular[key]
            }
        } catch (e: ClassCastException) {
            regular.remove(key)
            (impl.headers as LinkedHashMap<String, Any?>).remove(key)
            flows.remove(key)
            null
        }
        return value as String?
    }

    fun getChannelId(uuid: String?): Long? {
        val activity = delegate as NovaActivity
        val cursor =
            activity.contentResolver.query(
                TvContract.Channels.CONTENT_URI,
                arrayOf(
                    TvContract.Channels._ID,
                    TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID
                ), null, null, null
            ) ?: return null

        cursor.use {
            if (it.count == 0) {
                return null
            }
            // Returns the id of the first channel whose internal provider id equals uuid. A null
            // cursor, an empty table, or no match gives null.
            while (it.moveToNext()) {
                if (uuid == it.getString(1)) {
                    return it.getLong(0)
                }
            }
        }
        return null
    }

    fun getProgramId(providerId: String, channelId: Long): Long? {
        val activity = delegate as NovaActivity

        val cursor: Cursor? = activity.contentResolver.query(
            TvContract.buildPreviewProgramsUriForChannel(channelId), arrayOf(
                TvContract.PreviewPrograms._ID,
                TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
                TvContract.PreviewPrograms.COLUMN_BROWSABLE
            ),
            null,
            null,
            null
        )
        if (cursor == null) {
            return null
        }

        cursor.use { c ->
            if (c.count == 0) {
                return null
            }

            // Matching programs with browsable 0 are deleted, and scanning continues. Only a
            // browsable match returns an id, so a deleted one leads to null and the caller creates
            // a new program.
            while (c.moveToNext()) {
                val uuid = c.getString(1)
                if (providerId == uuid) {
                    val programId = c.getLong(0)
                    val hidden = c.getInt(2) == 0

                    if (!hidden) {
                        return programId
                    }
                    val rowsDeleted =
                        activity.contentResolver.delete(
                            TvContract.buildPreviewProgramUri(programId),
                            null,
                            null
                        )
                    if (rowsDeleted > 0) {
                        LimeLog.logger.info("Preview program has been deleted")
                    } else {
                        LimeLog.logger.warning("Preview program has not been deleted")
                    }
                }
            }
        }
        return null
    }

    fun height(text: String, style: TextStyle): Int {
        val measurer = delegate as TextMeasurer
        return measurer.measure(text, style).size.height
    }

    /**
     * When the pacing scope changes, the status is kept but the lifetime token is replaced.
     * Holders of the old token can detect the change by identity.
     */
    @Synchronized
    fun invalidateIfDifferent(status: PolarisSessionStatus) {

        val incomingScope = FramePacingPolicy.scope(status)
        val currentScope = FramePacingPolicy.scope((delegate as FrameSubmissionScopeObservation).status)
        if (incomingScope != currentScope) {

            val observation = (delegate as FrameSubmissionScopeObservation)
            delegate = FrameSubmissionScopeObservation(
                status = observation.status,
                lifetime = Any()
            )
        }
    }

    fun isAndroidTV(): Boolean {
        val pm = (delegate as NovaActivity).packageManager
        return pm.hasSystemFeature("android.software.leanback")
    }

    fun isBusy(): Boolean {
        // Any phase other than IDLE counts as busy.
        return (delegate as HostSleepSequence.Phase) != HostSleepSequence.Phase.IDLE
    }

    override fun launchIo(name: String, block: suspend () -> Unit) {
        (delegate as NovaLibraryActivity).lifecycleScope.launch(Dispatchers.IO) {
            block()
        }
    }

    override fun notifyComputerAdded(computer: MdnsComputer) {
        when (classId) {
            13 -> {
                val service = delegate as ComputerManagerService
                val port = computer.port
                val details = ComputerDetails()

                val localAddr = computer.localAddr
                if (localAddr != null) {
                    details.localAddress = ComputerDetails.AddressTuple(localAddr.hostAddress, port)

                    // The external address is only looked up when the local address is IPv4.
                    if (localAddr is Inet4Address) {
                        service.populateExternalAddress(details)
                    }
                }

                val v6Addr = computer.v6Addr
                if (v6Addr != null) {
                    details.ipv6Address = ComputerDetails.AddressTuple(v6Addr.hostAddress, port)
                }

                try {
                    if (!service.addComputerBlocking(details)) {
                        LimeLog.logger.warning("Auto-discovered PC failed to respond: $details")
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Restores the interrupt flag so callers further up still see the
                    // interruption.
                    Thread.currentThread().interrupt()
                }
            }
            else -> {
                val service = delegate as DiscoveryService
                // Events are dropped while no listener is bound.
                val listener = service.boundListener ?: return
                listener.notifyComputerAdded(computer)
            }
        }
    }

    override fun notifyComputerUpdated(details: ComputerDetails) {
        val viewModel = delegate as PcViewModel
        viewModel.viewModelScope.launch {
            viewModel.addOrUpdateComputer(details)
        }
    }

    override fun notifyDiscoveryFailure(e: RuntimeException) {
        when (classId) {
            13 -> {
                LimeLog.logger.severe("mDNS discovery failed")
                e.printStackTrace()
            }
            else -> {
                val service = delegate as DiscoveryService
                val listener = service.boundListener ?: return
                listener.notifyDiscoveryFailure(e)
            }
        }
    }

    @Synchronized
    fun observe(status: PolarisSessionStatus) {

        val incomingScope = FramePacingPolicy.scope(status)
        val currentScope = FramePacingPolicy.scope((delegate as FrameSubmissionScopeObservation).status)

        // The lifetime object survives status updates within one scope and is replaced only when
        // the scope differs.
        val stableLifetime = if (incomingScope == currentScope) {
            (delegate as FrameSubmissionScopeObservation).lifetime
        } else {
            Any()
        }
        delegate = FrameSubmissionScopeObservation(status, stableLifetime)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val transientBottomBar = delegate as BaseTransientBottomBar<*>
        transientBottomBar.extraBottomMarginWindowInset = insets.getSystemWindowInsetBottom()
        transientBottomBar.extraLeftMarginWindowInset = insets.getSystemWindowInsetLeft()
        transientBottomBar.extraRightMarginWindowInset = insets.getSystemWindowInsetRight()
        transientBottomBar.updateMargins()
        // Insets are returned unconsumed, so views further down still receive them.
        return insets
    }

    fun onFailure(call: RealCall, e: IOException) {
        val continuation = delegate as CancellableContinuationImpl<*>
        // Resumes only while active, so a cancelled or already resumed continuation is not resumed
        // again.
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override suspend fun onMain(block: () -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }

    fun onPreviewError() {
        // The running check and the message send happen under LOCK, so no failure message is
        // posted once other code holding LOCK has cleared running.
        synchronized((delegate as DecoderThread).LOCK) {
            val thread = delegate as DecoderThread
            if (thread.running) {
                (thread.handler as Handler).obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    override fun postDelayed(delayMillis: Long, function: () -> Unit) {
        (delegate as NovaLibraryActivity).window.decorView.postDelayed(`NovaSurfaces$$ExternalSyntheticLambda8`(function, 9), delayMillis)
    }

    /**
     * Elapsed time is in seconds, clamped to 0..1, so progress is full after one second. For
     * example, 500 ms gives 0.5, and a null start gives 0.
     */
    fun progress(now: Long): Float {
        val startedAt = delegate as Long?
        if (startedAt != null) {
            var elapsedSeconds = (now - startedAt) / 1000.0f
            if (elapsedSeconds < 0) elapsedSeconds = 0f
            return elapsedSeconds.coerceIn(0f, 1f)
        }
        return 0f
    }

    fun set(key: String, value: String?) {
        val provider = delegate as SavedStateHandle
        val liveDatas = provider.liveDatas
        val impl = provider.impl
        // A null value removes the key from every backing map and from liveDatas rather than
        // storing null.
        if (value == null) {
            (impl.url as LinkedHashMap<String, Any?>).remove(key)
            (impl.headers as LinkedHashMap<String, Any?>).remove(key)
            (impl.body as LinkedHashMap<String, Any?>).remove(key)
            if (liveDatas.remove(key) == null) {
                return
            }
            `HttpUrl$$ExternalSyntheticBUOutline0`.`m$1`()
            return
        }

        val acceptable = SavedStateHandleImpl_androidKt.ACCEPTABLE_CLASSES
        // Only values of a class listed in ACCEPTABLE_CLASSES can be saved. Any other type throws
        // IllegalArgumentException.
        for (cls in acceptable) {
            if ((cls as java.lang.Class<*>).isInstance(value)) {

                // The live data is updated before the stored value, and keys without live data are
                // simply stored.
                val liveData = liveDatas[key] as? MutableLiveData<Any?>
                liveData?.setValue(value)
                impl[key] = value
                return
            }
        }
        throw java.lang.IllegalArgumentException("Can't put value with type ${(value as java.lang.Object).getClass()} into saved state")
    }

    fun get(resId: Int, vararg args: Any?): String {
        val resources = delegate as Resources
        return resources.getString(resId, *Arrays.copyOf(args, args.size))
    }

    companion object {
        @JvmStatic
        fun parseDecodingTime(value: String?): Float {
            // Everything except digits and dots is stripped, so "12.5 ms" gives 12.5. Null, empty
            // or unparsable text gives Float.MAX_VALUE.
            if (value != null) {
                return try {
                    val pattern = Pattern.compile("[^0-9.]")
                    val matcher = pattern.matcher(value)
                    val cleanString = matcher.replaceAll("")
                    cleanString.toFloat()
                } catch (e: Exception) {
                    Float.MAX_VALUE
                }
            }
            return Float.MAX_VALUE
        }

 @JvmStatic
 fun readLogArray(context: Context): JSONArray {
 val file = File(context.filesDir, "performance_log.json")
 if (!file.exists()) {
 return JSONArray()
 }
         // A read or parse failure is treated like a missing file, and an empty array is returned.
         return try {
             FileInputStream(file).use { fis ->
                 val buffer = ByteArray(file.length().toInt())
                 fis.read(buffer)
                 val jsonString = String(buffer, StandardCharsets.UTF_8)
                 JSONArray(jsonString)
             }
         } catch (e: Exception) {
            Log.w("PerformanceDataTracker", "Invalid log file, starting fresh")
            JSONArray()
        }
    }

 @JvmStatic
 fun writeLogArray(context: Context, array: JSONArray) {
 val file = File(context.filesDir, "performance_log.json")
 try {
 // Replaces the whole file. Failures are logged and not thrown.
 FileOutputStream(file).use { fos ->
 fos.write(array.toString().toByteArray(StandardCharsets.UTF_8))
 }
} catch (e: Exception) {
 Log.e("PerformanceDataTracker", "Failed to write log file: ${e.message}")
}
}
}
    /**
     * Blocks run one at a time under the mutex held in delegate.
     */
    suspend fun commit(block: suspend () -> Any?): Any? {
        return (delegate as MutexImpl).withLock {
            block()
        }
    }
}
