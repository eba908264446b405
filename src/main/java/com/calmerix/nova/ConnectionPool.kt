/*
 * Bundles unrelated helpers behind one class, and each method casts the untyped delegate to the
 * type its role needs. Those roles are Android TV preview channels and programs, mDNS discovery
 * callbacks, text height measurement, progress timing, resource string formatting, a JSON
 * performance log on disk and mutex-serialized blocks. The constructor fixes classId and the
 * delegate, and the callers must pair them correctly, because only the two discovery callbacks
 * branch on classId. A method called on an instance holding a delegate of another type fails its
 * cast at runtime. The companion functions need no instance and share one log file in the app's
 * files directory.
 */
package com.calmerix.nova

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
import android.util.Log
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.viewModelScope
import com.calmerix.nova.computers.ComputerManagerListener
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.discovery.DiscoveryService
import com.calmerix.nova.manager.HostSleepSequence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.mdns.MdnsComputer
import com.calmerix.nova.nvstream.mdns.MdnsDiscoveryListener
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ServerHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * Implements both listener interfaces on one type. The added and failure callbacks route by
 * classId, while notifyComputerUpdated always expects a PcViewModel delegate.
 */
class ConnectionPool : ComputerManagerListener,
    MdnsDiscoveryListener {

    // Selects which of the merged roles this instance serves
    val classId: Int

    /**
     * Mutable and untyped. Every method reads it with an unchecked `as` cast, so a mismatched type
     * throws ClassCastException at the call. progress() is the exception, since it accepts null
     * through `as Long?`.
     */
    var delegate: Any? = null

    /**
     * Stores the private SharedPreferences named wake_mac_overrides as the delegate and fixes
     * classId at 14.
     */
    constructor(wrapper: ContextWrapper) {
        classId = 14
        delegate = wrapper.getSharedPreferences("wake_mac_overrides", Context.MODE_PRIVATE)
    }

    /**
     * General form: nothing checks that the given delegate matches the role implied by classId.
     */
    constructor(classId: Int, delegate: Any?) {
        this.classId = classId
        this.delegate = delegate
    }

    /**
     * Pairs classId 26 with the TextMeasurer that height() casts the delegate to.
     */
    constructor(delegate: TextMeasurer) {
        classId = 26
        this.delegate = delegate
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
            // The shortcut intent from ServerHelper is stored as an intent-scheme URI string,
            // which is the form the app link column holds.
            channel.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))

            // The uuid lookup is what makes repeated calls for the same PC update one channel
            // instead of inserting duplicates.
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

                // The new row id comes from the returned content URI and is needed to build the
                // logo URI below.
                channelId = ContentUris.parseId(channelUri)
                val pcIcon: Drawable = activity.resources.getDrawable(R.drawable.ic_channel)
                // The logo is square: tv_channel_logo_width is used for both sides.
                val bitmap = Bitmap.createBitmap(
                    activity.resources.getDimensionPixelSize(R.dimen.tv_channel_logo_width),
                    activity.resources.getDimensionPixelSize(R.dimen.tv_channel_logo_width),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // The icon is stretched to fill the whole bitmap, whatever its own aspect ratio.
                pcIcon.setBounds(0, 0, canvas.width, canvas.height)
                pcIcon.draw(canvas)
                try {
                    val logoUri: Uri = TvContract.buildChannelLogoUri(channelId)
                    // The provider may return no stream, in which case no logo is written but the
                    // bitmap is still recycled by the finally block.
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

    /**
     * Scans every channel row visible to the app. Projection order fixes the column indices, with
     * 0 as the row id and 1 as the internal provider id.
     */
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

        // use closes the cursor on every exit, including the early returns inside the block.
        cursor.use {
            if (it.count == 0) {
                return null
            }
            // Returns the id of the first channel whose internal provider id equals uuid. A null
            // cursor, an empty table, or no match gives null.
            while (it.moveToNext()) {
                // Kotlin == is null-safe, so a null uuid matches a row whose provider id is also
                // null.
                if (uuid == it.getString(1)) {
                    return it.getLong(0)
                }
            }
        }
        return null
    }

    /**
     * Looks up the preview program for providerId within one channel. The projection indices are 0
     * for the id, 1 for the provider id and 2 for the browsable flag.
     */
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
                    // The delete result only chooses between two log messages. Either way the loop
                    // moves on to the next row.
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

    /**
     * Measures with the measurer's default constraints and returns the laid-out height in pixels
     * as a Float.
     */
    fun height(text: String, style: TextStyle): Float {
        val measurer = delegate as TextMeasurer
        return measurer.measure(text, style).size.height.toFloat()
    }

    /**
     * Needs a NovaActivity delegate for its package manager. createTvChannel calls it before
     * touching the TV provider.
     */
    fun isAndroidTV(): Boolean {
        val pm = (delegate as NovaActivity).packageManager
        return pm.hasSystemFeature("android.software.leanback")
    }

    fun isBusy(): Boolean {
        // Any phase other than IDLE counts as busy.
        return (delegate as HostSleepSequence.Phase) != HostSleepSequence.Phase.IDLE
    }

    /**
     * With classId 13, a ComputerDetails is built from the mDNS result and added to the manager.
     * Any other classId forwards the event unchanged.
     */
    override fun notifyComputerAdded(computer: MdnsComputer) {
        when (classId) {
            13 -> {
                val service = delegate as ComputerManagerService
                val port = computer.port
                val details = ComputerDetails()

                val localAddr = computer.localAddr
                if (localAddr != null) {
                    // The local and IPv6 tuples share the single advertised port. Either address
                    // may be absent, leaving that field unset.
                    details.localAddress = ComputerDetails.AddressTuple(localAddr.hostAddress, port)

                    // The external address is only looked up when the local address is IPv4.
                    if (localAddr is Inet4Address) {
                        // Runs on the same details object after localAddress has been filled in.
                        service.populateExternalAddress(details)
                    }
                }

                val v6Addr = computer.v6Addr
                if (v6Addr != null) {
                    details.ipv6Address = ComputerDetails.AddressTuple(v6Addr.hostAddress, port)
                }

                try {
                    // A false result only produces a warning, and no retry happens here.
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

    /**
     * Ignores classId. The update runs in a coroutine on viewModelScope, so this returns at once
     * and the work is cancelled along with that scope.
     */
    override fun notifyComputerUpdated(details: ComputerDetails) {
        val viewModel = delegate as PcViewModel
        viewModel.viewModelScope.launch {
            viewModel.addOrUpdateComputer(details)
        }
    }

    /**
     * For classId 13 the failure is only logged. Otherwise it is forwarded to the bound listener,
     * if there is one.
     */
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

    /**
     * Elapsed time is in seconds, clamped to 0..1, so progress is full after one second. For
     * example, 500 ms gives 0.5, and a null start gives 0.
     */
    fun progress(now: Long): Float {
        val startedAt = delegate as Long?
        if (startedAt != null) {
            // Start and now must share a unit of milliseconds. For example, start 1000 and now
            // 2300 give 1.3, which is clamped to 1, and a now earlier than the start gives a
            // negative value, which becomes 0.
            var elapsedSeconds = (now - startedAt) / 1000.0f
            if (elapsedSeconds < 0) elapsedSeconds = 0f
            return elapsedSeconds.coerceIn(0f, 1f)
        }
        return 0f
    }

    fun get(resId: Int, vararg args: Any?): String {
        val resources = delegate as Resources
        // Formats with the resource string as the pattern and the copied args as format arguments.
        // An unknown resId makes Resources throw NotFoundException.
        return resources.getString(resId, *Arrays.copyOf(args, args.size))
    }

    companion object {
        @JvmStatic
        fun parseDecodingTime(value: String?): Float {
            // Everything except digits and dots is stripped, so "12.5 ms" gives 12.5. Null, empty
            // or unparsable text gives Float.MAX_VALUE.
            if (value != null) {
                return try {
                    // Signs are stripped too, so "-5 ms" gives 5. Text with several dots such as
                    // "1.2.3" fails toFloat and gives Float.MAX_VALUE.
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
 // The same file name is used by writeLogArray, so both functions work on one file in the app's
 // private files directory.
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
                 // A JSONException from malformed content falls into the catch below.
                 JSONArray(jsonString)
             }
         } catch (e: Exception) {
            Log.w("PerformanceDataTracker", "Invalid log file, starting fresh")
            JSONArray()
        }
    }

 @JvmStatic
 fun writeLogArray(context: Context, array: JSONArray) {
 // Each call writes the whole array passed in. Callers that append must first read the current
 // array with readLogArray, modify it and write it back.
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
        // withLock suspends until the mutex is free and releases it even when block throws, then
        // returns block's result. The mutex is not reentrant, so calling commit on the same
        // delegate from inside block never completes.
        return (delegate as Mutex).withLock {
            block()
        }
    }
}
