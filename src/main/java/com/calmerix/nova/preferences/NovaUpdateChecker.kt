/*
 * Fetches a JSON release document over HTTP off the main thread, builds a NovaUpdateRelease from
 * it, and reports whether that release is newer than CURRENT_VERSION. checkLatest strips a leading
 * "v" from the tag and passes the result to newer. newer compares the dotted numbers first and
 * only then the suffix after the first '-', through suffixNewer. Network errors, non-200 answers
 * and missing required JSON fields come out of checkLatest as exceptions, not as a result value.
 */
package com.calmerix.nova.preferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * No case here stands for a failure, so a caller learns of one only by catching what checkLatest
 * throws.
 */
sealed interface NovaUpdateCheckResult {
    data class UpdateAvailable(val release: NovaUpdateRelease) : NovaUpdateCheckResult
    data object UpToDate : NovaUpdateCheckResult
}

/** Asks the release server for its latest release and compares it with this build's version. */
object NovaUpdateChecker {
    const val CURRENT_VERSION = "1.5.1-beta.1"

    /** The release server's latest-release document. */
    @JvmField
    var latestReleaseUrl = "https://updates.example/app/releases/latest"

    /**
     * The finally block disconnects even when the status check or the parse throws.
     */
    suspend fun checkLatest(): NovaUpdateCheckResult = withContext(Dispatchers.IO) {
        val connection = URL(latestReleaseUrl).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        val json = try {
            if (connection.responseCode != 200) error("Release server answered ${connection.responseCode}")
            JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
        } finally {
            connection.disconnect()
        }
        val tag = json.getString("tag_name")
        // Takes the first asset whose name ends in ".apk". With no assets array or no such asset,
        // the release's APK name and download URL are null.
        val apk = json.optJSONArray("assets")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.getString("name").endsWith(".apk") } }
        val release = NovaUpdateRelease(tag, tag.removePrefix("v"), json.getString("html_url"), apk?.getString("name"),
            apk?.getString("browser_download_url"), json.optString("body").ifEmpty { null })
        if (newer(release.versionName, CURRENT_VERSION)) NovaUpdateCheckResult.UpdateAvailable(release) else NovaUpdateCheckResult.UpToDate
    }

    /** Compares dotted numbers first; at equal numbers a release without a suffix is newer than one with ("1.5.1" > "1.5.1-beta.1"). */
    fun newer(candidate: String, current: String): Boolean {
        // "1.5.1-beta.1" becomes [1, 5, 1], and a segment that is not a number counts as 0.
        fun parts(v: String) = v.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        val a = parts(candidate); val b = parts(current)
        for (i in 0 until maxOf(a.size, b.size)) {
            // A missing position counts as 0, so "1.5" and "1.5.0" compare equal.
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        val sa = candidate.substringAfter('-', ""); val sb = current.substringAfter('-', "")
        // For "1.5.1" against "1.5.1-beta.1", sa is "" and sb is "beta.1", so the result is true.
        // Two equal versions with no suffix give false.
        return if (sa.isEmpty() || sb.isEmpty()) sa.isEmpty() && sb.isNotEmpty() else suffixNewer(sa, sb)
    }

    private fun suffixNewer(a: String, b: String): Boolean {
        val x = a.split('.'); val y = b.split('.')
        for (i in 0 until minOf(x.size, y.size)) {
            val n = x[i].toIntOrNull(); val m = y[i].toIntOrNull()
            // Number segments compare as numbers ("beta.10" beats "beta.9"), and other segments
            // compare as strings ("rc" beats "beta").
            val c = if (n != null && m != null) n.compareTo(m) else x[i].compareTo(y[i])
            if (c != 0) return c > 0
        }
        // When the shared segments are equal, the longer suffix is newer ("beta.1.1" beats
        // "beta.1"), and identical suffixes give false.
        return x.size > y.size
    }
}
