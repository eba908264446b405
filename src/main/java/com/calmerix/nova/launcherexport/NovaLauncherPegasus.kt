package com.calmerix.nova.launcherexport

import java.util.Locale

/**
 * Helpers for a Pegasus `metadata.pegasus.txt`. Nova rewrites its own
 * collection and the games marked `x-nova-host`; everything else in the
 * file is kept as written.
 */
abstract class NovaLauncherPegasus private constructor() {

    /** One `game:` or `collection:` block. */
    class Entry(val lines: List<String>) {

        /**
         * The value of the first unindented `key: value` line whose key,
         * lowercased, equals [key]. Indented lines are skipped.
         */
        fun value(key: String): String? {
            for (line in lines) {
                val colon = line.indexOf(':')
                // A line with no colon, or a colon at index 0, has no key.
                if (colon <= 0) continue
                // Keys are compared lowercased, so [key] must be lowercase to match.
                if (line.substring(0, colon).trim().lowercase() != key) continue
                if (line[0].isWhitespace()) continue
                // Only the first colon splits, so "file: a:b.iso" gives "a:b.iso".
                return line.substring(colon + 1).trim()
            }
            return null
        }
    }

    /** A Nova game entry; [boxFront] is its box-front file, if any. */
    data class Game(
        val hostUuid: String,
        val appUuid: String,
        val appId: Int,
        val title: String,
        val fileName: String,
        val boxFront: String?,
    )

    companion object {

        /** The comment lines written at the top of the file. */
        val HEADER = listOf(
            "# Games streamed with Nova. Nova rewrites its own collection and the games marked x-nova-host",
            "# when you export again; anything else in this file is kept as written.",
        )

        /** Drops blank lines at the start and the end; blank lines in between are kept. */
        fun trimBlankEdges(lines: List<String>): List<String> {
            // For example, ["", "a", "", "b", " "] becomes ["a", "", "b"].
            val out = lines.dropWhile { it.isBlank() }.toMutableList()
            while (out.isNotEmpty() && out.last().isBlank()) out.removeAt(out.lastIndex)
            return out
        }

        /**
         * This is case-sensitive and anchored at column 0, with spaces allowed before the colon.
         * "game :" matches, but "Game:" and "  game:" do not.
         */
        val ENTRY_START = Regex("^(collection|game)\\s*:")
    }
}
