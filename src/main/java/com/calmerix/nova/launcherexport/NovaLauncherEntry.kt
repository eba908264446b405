package com.calmerix.nova.launcherexport

import java.text.Normalizer
import java.util.Locale
import java.util.UUID

/**
 * Nova's launcher entry format: one `[key] value` pair per line.
 *
 * Blank lines and lines starting with `#` are skipped. An entry must name its
 * host through `host_uuid` or `host_name`.
 */
object NovaLauncherEntry {
    // A line is `[key]`, optionally followed by blanks and a value; keys are
    // 1 to 32 characters of A–Z, a–z, 0–9 and _.
    val LINE = Regex("""^\[([A-Za-z0-9_]{1,32})](?:[ \t]+(.*))?$""")

    /** Returns the canonical form of a 36-character UUID, or null if [raw] is not one. */
    fun normalizeUuid(raw: String?): String? {
        // Trimming first lets surrounding blanks pass, but the length check still demands exactly
        // 36 characters.
        val value = raw?.trim() ?: return null
        if (value.length != 36) {
            return null
        }

        return try {
            // fromString also accepts short groups, so only input that round-trips to the same
            // text passes; the result is lowercase.
            UUID.fromString(value).toString().takeIf { it.equals(value, ignoreCase = true) }
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    /**
     * Normalize text to a single line.
     *
     * The text is NFC-composed; control characters, line breaks, invisible
     * direction marks and runs of whitespace collapse to single spaces, with
     * leading and trailing whitespace removed. The result cannot contain line
     * breaks and always fits the 200-character limit.
     */
    fun singleLine(raw: String): String {
        val composed = Normalizer.normalize(raw, Normalizer.Form.NFC)
        val chars = StringBuilder(composed.length)
        var pendingSpace = false
        var index = 0

        while (index < composed.length) {
            val char = composed[index]

            val separator =
                Character.isISOControl(char) ||
                Character.isWhitespace(char) || // Spaces, tabs and line breaks
                char == '\u2028' || char == '\u2029' || // Line and paragraph separator
                char == '\uFEFF' || // Byte order mark
                char == '\u200E' || char == '\u200F' || // Invisible directional marks
                char in '\u202A'..'\u202E' || char in '\u2066'..'\u2069' // Directional embedding

            if (separator) {
                // A separator before any kept character never yields a space, and a trailing one
                // is dropped, so no edge spaces appear.
                pendingSpace = chars.isNotEmpty()
            } else {
                if (pendingSpace) {
                    chars.append(' ')
                    pendingSpace = false
                }
                chars.append(char)
            }
            index++
        }

        // Only the 200-unit cap applies here; bytes are unlimited.
        return truncate(chars.toString().trim(), maxChars = 200, maxBytes = Int.MAX_VALUE).trimEnd()
    }

    /**
     * Build an entry filename base.
     *
     * Reduces the text to a single line, replaces path and reserved filename
     * characters with spaces, collapses whitespace to single spaces, removes
     * leading dots and whitespace, caps the length at [maxChars] characters /
     * [maxBytes] UTF-8 bytes, removes trailing dots and whitespace, and avoids
     * Windows device names by adding an underscore right after them.
     */
    fun fileBaseName(raw: String, maxChars: Int = 100, maxBytes: Int = 160): String {
        val clean = singleLine(raw)
            .replace(Regex("""[\\/:*?"<>|]"""), " ")
            .replace(Regex("""\s+"""), " ")
            .trim()
            .replace(Regex("""^[.\s]+"""), "")

        // Cutting can expose a trailing dot or blank, so they are stripped after the cut.
        val capped = truncate(clean, maxChars, maxBytes)
            .replace(Regex("""[.\s]+$"""), "")
        // The device check uses the text before the first dot. For example, "con.txt" becomes
        // "con_.txt".
        val stem = capped.substringBefore('.').trimEnd()
        val name = if (stem.uppercase() in RESERVED_DOS_NAMES) {
            stem + "_" + capped.substring(stem.length)
        } else {
            capped
        }
        // Input made only of separators, dots or reserved characters falls back to "Game".
        return name.ifEmpty { "Game" }
    }

    val RESERVED_DOS_NAMES = setOf(
        "CON", "PRN", "AUX", "NUL",
        "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
        "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
    )

    /**
     * Filename bases to try in order: the game title, then the title with the
     * host name (or "PC"), then numbered variants of that.
     */
    fun candidateBaseNames(game: NovaLauncherGame, hostName: String): Sequence<String> = sequence {
        val base = fileBaseName(game.name)
        yield(base)
        // The host label gets a tighter cap, so the suffix stays short beside a long title.
        val hostLabel = if (hostName.isBlank()) null else fileBaseName(hostName, maxChars = 40, maxBytes = 60)
        val withHost = "$base (${hostLabel ?: "PC"})"
        yield(withHost)
        // In total there are 100 candidates. For example, "Halo" and "Desk" give "Halo", "Halo
        // (Desk)", then "Halo (Desk) (2)" through "(99)".
        for (number in 2 until 100) {
            yield("$withHost ($number)")
        }
    }

    /** Cut [value] to at most [maxChars] UTF-16 units and [maxBytes] UTF-8 bytes without splitting a code point. */
    fun truncate(value: String, maxChars: Int, maxBytes: Int): String {
        var characterCount = 0
        var byteCount = 0
        var index = 0

        while (index < value.length) {
            val codePoint = Character.codePointAt(value, index)
            val charCount = Character.charCount(codePoint)
            val encodedBytes =
                when {
                    codePoint < 0x80 -> 1
                    codePoint < 0x800 -> 2
                    codePoint < 0x10000 -> 3
                    else -> 4
                }
            // Stops at the first code point that does not fit whole. For example, an emoji is 2
            // units and 4 bytes, and "é" is 1 unit and 2 bytes.
            if (characterCount + charCount > maxChars || byteCount + encodedBytes > maxBytes) {
                break
            }
            characterCount += charCount
            byteCount += encodedBytes
            index += charCount
        }
        // characterCount counts UTF-16 units, so it is a valid end index.
        return value.substring(0, characterCount)
    }

    /** Append one line `[key] value` ending with `\n` to the builder. Skips if the value is empty */
    fun line(builder: StringBuilder, key: String, value: String) {
        if (value.isNotEmpty()) {
            builder.append('[').append(key).append("] ").append(value).append('\n')
        }
    }

    /**
     * The result of parsing one launcher entry.
     *
     * Keys are normalized with ROOT lowercase. Keys with an empty value are
     * not stored. Unknown keys are kept. A key repeated more than once is
     * invalid.
     */
    sealed interface Parsed {
        data class Entry(val values: LinkedHashMap<String, String>) : Parsed
        data class Invalid(val reason: String) : Parsed
    }

    /** Parse the text of a launcher entry. */
    fun parse(text: String): Parsed {
        // The limit is counted in UTF-16 units, not bytes, and is checked before anything else.
        if (text.length > 16 * 1024) {
            return Parsed.Invalid("too large")
        }

        val content = text.removePrefix("\uFEFF") // Ignore a UTF-8 BOM, if present
        val lines = content.split('\n')
        // Blank and comment lines count too, and a final newline adds one empty line.
        if (lines.size > 64) {
            return Parsed.Invalid("too many lines")
        }

        val values = LinkedHashMap<String, String>()
        for ((index, raw) in lines.withIndex()) {
            val line = raw.removeSuffix("\r").trim()
            if (line.isEmpty() || line.startsWith("#")) {
                continue
            }

            val match = LINE.matchEntire(line)
                ?: return Parsed.Invalid("line ${index + 1} is not [key] value")
            // Keys differing only in case count as the same key.
            val key = match.groupValues[1].lowercase(Locale.ROOT)
            val value = match.groupValues[2].trim()
            if (value.any { it.isISOControl() && it != '\t' }) {
                return Parsed.Invalid("line ${index + 1} has a control character")
            }
            // Only stored keys are checked, so a key first given an empty value may appear again.
            if (key in values) {
                return Parsed.Invalid("$key is repeated")
            }
            if (value.isNotEmpty()) {
                values[key] = value
            }
        }

        // A host key with an empty value is not stored and does not satisfy this.
        if ("host_uuid" !in values && "host_name" !in values) {
            return Parsed.Invalid("names no host")
        }
        return Parsed.Entry(values)
    }

    /** An entry's identity: the host, the app's UUID if it has one, and the app id. */
    data class Identity(val hostUuid: String, val appUuid: String?, val appId: Int)

}
