/*
 * Finds key-value pairs with one regex and masks the value when the caller's predicate accepts the
 * key, keeping the quotes and separator.
 */
package com.calmerix.nova.diagnostics

/** Hides the values of identifying keys (`key=value`, `key: value`, `"key":"value"`) in diagnostics text. */
object DiagnosticsRedaction {
    private val PAIR = Regex("""(["']?)([A-Za-z][\w.-]*)\1(\s*[:=]\s*)("[^"\n]*"|'[^'\n]*'|[^\s,;&}\]]+)""")

    fun redact(text: String, isIdentityName: (String) -> Boolean): String =
        PAIR.replace(text) { m ->
            val (quote, key, separator, value) = m.destructured
            if (!isIdentityName(key)) m.value
            else {
                // A quoted value stays quoted: "token": "abc" becomes "token": "[redacted]", while
                // id=42 becomes id=[redacted].
                val open = value.firstOrNull()?.takeIf { it == '"' || it == '\'' }?.toString().orEmpty()
                "$quote$key$quote$separator$open[redacted]$open"
            }
        }
}
