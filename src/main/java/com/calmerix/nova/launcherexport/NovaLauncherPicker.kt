package com.calmerix.nova.launcherexport

import android.net.Uri
import android.provider.DocumentsContract

/**
 * Finds, names and creates documents in one folder ([method]) of a store ([url]) for an export.
 * Existing documents are never replaced: a name in use, in any letter case, is not free.
 */
class NovaLauncherPicker(
    private val exporter: NovaLauncherExporter,
    val url: NovaLauncherSafStore,
    val method: NovaLauncherDocument,
) {
    fun children(folder: NovaLauncherDocument): List<NovaLauncherDocument> = url.list(folder)

    /** The child named [name], the exact name first, then one differing only in case. */
    fun child(folder: NovaLauncherDocument, name: String): NovaLauncherDocument? {
        val all = children(folder)
        return all.firstOrNull { it.name == name } ?: all.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    /**
     * Walks [names] down from this folder, creating missing folders when [create] is set. Null when
     * a folder is missing and not created, or a file stands in the way.
     */
    fun resolveDirs(names: List<String>, create: Boolean): NovaLauncherDocument? {
        var current = method
        for (name in names) {
            val found = child(current, name)
            current = when {
                found != null -> found.takeIf { it.isDirectory } ?: return null
                create && current.canCreate -> url.create(current, DocumentsContract.Document.MIME_TYPE_DIR, name)
                else -> return null
            }
            if (!current.isDirectory) return null
        }
        return current
    }

    fun createFile(name: String, mime: String, bytes: ByteArray, folder: NovaLauncherDocument): NovaLauncherDocument =
        url.create(folder, mime, name).also { url.write(it, bytes) }

    /** The first candidate `.art` name for [game] not taken in this folder; [current] is the entry's own name. */
    fun freeName(game: NovaLauncherGame, current: String?): String? {
        val taken = children(method).map { it.name.lowercase() }.toSet()
        return NovaLauncherEntry.candidateBaseNames(game, exporter.hostName).map { "$it.art" }
            .firstOrNull { current?.equals(it, ignoreCase = true) == true || it.lowercase() !in taken }
    }

    fun rename(document: NovaLauncherDocument, name: String): NovaLauncherDocument? {
        val renamed = try {
            DocumentsContract.renameDocument(url.resolver, Uri.parse(document.id), name)
        } catch (error: SecurityException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
        } ?: return null
        return url.query(renamed) ?: document.copy(id = renamed.toString(), name = name)
    }

    /** True only when the provider deleted [document]. */
    fun delete(parent: NovaLauncherDocument, document: NovaLauncherDocument): Boolean = try {
        DocumentsContract.deleteDocument(url.resolver, Uri.parse(document.id))
    } catch (_: Exception) {
        false
    }

    /** Whether [parent] holds an image of another type under [name]'s stem, such as the user's own png. */
    fun hasOtherImage(parent: NovaLauncherDocument, name: String): Boolean {
        val stem = name.substringBeforeLast('.')
        return children(parent).any {
            !it.isDirectory && !it.name.equals(name, ignoreCase = true) &&
                it.name.substringBeforeLast('.').equals(stem, ignoreCase = true) &&
                it.name.substringAfterLast('.', "").lowercase() in NovaLauncherExporter.IMAGE_EXTENSIONS
        }
    }
}
