package com.calmerix.nova.diagnostics

import java.io.Closeable
import java.io.RandomAccessFile
import java.util.regex.Pattern

/**
 * Helpers for exporting the log tail that belongs to a diagnostics moment, and the patterns
 * used to scrub identifying data out of it.
 */
object NovaMomentLog {
    /** Generation file names are exactly `nova.log.<digits>`. */
    val GENERATION = Pattern.quote("nova.log").let { Regex("^$it\\.(\\d+)\$") } // lint:allow: name-style

    /** Key name fragments that mark a value as identifying. */
    val IDENTITY_NAME_PARTS = listOf(
        "sessionid", "sessiontoken", "uniqueid", "rikey", "cert", "pairing", "challenge", "salt",
        "uuid", "commandkey", "ownerid", "deviceid", "serverid",
    )

    /** Key name endings that mark a value as identifying. */
    val IDENTITY_NAME_ENDINGS = listOf("address", "addr", "hostname", "host", "ssid")

    /** Key names that are identifying as a whole. */
    val IDENTITY_NAME_EXACT = setOf("ip", "mac", "pin", "pcname", "computername", "servername")

    /** A PEM block, up to its END line or the end of the text when that line is missing. */
    val PEM = Regex("""-----BEGIN [A-Z ]+-----[\s\S]*?(-----END [A-Z ]+-----|$)""")

    /** Scheme (group 1) and host (group 2) of a URL, skipping any user info. */
    val URL_HOST = Regex("""\b((?:https?|wss?|rtsp)://)(?:[^\s/@]+@)?(\[[^\]\s]+\]|[^\s/:?#]+)""")

    val UUID = Regex("""\b[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\b""")

    /**
     * Mixed separators also match, as in aa:bb-cc:dd-ee:ff.
     */
    val MAC = Regex("""\b(?:[0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}\b""")

    /** Anything shaped like an IPv6 address, optionally with a zone id. */
    val IPV6_CANDIDATE = Regex("""(?<![0-9A-Fa-f:.])(?:[0-9A-Fa-f]{0,4}:){2,7}[0-9A-Fa-f]{0,4}(?:%[A-Za-z0-9]+)?(?![0-9A-Fa-f:])""")

    /**
     * The guards keep longer dotted runs such as 1.2.3.4.5 from matching. Octets above 255 are not
     * rejected.
     */
    val IPV4 = Regex("""(?<![\d.])(?:\d{1,3}\.){3}\d{1,3}(?![\d.])""")

    /** Host names under private or local-only DNS suffixes. */
    val PRIVATE_DNS = Regex("""\b[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\.(?:ts\.net|local|lan|home\.arpa|internal|localdomain|home)\b""")

    /**
     * Hyphenated UUIDs are not caught here, since a hyphen breaks the hex run.
     */
    val LONG_HEX = Regex("""\b[0-9A-Fa-f]{32,}\b""")

    /** Paths under user or device storage directories. */
    val PRIVATE_PATH = Regex("""(?<![\w.])(?:/(?:home|Users|var/home|run/media|media|mnt|storage|sdcard|data/user(?:_de)?|data/data|data/media|data/local)(?:/[^\s"'<>|]*)?)""")

    /** Windows user profile paths. */
    val WINDOWS_USER_PATH = Regex("""\b[A-Za-z]:\\(?:Users|Documents and Settings)\\[^\s"'<>|]*""")

    /**
     * A log generation opened when the moment was marked: [end] is its length at that time and
     * [fingerprint] the bytes just before [end], used to check that it was not replaced since.
     */
    class Held(val raf: RandomAccessFile, val end: Long, val fingerprint: ByteArray)

    /** The log generations held open for a moment; [close] releases them. */
    class Marked : Closeable {
        // Null when nothing is held or after close. copyRaw then returns empty bytes with neither
        // flag set.
        var held: ArrayList<Held>? = null

        /**
         * Reads up to 64 KiB from the held generations, each up to its recorded end; the first
         * held generation's bytes come last. A generation that is now shorter than its end, whose
         * fingerprint no longer matches, or that cannot be read is skipped and sets [Copied.changed].
         * [Copied.truncated] is set when nonempty bytes did not fit into the budget.
         */
        fun copyRaw(): Copied {
            val mark = held ?: return Copied(ByteArray(0), truncated = false, changed = false)
            val parts = ArrayList<ByteArray>()
            var truncated = false
            var changed = false
            var budget = 65536L
            for ((i, m) in mark.withIndex()) {
                // After the budget is spent, remaining generations only matter for whether
                // anything nonempty was left out.
                if (budget <= 0) {
                    // Even if an earlier generation spent the budget exactly, the tail counts as
                    // truncated when any later generation had bytes before the moment.
                    if (!truncated) truncated = mark.drop(i).any { it.end > 0 }
                    break
                }
                try {
                    // A file shorter than its recorded end was rotated or rewritten, so the bytes
                    // it had at the moment are gone.
                    if (m.raf.length() < m.end) { changed = true; continue }
                    val print = m.fingerprint
                    // The probe covers the bytes just before end. With an end shorter than the
                    // fingerprint the probe is shorter too, so contentEquals fails on length.
                    val probe = ByteArray(minOf(m.end, print.size.toLong()).toInt())
                    m.raf.seek(m.end - probe.size)
                    m.raf.readFully(probe)
                    if (!print.contentEquals(probe)) { changed = true; continue }
                    // Example: budget 65536 and end 100000 give n = 65536, so bytes 34464 until
                    // 100000 are read and truncated is set.
                    val n = minOf(m.end, budget).toInt()
                    val chunk = ByteArray(n)
                    if (n < m.end) truncated = true
                    m.raf.seek(m.end - n) // reading against `end`, not EOF: appends must not surface here
                    m.raf.readFully(chunk)
                    parts.add(0, chunk) // prepend, so later generations come first in the copy
                    // Once budget reaches zero, the next iteration stops reading and only checks
                    // what was left out.
                    budget -= n
                } catch (_: Exception) {
                    // A failed read leaves this generation out and marks the tail as changed.
                    changed = true
                }
            }
            var total = 0
            for (p in parts) total += p.size
            val out = ByteArray(total)
            var at = 0
            for (p in parts) { p.copyInto(out, at); at += p.size }
            return Copied(out, truncated, changed)
        }

        @Synchronized
        override fun close() {
            // Close failures are swallowed so that every held file still gets its close attempt.
            held?.forEach { try { it.raf.close() } catch (_: Throwable) {} }
            held = null
        }

        class Copied(val bytes: ByteArray, val truncated: Boolean, val changed: Boolean) {
            override fun equals(other: Any?): Boolean = other is Copied &&
                bytes.contentEquals(other.bytes) &&
                truncated == other.truncated && changed == other.changed
            override fun hashCode(): Int = ((bytes.contentHashCode() * 31 + truncated.hashCode()) * 31 + changed.hashCode())
            override fun toString(): String =
                "Copied(bytes=${bytes.contentToString()}, truncated=$truncated, changed=$changed)"
        }
    }

    data class Tail(
        val text: String,
        /** Bytes of [text] itself, which can differ from the raw [bytesRead]. */
        val bytes: Int,
        val lines: Int,
        val truncated: Boolean,
        val bytesRead: Int,
        /**
         * The live file no longer held the moment's bytes when read, so [text] may join lines
         * from different generations. Distinct from [truncated], which means the tail left out
         * older bytes.
         */
        val changedSinceMoment: Boolean,
    ) {
        companion object {
            /**
             * An empty tail with no flags set.
             */
            val EMPTY = Tail("", 0, 0, false, 0, changedSinceMoment = false)
        }
    }

    /** A key name marks its value as identifying, compared in lower case without separators. */
    fun isIdentityName(name: String): Boolean = com.calmerix.nova.ShowThemePickerFunction(1, this, NovaMomentLog::class.java,
        "isIdentityName", "isIdentityName(Ljava/lang/String;)Z", 0, 0, 12).invoke(name) as Boolean
}
