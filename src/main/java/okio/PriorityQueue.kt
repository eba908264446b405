/*
 * Parses JSON text by recursive descent. value looks at the next non-space character and hands off
 * to the object, array, string, literal or number branch, and each branch moves the shared read
 * position past what it consumed. Objects and arrays call value again for each member, so nesting
 * is followed by recursion. Syntax errors are raised through require as IllegalArgumentException,
 * and a bad number through checkNotNull as IllegalStateException, with the position in the
 * message.
 */
package okio

import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's strict JSON reader, which the optimized build kept under this name (GameLambda58 case 6
 * reads the doctor explanation reply with it): [array] is the text, [size] the read position;
 * [value] reads one JSON value (objects and arrays as org.json's), [space] skips white space.
 * Anything that is not RFC 8259 JSON throws.
 */
class PriorityQueue(text: String) {
    @JvmField val array: Any? = text
    @JvmField var size = 0
    private val text = text

    /**
     * Skips only the four JSON white-space characters, and stops at the end of the text without
     * throwing.
     */
    fun space() {
        while (size < text.length && text[size] in " \t\r\n") size++
    }

    /**
     * White space before c is skipped here, so callers need not call space first; a missing or
     * different character throws.
     */
    private fun take(c: Char) {
        space()
        require(size < text.length && text[size] == c) { "Expected $c at $size" }
        size++
    }

    fun value(depth: Int): Any? {
        space()
        require(size < text.length) { "Value expected" }
        // JSON null becomes JSONObject.NULL rather than null, because org.json drops a key that is
        // put with a null value.
        return when (val c = text[size]) {
            '{' -> JSONObject().also { json ->
                size++
                space()
                // An object closed right after its brace, as in {} or { }, ends with nothing put.
                if (text.getOrNull(size) == '}') size++ else {
                    do {
                        val key = string()
                        take(':')
                        // A repeated key is put again, so its later value replaces the earlier
                        // one.
                        json.put(key, value(depth + 1))
                        space()
                        // The position moves past the separator even when it is wrong or the text
                        // has ended (getOrNull gives null), but require then throws.
                        val end = text.getOrNull(size++)
                        require(end == ',' || end == '}') { "Expected , or }" }
                    } while (end == ',')
                }
            }
            '[' -> JSONArray().also { list ->
                size++
                space()
                if (text.getOrNull(size) == ']') size++ else {
                    do {
                        list.put(value(depth + 1))
                        space()
                        val end = text.getOrNull(size++)
                        require(end == ',' || end == ']') { "Expected , or ]" }
                    } while (end == ',')
                }
            }
            '"' -> string()
            't' -> literal("true", true)
            'f' -> literal("false", false)
            'n' -> literal("null", JSONObject.NULL)
            else -> {
                require(c == '-' || c.isDigit()) { "Unexpected $c at $size" }
                // find searches forward from size, so a match is taken only if it begins exactly
                // at size. The regex stops at the first character it cannot take: for -01 it
                // matches -0, and the leftover 1 then fails the caller's separator check.
                val match = checkNotNull(NUMBER.find(text, size)?.takeIf { it.range.first == size }) { "Bad number at $size" }
                size = match.range.last + 1
                val number = match.value
                // Traced: 12.5e3 gives the Double 12500.0, 42 the Int 42, 3000000000 a Long, and
                // 99999999999999999999, too large for a Long, the Double 1.0E20.
                if (number.any { it == '.' || it == 'e' || it == 'E' }) number.toDouble()
                else number.toLongOrNull()?.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it } ?: number.toDouble()
            }
        }
    }

    private fun literal(word: String, value: Any): Any {
        // Only the exact word is checked; what follows it is left to the caller, as with the
        // separator check after a member.
        require(text.startsWith(word, size)) { "Expected $word at $size" }
        size += word.length
        return value
    }

    private fun string(): String {
        take('"')
        val out = StringBuilder()
        while (true) {
            require(size < text.length) { "Unterminated string" }
            val c = text[size++]
            // An escape cut off by the end of the text gives null from getOrNull and ends in the
            // Bad escape branch.
            when {
                c == '"' -> return out.toString()
                // JSON requires raw characters below U+0020 to be escaped, so one found inside a
                // string throws.
                c < ' ' -> throw IllegalArgumentException("Control character in string")
                c != '\\' -> out.append(c)
                else -> when (val e = text.getOrNull(size++)) {
                    '"', '\\', '/' -> out.append(e)
                    'b' -> out.append('\b')
                    'f' -> out.append('\u000c')
                    'n' -> out.append('\n')
                    'r' -> out.append('\r')
                    't' -> out.append('\t')
                    'u' -> {
                        require(size + 4 <= text.length) { "Bad escape" }
                        val hex = text.substring(size, size + 4)
                        require(hex.all { it.digitToIntOrNull(16) != null }) { "Bad escape" }
                        out.append(hex.toInt(16).toChar())
                        size += 4
                    }
                    else -> throw IllegalArgumentException("Bad escape at $size")
                }
            }
        }
    }

    private companion object {
        val NUMBER = Regex("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")
    }
}
