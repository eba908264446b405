/*
 * Writes one small text entry per game into a user-picked document tree, and can add cover images
 * and a launcher config file for the PEGASUS or ES_DE target. export drops games without a valid
 * uuid, sorts the rest and finds or creates the entries folder. It then scans that folder once for
 * this host's existing entries, loads the artwork manifest, and writes each entry in turn while
 * syncing its cover, tallying every outcome in a Run. The manifest records each image this host
 * created along with its SHA-256, so later runs replace or delete only images that still match.
 * The manifest and the PEGASUS metadata are written in a finally block under NonCancellable, so
 * they cover whatever the loop finished before a cancel or a stop.
 */
package com.calmerix.nova.launcherexport

import android.provider.DocumentsContract
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

/**
 * Writes launcher entries into the folder the user picked. Renamed games are found again by
 * `app_uuid`, and only files carrying this host's uuid are ever modified. Every read from the
 * provider is size-capped.
 */
class NovaLauncherExporter(
    private val target: NovaLauncherTarget,
    hostUuid: String,
    val hostName: String,
    val packageName: String,
    private val entries: NovaLauncherSafStore,
    private val esDe: NovaLauncherSafStore?,
    private val artwork: suspend (NovaLauncherGame) -> ByteArray?,
) {
    /**
     * A value that normalizeUuid turns into null makes construction throw. The normalized form is
     * later compared with host_uuid values read from entries and with manifest records, so both
     * sides of those comparisons go through the same normalization.
     */
    val hostUuid = NovaLauncherEntry.normalizeUuid(hostUuid)
        ?: throw IllegalArgumentException("host is not a UUID")

    /** Set to stop a running export after the current game. */
    val cancelRequested = AtomicBoolean(false)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the hostUuid
     * check above runs before this one. packageName is used again in the ES_DE find-rules merge.
     */
    init {
        NovaLauncherTarget.requirePackage(packageName)
    }

    /**
     * Returns a report on every path except cancellation. Folder, scan or read-only problems
     * return early with processed 0. ACCESS_LOST or MISSING on a game stops the loop and becomes
     * the report's problem. Any other per-game problem is only listed in failures, and the loop
     * goes on.
     */
    suspend fun export(
        games: List<NovaLauncherGame>,
        onProgress: (NovaLauncherExportProgress) -> Unit,
    ): NovaLauncherExportReport {
        // Each game is rebuilt with its normalized uuid so that lookups match the normalized keys
        // built by scanEntries. distinctBy keeps the first of any games whose uuids normalize
        // alike. The name-then-uuid order makes the write order and progress indexes the same
        // between runs.
        val sorted: List<NovaLauncherGame> = games
            .mapNotNull { game ->
                NovaLauncherEntry.normalizeUuid(game.appUuid)?.let { uuid ->
                    NovaLauncherGame(uuid, game.appId, game.name)
                }
            }
            .distinctBy { it.appUuid }
            .sortedWith(compareBy(NovaLauncherGame::name).thenBy(NovaLauncherGame::appUuid))
        // total counts only the valid, distinct games, not the size of the input list.
        val run = Run(sorted.size)

        val folder: NovaLauncherDocument = try {
            entriesFolder()
        } catch (e: NovaLauncherStoreException) {
            return run.report(e.problem)
        } catch (_: IOException) {
            return run.report(NovaLauncherExportProblem.PROVIDER)
        }

        val picker =
            NovaLauncherPicker(this, entries, folder)

        // Everything already in the folder once, reused for all lookups below.
        val scan = try {
            scanEntries(picker)
        } catch (e: NovaLauncherStoreException) {
            return run.report(e.problem)
        } catch (_: IOException) {
            return run.report(NovaLauncherExportProblem.PROVIDER)
        }

        // A folder that refuses creation can still be used when it already holds this host's
        // entries; those entries are updated, and each new game then fails on its own with
        // READ_ONLY.
        if (!folder.canCreate && scan.byUuid.isEmpty() && scan.byId.isEmpty()) {
            // Nowhere can be written to at all.
            return run.report(NovaLauncherExportProblem.READ_ONLY)
        }

        // The manifest is the only record of artwork this host put somewhere. A manifest
        // that cannot be read starts out empty, so colliding art is judged as foreign
        // instead of being silently overwritten.
        val manifest = try {
            val document = picker.child(folder, "nova-launcher-export.tsv")
            // Reads are capped at 1048576 bytes. A missing file, a null read and invalid UTF-8 all
            // reach parse as null.
            NovaLauncherExportManifest.parse(document?.let { entries.read(it, 1048576)?.decodeUtf8() })
        } catch (_: IOException) {
            NovaLauncherExportManifest()
        }

        // The ES_DE config is merged before any entry is written. The find-rules file is merged
        // even when the systems file fails, and firstOrNull reports the systems result first. For
        // example, a Written with b Refused yields b, and both Written yields a.
        if (target == NovaLauncherTarget.ES_DE && esDe != null) {
            run.config = try {
                val none = NovaLauncherPicker(this, esDe, esDe.root())
                // create = true makes custom_systems under the ES_DE root when it is missing. A
                // null result means it could be neither found nor made.
                val systems = none.resolveDirs(listOf("custom_systems"), create = true)
                    ?: throw NovaLauncherStoreException(
                        NovaLauncherExportProblem.READ_ONLY, "read-only")

                val a = mergeTextFile(none, systems, "es_systems.xml",
                    1048576, NovaLauncherEsDe::mergeSystems)
                val b = mergeTextFile(none, systems, "es_find_rules.xml",
                    1048576) { NovaLauncherEsDe.mergeFindRules(it, packageName) }
                // Report the first file that did not go through.
                listOf(a, b).firstOrNull { it !is NovaLauncherConfigResult.Written } ?: a
            } catch (e: NovaLauncherStoreException) {
                NovaLauncherConfigResult.Failed(e.problem, null)
            } catch (_: IOException) {
                NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.PROVIDER, null)
            } catch (_: RuntimeException) {
                // Any runtime error from the merge callbacks is also reported as PROVIDER instead
                // of ending the export.
                NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.PROVIDER, null)
            }
        }
        // Covers for ES_DE use a second picker rooted at COVERS_DIR in the ES_DE store. The covers
        // directory is made once, before the loop.
        val iconPicker = if (target == NovaLauncherTarget.ES_DE && esDe != null) {
            val covers = try {
                NovaLauncherPicker(this, esDe, esDe.root())
                    .resolveDirs(NovaLauncherEsDe.COVERS_DIR, create = true)
                    ?.let { NovaLauncherPicker(this, esDe, it) }
            } catch (_: IOException) {
                null
            }
            if (covers == null) {
                // Counted once for the whole run, not once per game; every ES_DE cover is then
                // skipped.
                run.coverFailures++
            }
            covers
        } else {
            null
        }

        try {
            for ((index, game) in sorted.withIndex()) {
                // Cancellation is checked only between games, so a game already started finishes
                // its entry and its covers.
                if (cancelRequested.get() || !coroutineContext.isActive) {
                    run.cancelled = true
                    break
                }
                onProgress(NovaLauncherExportProgress(index, sorted.size, game.name))

                var written: Written? = null
                try {
                    written = writeEntry(picker, scan, game, run)
                } catch (e: NovaLauncherStoreException) {
                    when (e.problem) {
                        NovaLauncherExportProblem.ACCESS_LOST,
                        NovaLauncherExportProblem.MISSING -> {
                            run.problem = e.problem
                            run.failures += NovaLauncherExportFailure(game.name, e.problem)
                            // The break comes before processed is updated, so the game that hit
                            // the lost access is not counted as processed.
                            break
                        }
                        else -> run.failures += NovaLauncherExportFailure(game.name, e.problem)
                    }
                } catch (e: CancellationException) {
                    // Rethrown so the catch-all below cannot turn a coroutine cancellation into a
                    // per-game failure.
                    throw e
                } catch (_: Exception) {
                    run.failures += NovaLauncherExportFailure(game.name, NovaLauncherExportProblem.PROVIDER)
                }
                // processed counts the games attempted, including those that failed.
                run.processed = index + 1

                // Covers are synced only for entries that were actually written, so a failed entry
                // never gets artwork.
                if (written == null) continue
                run.written += game to written

                // PEGASUS covers sit in the entries folder under media/<stem>/boxFront.jpg; ES_DE
                // covers go through iconPicker.
                if (target == NovaLauncherTarget.PEGASUS) {
                    syncCover(picker, NovaLauncherExportManifest.Tree.ENTRIES, game, written, manifest,
                        run) { stem -> listOf("media", stem, "boxFront.jpg") }
                }
                if (iconPicker != null) {
                    syncCover(iconPicker, NovaLauncherExportManifest.Tree.ES_DE, game, written,
                        manifest, run) { stem -> NovaLauncherEsDe.COVERS_DIR + "$stem.jpg" }
                }
            }

            // Reached only when the loop ends or breaks, not when an exception leaves it; the null
            // name marks completion.
            onProgress(NovaLauncherExportProgress(run.processed, sorted.size, null))
        } finally {
            // The manifest is written even when the run was cancelled.
            withContext(NonCancellable) {
                // withContext(NonCancellable) lets this block run even after the coroutine was
                // cancelled, rather than throwing on entry.
                writeManifest(picker, manifest)
                if (target == NovaLauncherTarget.PEGASUS) {
                    // Built from run.written, so the metadata lists only the entries written
                    // before the loop stopped.
                    run.config = writePegasus(picker, run)
                }
            }
        }
        // A cancelled coroutine throws here instead of returning the report, even though the
        // manifest has already been saved.
        coroutineContext.ensureActive()
        return run.report(run.problem)
    }

    /** Records the artwork this host wrote, next to the entries. */
    private fun writeManifest(picker: NovaLauncherPicker, manifest: NovaLauncherExportManifest) {
        // Only IOException is swallowed. The manifest then keeps its in-memory state for this run
        // only.
        try {
            val folder = picker.method as NovaLauncherDocument
            val store = picker.url as NovaLauncherSafStore
            val document = picker.child(folder, "nova-launcher-export.tsv")
            val text = manifest.serialize()
            // Nothing recorded and no file yet: leave no file behind.
            if (document == null && manifest.byPath.values.isEmpty()) return
            // Writes only when the stored text differs from the serialized manifest. An existing
            // file that reads as null or as invalid UTF-8 also counts as different and is
            // rewritten.
            if (document?.let { store.read(it, 1048576)?.decodeUtf8() } != text) {
                val bytes = text.toByteArray(Charsets.UTF_8)
                if (document == null) {
                    if (folder.canCreate) {
                        picker.createFile("nova-launcher-export.tsv", "application/octet-stream", bytes, folder)
                    }
                } else if (document.writable) {
                    store.write(document, bytes)
                }
            }
        } catch (_: IOException) {
            // A manifest that cannot be written is skipped.
        }
    }

    /** Merges the written entries into the Pegasus metadata file of the entries folder. */
    private fun writePegasus(picker: NovaLauncherPicker, run: Run): NovaLauncherConfigResult =
        try {
            // Rebuilds the same cover path that syncCover uses for PEGASUS. For example, entry
            // Halo.art gives media/Halo/boxFront.jpg. The path is listed only when coverPresent
            // has the game, which includes images the user put there.
            val games = run.written.map { (game, written) ->
                val file = written.doc.name
                val cover = listOf(
                    "media",
                    if (file.endsWith(".art", ignoreCase = true)) file.dropLast(4) else file,
                    "boxFront.jpg",
                ).joinToString("/")
                NovaLauncherPegasus.Game(
                    hostUuid,
                    game.appUuid,
                    game.appId,
                    game.name,
                    file,
                    if (game.appUuid in run.coverPresent) cover else null,
                )
            }
            // The metadata file is read with a 2097152-byte cap. The lambda's result is cast to
            // NovaLauncherEsDe.Merge, so the same Refused, Merged and unchanged handling applies
            // to it as to the ES_DE files.
            mergeTextFile(picker, picker.method as NovaLauncherDocument, "metadata.pegasus.txt",
                2097152) { com.calmerix.nova.GameLambda58(this, 10, games)(it) as NovaLauncherEsDe.Merge }
        } catch (e: NovaLauncherStoreException) {
            NovaLauncherConfigResult.Failed(e.problem, "metadata.pegasus.txt")
        } catch (_: IOException) {
            NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.PROVIDER, "metadata.pegasus.txt")
        }

    /**
     * Uses the picked root itself when it is named nova in any letter case; otherwise it uses or
     * creates a child named nova. A child file with that name gives NAME_IN_USE.
     */
    private fun entriesFolder(): NovaLauncherDocument {
        val root = entries.root()
        if (!root.isDirectory) throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not a folder")
        if (root.name.equals("nova", ignoreCase = true)) return root

        // The match ignores case, so among several nova-like children the first one listed wins.
        val found = entries.list(root).firstOrNull {
            it.name.equals("nova", ignoreCase = true)
        }
        if (found != null && !found.isDirectory) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.NAME_IN_USE, "a file is in the way")
        }
        if (found == null && !root.canCreate) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.READ_ONLY, "read-only")
        }

        val dir = found ?: entries.create(
            root,
            DocumentsContract.Document.MIME_TYPE_DIR,
            "nova",
        )
        // Checked again because the document the provider returns from create is not guaranteed to
        // be a directory.
        if (!dir.isDirectory) throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not a folder")
        return dir
    }

    /** The entry document and its name before a rename, if it was renamed this run. */
    private class Written(val doc: NovaLauncherDocument, val previousName: String?)

    /**
     * Any failure of the artwork callback other than cancellation becomes null, which callers
     * count as coversUnavailable.
     */
    private suspend fun artworkOf(game: NovaLauncherGame): ByteArray? =
        try {
            artwork(game)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }

    /**
     * An inner class so that report can read the exporter's target. One Run holds all mutable
     * tallies for a single export call.
     */
    private inner class Run(val total: Int) {
        var processed = 0
        var added = 0
        var updated = 0
        var unchanged = 0
        var renamed = 0
        var coversWritten = 0
        var coversKept = 0
        var coversUnavailable = 0
        var coverFailures = 0
        var cancelled = false
        var problem: NovaLauncherExportProblem? = null
        var config: NovaLauncherConfigResult? = null
        val failures = mutableListOf<NovaLauncherExportFailure>()
        val written = mutableListOf<Pair<NovaLauncherGame, Written>>()

        /** Games that have artwork attached somewhere this host can see it. */
        val coverPresent = HashSet<String>()

        /**
         * failures is copied with toList, so the report does not share the live list.
         */
        fun report(problem: NovaLauncherExportProblem?) = NovaLauncherExportReport(
            target = target,
            total = total,
            processed = processed,
            added = added,
            updated = updated,
            unchanged = unchanged,
            renamed = renamed,
            failures = failures.toList(),
            coversWritten = coversWritten,
            coversKept = coversKept,
            coversUnavailable = coversUnavailable,
            coverFailures = coverFailures,
            config = config,
            cancelled = cancelled,
            problem = problem,
        )
    }

    /** Writes or updates the entry for [game], reusing this host's existing file for it. */
    @Suppress("UNCHECKED_CAST")
    private fun writeEntry(
        picker: NovaLauncherPicker,
        scan: Scan,
        game: NovaLauncherGame,
        run: Run,
    ): Written {
        // app_id is written only when positive, which matches scanEntries treating a non-positive
        // or missing app_id as 0.
        val text = buildString {
            append("# Nova launcher entry: opens this game in Nova on the paired host.\n")
            NovaLauncherEntry.line(this, "host_uuid", NovaLauncherEntry.singleLine(hostUuid))
            NovaLauncherEntry.line(this, "host_name", NovaLauncherEntry.singleLine(hostName))
            NovaLauncherEntry.line(this, "app_uuid", NovaLauncherEntry.singleLine(game.appUuid))
            if (game.appId > 0) {
                NovaLauncherEntry.line(this, "app_id", game.appId.toString())
            }
            NovaLauncherEntry.line(this, "app_name", NovaLauncherEntry.singleLine(game.name))
        }
        val expected = text.toByteArray(Charsets.UTF_8)

        // The uuid beats the name: a renamed game keeps its entry, moving it to its new
        // name instead of leaving the old one behind and adding a second file.
        val existing = scan.byUuid[game.appUuid]
            ?: scan.byId[game.appId]
                ?.takeIf { game.appId > 0 }

        // The lookup tries the uuid first and falls back to the app id only when appId > 0. For
        // example, an own entry with no app_uuid but app_id 42 sits in byId[42], and a game with
        // id 42 adopts it.
        if (existing == null) {
            val name = picker.freeName(game, null)
            val method = picker.method as NovaLauncherDocument
            if (name == null) {
                throw NovaLauncherStoreException(NovaLauncherExportProblem.NAME_IN_USE, "no free name")
            }
            if (!method.canCreate) {
                throw NovaLauncherStoreException(NovaLauncherExportProblem.READ_ONLY, "read-only")
            }
            val created = picker.createFile(
                name,
                "application/octet-stream",
                expected,
                method,
            )
            // A provider that changed the extension left a file that is not an entry.
            if (created.name.endsWith(".art", ignoreCase = true)) {
                run.added++
                return Written(created, null)
            }
            picker.delete(method, created)
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "renamed by the provider")
        }

        var current = existing
        var previous: String? = null

        // A refused rename is not a failure, the entry just stays put.
        val desired = picker.freeName(game, existing.name)
        // The name comparison ignores case, so a change of letter case alone (halo.art to
        // Halo.art) never triggers a rename.
        if (desired != null && !desired.equals(existing.name, ignoreCase = true) && existing.canRename) {
            val renamed = try {
                picker.rename(existing, desired)
            } catch (e: NovaLauncherStoreException) {
                // A lost folder still stops the whole run; any other rename failure leaves the
                // entry under its old name.
                if (e.problem == NovaLauncherExportProblem.ACCESS_LOST ||
                    e.problem == NovaLauncherExportProblem.MISSING) {
                    throw e
                }
                null
            } catch (_: IOException) {
                null
            }
            if (renamed != null) {
                previous = existing.name
                current = renamed
            }
        }

        // Texts are keyed by the document id from the scan. An entry whose content matches but
        // which was renamed counts as updated, not unchanged, and is also counted in renamed.
        if (scan.texts[existing.id] == text) {
            if (previous != null) run.updated++ else run.unchanged++
        } else {
            // Any rename above has already taken place by the time this read-only check can fail.
            if (!current.writable) {
                throw NovaLauncherStoreException(NovaLauncherExportProblem.READ_ONLY, "read-only")
            }
            (picker.url as NovaLauncherSafStore).write(current, expected)
            run.updated++
        }
        if (previous != null) run.renamed++

        return Written(current, previous)
    }

    /**
     * Merges into a shared text file, writing it only when the merged text differs from what
     * was read.
     */
    private fun mergeTextFile(
        picker: NovaLauncherPicker,
        systems: NovaLauncherDocument,
        name: String,
        cap: Int,
        merge: (String?) -> NovaLauncherEsDe.Merge,
    ): NovaLauncherConfigResult {
        val document = picker.child(systems, name)
        val store = picker.url as NovaLauncherSafStore
        // An existing file that cannot be read or decoded fails with PROVIDER before merge is
        // called. A missing file reaches merge as null.
        val existing = document?.let { store.read(it, cap)?.decodeUtf8()
            ?: return NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.PROVIDER, name) }

        return when (val result = merge(existing)) {
            is NovaLauncherEsDe.Merge.Refused -> NovaLauncherConfigResult.Refused(name, result.reason)
            is NovaLauncherEsDe.Merge.Merged -> {
                // Unchanged text is not written again.
                if (result.text == existing) return NovaLauncherConfigResult.Written
                val bytes = result.text.toByteArray(Charsets.UTF_8)
                if (document == null && !systems.canCreate) {
                    return NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.READ_ONLY, name)
                }
                if (document == null) {
                    picker.createFile(name, "application/octet-stream", bytes, systems)
                    NovaLauncherConfigResult.Written
                } else {
                    if (!document.writable) {
                        NovaLauncherConfigResult.Failed(NovaLauncherExportProblem.READ_ONLY, name)
                    } else {
                        store.write(document, bytes)
                        NovaLauncherConfigResult.Written
                    }
                }
            }
        }
    }

    /** The manifest record at [path], but only if this host wrote it for [game]. */
    private fun ownRecord(
        manifest: NovaLauncherExportManifest,
        tree: NovaLauncherExportManifest.Tree,
        path: List<String>,
        game: NovaLauncherGame,
    ): NovaLauncherExportManifest.ArtRecord? {
        // Returns a record only when the path key, the host and the game all match. A record at
        // the same path held by another game or host yields null.
        val record = manifest.byPath[NovaLauncherExportManifest.key(tree, path)]
        return if (record != null && record.hostUuid == hostUuid && record.appUuid == game.appUuid) {
            record
        } else {
            null
        }
    }

    private suspend fun syncCover(
        picker: NovaLauncherPicker,
        tree: NovaLauncherExportManifest.Tree,
        game: NovaLauncherGame,
        written: Written,
        manifest: NovaLauncherExportManifest,
        run: Run,
        path: (String) -> List<String>,
    ) {
        val file = written.doc.name
        // The stem is the entry name without .art. For example, Halo.art gives Halo, and path then
        // gives media/Halo/boxFront.jpg for PEGASUS or COVERS_DIR plus Halo.jpg for ES_DE.
        val stem = if (file.endsWith(".art", ignoreCase = true)) {
            file.dropLast(4)
        } else {
            file
        }
        val artPath = path(stem)
        // The manifest stores the full tree path, the picker works relative to its folder.
        val relative = if (tree == NovaLauncherExportManifest.Tree.ES_DE) {
            // The ES_DE picker is already rooted at COVERS_DIR, so those leading segments are
            // dropped, while the manifest keeps the full artPath.
            artPath.drop(NovaLauncherEsDe.COVERS_DIR.size)
        } else {
            artPath
        }
        try {
            val store = picker.url as NovaLauncherSafStore
            val fileName = relative.last()
            // create = false keeps a lookup from making directories; they are made only at the
            // create step below, once artwork bytes exist.
            val parent = picker.resolveDirs(relative.dropLast(1), create = false)
            val existing = parent?.let { picker.child(it, fileName) }

            if (existing != null) {
                // Any existing image counts as present, whether it belongs to this host or to the
                // user.
                run.coverPresent.add(game.appUuid)
                val record = ownRecord(manifest, tree, artPath, game)
                // The file is read, with a 16777216-byte cap, only when this host has a record for
                // it.
                val current = record?.let { store.read(existing, 16777216) }
                // We only ever replace what is still exactly what we wrote.
                if (record != null && current != null &&
                    NovaLauncherExportManifest.sha256(current) == record.sha256
                ) {
                    // New artwork is fetched only when the file is still exactly what was
                    // recorded. If its hash equals the record, nothing is written and no counter
                    // moves.
                    val bytes = artworkOf(game)
                    val sha256 = bytes?.let { NovaLauncherExportManifest.sha256(it) }
                    if (bytes == null) {
                        run.coversUnavailable++
                    } else if (sha256 != record.sha256) {
                        if (!existing.writable) {
                            run.coverFailures++
                        } else {
                            store.write(existing, bytes)
                            manifest.put(
                                NovaLauncherExportManifest.ArtRecord(tree, artPath, sha256!!, hostUuid, game.appUuid)
                            )
                            run.coversWritten++
                        }
                    }
                } else {
                    // No record, an unreadable file, or a hash mismatch means the image was
                    // changed or placed by someone else, so it is left as it is.
                    run.coversKept++
                }
            } else if (parent != null && picker.hasOtherImage(parent, fileName)) {
                // Anything else at that path belongs to the user; never overwrite it.
                run.coversKept++
            } else {
                val bytes = artworkOf(game)
                val dir = if (bytes == null) {
                    null
                } else {
                    // Missing directories are created only now that there are bytes to store.
                    parent ?: picker.resolveDirs(relative.dropLast(1), create = true)
                }
                if (bytes == null) {
                    run.coversUnavailable++
                } else if (dir != null && dir.canCreate) {
                    picker.createFile(fileName, "image/jpeg", bytes, dir)
                    manifest.put(
                        NovaLauncherExportManifest.ArtRecord(
                            tree,
                            artPath,
                            NovaLauncherExportManifest.sha256(bytes),
                            hostUuid,
                            game.appUuid,
                        )
                    )
                    run.coversWritten++
                    run.coverPresent.add(game.appUuid)
                } else {
                    // Reached when the directory cannot be made or does not allow creating files.
                    run.coverFailures++
                }
            }

            // A renamed entry leaves its old cover behind; remove it if it is still ours.
            removeOwnCover(picker, tree, written.previousName
                ?.let { if (it.endsWith(".art", ignoreCase = true)) it.dropLast(4) else it }
                ?.let(path) ?: return, manifest, game)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Any other failure in this method, including one from removing the old cover, counts
            // as one cover failure. The `?: return` in the removal call leaves syncCover when the
            // entry was not renamed.
            run.coverFailures++
        }
    }

    /**
     * Removes a cover this host wrote for [game], never someone else's, and only while it is
     * unchanged.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun removeOwnCover(
        picker: NovaLauncherPicker,
        tree: NovaLauncherExportManifest.Tree,
        artPath: List<String>,
        manifest: NovaLauncherExportManifest,
        game: NovaLauncherGame,
    ) {
        // With no own record, nothing is deleted, even if a file exists at the old path.
        val record = ownRecord(manifest, tree, artPath, game) ?: return

        val relative = if (tree == NovaLauncherExportManifest.Tree.ES_DE) {
            artPath.drop(NovaLauncherEsDe.COVERS_DIR.size)
        } else {
            artPath
        }
        val parent = picker.resolveDirs(relative.dropLast(1), create = false)
        val existing = parent?.let { picker.child(it, relative.last()) }
        // The file or its directory is gone, so the now-stale record is dropped.
        if (parent == null || existing == null) {
            manifest.byPath.remove(NovaLauncherExportManifest.key(tree, artPath))
            return
        }
        // An unreadable file keeps its record, so a later run can try again.
        val bytes = (picker.url as NovaLauncherSafStore).read(existing, 16777216) ?: return
        // Deletes only when the hash still matches, the document allows deletion and the delete
        // succeeds. Otherwise the record stays.
        if (NovaLauncherExportManifest.sha256(bytes) == record.sha256 && existing.canDelete &&
            picker.delete(parent, existing)
        ) {
            manifest.byPath.remove(NovaLauncherExportManifest.key(tree, artPath))
        }
    }

    /**
     * Reads this host's entries in the folder once: documents by app uuid, documents by app id,
     * and entry text by document id. Entry files are only read up to a small cap.
     */
    private fun scanEntries(picker: NovaLauncherPicker): Scan {
        val byUuid = HashMap<String, NovaLauncherDocument>()
        val byId = HashMap<Int, NovaLauncherDocument>()
        val texts = HashMap<String, String>()
        val store = picker.url as NovaLauncherSafStore

        // sortedBy is stable and puts files before directories, so files keep the provider's
        // listing order.
        val all = picker.children(picker.method as NovaLauncherDocument).sortedBy { it.isDirectory }
        for (document in all) {
            if (document.isDirectory ||
                !document.name.endsWith(".art", ignoreCase = true)
            ) continue

            val bytes = try {
                // Each entry file is read with a 16384-byte cap.
                store.read(document, 16384)
            } catch (e: NovaLauncherStoreException) {
                if (e.problem == NovaLauncherExportProblem.ACCESS_LOST ||
                    e.problem == NovaLauncherExportProblem.MISSING) {
                    // A lost folder or a missing document aborts the scan; export then reports it
                    // before writing anything.
                    throw e
                } else {
                    null
                } // a file we cannot read is not ours
            } catch (_: IOException) {
                null
            }
            // Files that fail to read or are not valid UTF-8 are skipped.
            val text = bytes?.decodeUtf8() ?: continue

            val entry = NovaLauncherEntry.parse(text) as? NovaLauncherEntry.Parsed.Entry ?: continue
            val values = entry.values
            val identity = NovaLauncherEntry.normalizeUuid(values["host_uuid"])?.let { host ->
                val appUuid = NovaLauncherEntry.normalizeUuid(values["app_uuid"])
                // An app_id that is not a number or is not positive becomes 0. An identity needs a
                // valid app uuid or a positive id.
                val appId = values["app_id"]?.toIntOrNull()?.takeIf { it > 0 } ?: 0
                if (appUuid != null || appId != 0) NovaLauncherEntry.Identity(host, appUuid, appId) else null
            }
            // Only our own files are adopted or ever touched; a colliding name owned by
            // another host stays their file.
            if (identity == null || identity.hostUuid != hostUuid) continue

            // Text is recorded for every own entry, including duplicates that lose in the maps
            // below.
            texts[document.id] = text
            val uuid = identity.appUuid
            // getOrPut keeps the first document for each key. An entry with an app uuid is filed
            // only by uuid and is never reachable through byId.
            if (uuid != null) byUuid.getOrPut(uuid) { document } else byId.getOrPut(identity.appId) { document }
        }
        return Scan(byUuid, byId, texts)
    }

    /** This host's entries in the folder: documents by app uuid and by app id, entry text by document id. */
    private class Scan(
        val byUuid: HashMap<String, NovaLauncherDocument>,
        val byId: HashMap<Int, NovaLauncherDocument>,
        val texts: HashMap<String, String>,
    )

    companion object {
        /** Strict UTF-8: malformed bytes give null instead of replacement characters. */
        fun decodeUtf8(bytes: ByteArray): String? = try {
            // REPORT makes malformed or unmappable input throw, which is caught below, instead of
            // being replaced with U+FFFD.
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (_: CharacterCodingException) {
            null
        }

        /**
         * The JvmName gives the extension its own JVM name, since otherwise it would have the same
         * JVM signature as decodeUtf8(ByteArray) above.
         */
        @JvmName("decodeUtf8Receiver")
        private fun ByteArray.decodeUtf8(): String? = decodeUtf8(this)

        /** File extensions counted as images in a cover folder. */
        internal val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp")
    }
}
