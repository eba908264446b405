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

        /**
         * Writes the header, the kept preamble, a fresh Nova collection, then every block of the
         * file: a game block of an exported game's host and app is replaced by its new lines,
         * anything else is kept as written. Games with no block yet follow, in the order given.
         */
        fun merge(text: String?, packageName: String, games: List<Game>): NovaLauncherEsDe.Merge {
            val trampoline = NovaLauncherTarget.requirePackage(packageName) + "/com.calmerix.nova.ShortcutTrampoline"
            val metadata = LinkedHashMap<String, List<String>>()
            val hosts = HashMap<String, String>()
            for (game in games) {
                val host = requireNotNull(NovaLauncherEntry.normalizeUuid(game.hostUuid)) { "host is not a UUID" }
                val app = requireNotNull(NovaLauncherEntry.normalizeUuid(game.appUuid)) { "app is not a UUID" }
                // The AppId extra is added only for positive ids.
                val launch = "launch: am start -n $trampoline -e UUID $host -e AppUUID $app" +
                    if (game.appId > 0) " -e AppId ${game.appId}" else ""
                // A blank title falls back to the file name without ".art".
                val title = NovaLauncherEntry.singleLine(game.title).ifEmpty { game.fileName.removeSuffix(".art") }
                hosts[app] = host
                metadata[app] = listOfNotNull(
                    "game: $title",
                    "file: " + NovaLauncherEntry.singleLine(game.fileName),
                    launch,
                    game.boxFront?.let { "assets.box_front: " + NovaLauncherEntry.singleLine(it) },
                    "x-nova-host: $host",
                    "x-nova-app: $app",
                )
            }

            // Lines before the first block are the preamble.
            val preamble = ArrayList<String>()
            val entries = ArrayList<Entry>()
            var current: ArrayList<String>? = null
            for (line in text?.removePrefix("\ufeff")?.split('\n')?.map { it.removeSuffix("\r") }.orEmpty()) {
                when {
                    ENTRY_START.containsMatchIn(line) -> {
                        current?.let { entries.add(Entry(it)) }
                        current = arrayListOf(line)
                    }
                    current != null -> current.add(line)
                    else -> preamble.add(line)
                }
            }
            current?.let { entries.add(Entry(it)) }

            val output = ArrayList<String>(HEADER)
            output.add("")
            // The header already written is not repeated from the preamble.
            val kept = trimBlankEdges(preamble.filter { it !in HEADER })
            if (kept.isNotEmpty()) {
                output.addAll(kept)
                output.add("")
            }
            output.addAll(listOf(
                "collection: Nova",
                "shortname: nova",
                "extensions: art",
                "launch: am start -n $trampoline -a android.intent.action.VIEW --grant-read-uri-permission -d {file.uri}",
                "x-nova-collection: launchers",
            ))
            output.add("")
            for (entry in entries) {
                val first = entry.lines.first().trim().lowercase(Locale.ROOT)
                // The old Nova collection is dropped, a fresh one was written above.
                if (first.startsWith("collection") && entry.value("x-nova-collection") != null) continue
                val app = NovaLauncherEntry.normalizeUuid(entry.value("x-nova-app"))
                if (app != null && app in hosts && NovaLauncherEntry.normalizeUuid(entry.value("x-nova-host")) == hosts[app]) {
                    // A second block for the same app is dropped.
                    metadata.remove(app)?.let { output.addAll(it); output.add("") }
                    continue
                }
                output.addAll(trimBlankEdges(entry.lines))
                output.add("")
            }
            for (remaining in metadata.values) {
                output.addAll(remaining)
                output.add("")
            }
            return NovaLauncherEsDe.Merge.Merged(output.joinToString("\n").trimEnd('\n') + "\n")
        }
    }
}
