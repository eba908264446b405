/*
 * Gives the app read and write access to one Storage Access Framework tree through a
 * ContentResolver, and presents each document as a NovaLauncherDocument whose id is that
 * document's full Uri string. root() returns the starting folder, list() walks its children, and
 * create(), write() and read() act on documents returned by those calls. Every one of these calls
 * reparses the document id with Uri.parse. Each public operation except query() turns provider
 * exceptions into NovaLauncherStoreException, tagged ACCESS_LOST, MISSING or PROVIDER.
 */
package com.calmerix.nova.launcherexport

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

/** Reads and writes documents in a SAF tree, mapping provider failures to [NovaLauncherStoreException]. */
class NovaLauncherSafStore(
    val resolver: ContentResolver,
    private val tree: Uri,
) {
    /**
     * Builds the Uri of the tree's top document from the tree's own document id and reads its
     * metadata. A null result from query means the folder no longer exists.
     */
    fun root(): NovaLauncherDocument = try {
        val id = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
        query(id) ?: throw NovaLauncherStoreException(NovaLauncherExportProblem.MISSING, "folder is gone")
    } catch (error: NovaLauncherStoreException) {
        throw error
    } catch (error: SecurityException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
    } catch (error: FileNotFoundException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.MISSING, "not found", error)
    } catch (error: IOException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider failed", error)
    } catch (error: IllegalArgumentException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.MISSING, error.message ?: "provider refused", error)
    } catch (error: IllegalStateException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.MISSING, error.message ?: "provider unavailable", error)
    } catch (error: UnsupportedOperationException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "unsupported", error)
    }

    fun list(folder: NovaLauncherDocument): List<NovaLauncherDocument> = try {
        // Takes the folder's document id from its Uri and builds a children Uri under this store's
        // tree, so the listing stays inside the granted tree.
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getDocumentId(Uri.parse(folder.id)))
        val cursor = resolver.query(children, COLUMNS, null, null, null)
            ?: throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "folder cannot be listed")
        cursor.use { result ->
            buildList {
                while (result.moveToNext()) {
                    // Rows with a null document id are skipped and do not stop the listing.
                    val childId = result.getString(0) ?: continue
                    // Each child's id is the Uri built under the tree. A later
                    // Uri.parse(folder.id) or document read therefore works under the same grant.
                    val childUri = DocumentsContract.buildDocumentUriUsingTree(tree, childId)
                    add(document(result, childUri))
                }
            }
        }
    } catch (error: NovaLauncherStoreException) {
        throw error
    } catch (error: SecurityException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
    } catch (error: FileNotFoundException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not found", error)
    } catch (error: IOException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider failed", error)
    } catch (error: IllegalArgumentException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider refused", error)
    } catch (error: IllegalStateException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider unavailable", error)
    } catch (error: UnsupportedOperationException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "unsupported", error)
    }

    /**
     * Creates a child document of the given MIME type and name in the parent's Uri. A MIME type of
     * MIME_TYPE_DIR creates a folder.
     */
    fun create(parent: NovaLauncherDocument, mime: String, name: String): NovaLauncherDocument = try {
        // The provider may adjust the requested name. The queried metadata reports the name it
        // actually used, while the fallback keeps the requested one.
        val created = DocumentsContract.createDocument(resolver, Uri.parse(parent.id), mime, name)
            ?: throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not created")
        // Falls back to assumed capabilities when the new document cannot be queried.
        query(created) ?: NovaLauncherDocument(
            created.toString(),
            name,
            mime == DocumentsContract.Document.MIME_TYPE_DIR,
            true,
            mime == DocumentsContract.Document.MIME_TYPE_DIR,
            true,
            true,
        )
    } catch (error: NovaLauncherStoreException) {
        throw error
    } catch (error: SecurityException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
    } catch (error: FileNotFoundException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not found", error)
    } catch (error: IOException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider failed", error)
    } catch (error: IllegalArgumentException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider refused", error)
    } catch (error: IllegalStateException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider unavailable", error)
    } catch (error: UnsupportedOperationException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "unsupported", error)
    }

    fun write(document: NovaLauncherDocument, data: ByteArray) = try {
        // Mode "wt" truncates the existing content, so the document ends up holding exactly the
        // given bytes.
        val output = resolver.openOutputStream(Uri.parse(document.id), "wt")
            ?: throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not writable")
        // use closes the stream even when write or flush throws, and the close happens before the
        // exception is mapped.
        output.use { stream ->
            stream.write(data)
            stream.flush()
        }
    } catch (error: NovaLauncherStoreException) {
        throw error
    } catch (error: SecurityException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
    } catch (error: FileNotFoundException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not found", error)
    } catch (error: IOException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider failed", error)
    } catch (error: IllegalArgumentException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider refused", error)
    } catch (error: IllegalStateException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider unavailable", error)
    } catch (error: UnsupportedOperationException) {
        throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "unsupported", error)
    }

    /**
     * Returns the whole content, or null when it is larger than limit bytes. If the content is
     * empty, the result is an empty array for any limit.
     */
    fun read(document: NovaLauncherDocument, limit: Int): ByteArray? {
        return try {
            val input = resolver.openInputStream(Uri.parse(document.id))
                ?: throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not readable")
            input.use { stream ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(4096)
                while (true) {
                    // Worked case with limit 5000: the first chunk of 4096 bytes passes (0 + 4096
                    // ≤ 5000). A following chunk of 1000 bytes fails (4096 + 1000 > 5000), so the
                    // call returns null without reading further.
                    val read = stream.read(buffer)
                    if (read < 0) break
                    // Gives up as soon as the content would exceed the limit.
                    if (output.size() + read > limit) return null
                    // Only the bytes actually read in this pass are copied, because the provider
                    // may fill less than the whole buffer.
                    output.write(buffer, 0, read)
                }
                // This is reached only at end of stream, after every chunk has stayed within the
                // limit.
                output.toByteArray()
            }
        } catch (error: NovaLauncherStoreException) {
            throw error
        } catch (error: SecurityException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.ACCESS_LOST, "access was revoked", error)
        } catch (error: FileNotFoundException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, "not found", error)
        } catch (error: IOException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider failed", error)
        } catch (error: IllegalArgumentException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider refused", error)
        } catch (error: IllegalStateException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "provider unavailable", error)
        } catch (error: UnsupportedOperationException) {
            throw NovaLauncherStoreException(NovaLauncherExportProblem.PROVIDER, error.message ?: "unsupported", error)
        }
    }

    /**
     * Returns null when the provider gives no cursor or no row, and reads only the first row.
     * Unlike the other operations, it does not map exceptions, so callers outside the try blocks
     * see raw provider exceptions.
     */
    fun query(uri: Uri): NovaLauncherDocument? {
        val cursor = resolver.query(uri, COLUMNS, null, null, null) ?: return null
        return cursor.use { result -> if (result.moveToFirst()) document(result, uri) else null }
    }

    companion object {
        /**
         * document() reads these columns by position (0 id, 1 name, 2 MIME type, 3 flags), so
         * reordering this array changes which value each field gets.
         */
        val COLUMNS = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_FLAGS,
        )

        /**
         * Maps the current cursor row to a document identified by the given Uri rather than by the
         * row's id column.
         */
        fun document(result: Cursor, uri: Uri): NovaLauncherDocument {
            // A null flags column counts as 0, so such a document reports no write, create, rename
            // or delete capability.
            val flags = if (result.isNull(3)) 0 else result.getInt(3)
            val directory = result.getString(2) == DocumentsContract.Document.MIME_TYPE_DIR
            val writable = (flags and DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0
            // Worked case: a text/plain row with FLAG_SUPPORTS_WRITE and FLAG_SUPPORTS_DELETE
            // gives directory false, writable true, create false, rename false and delete true. A
            // null name becomes an empty string. The create capability can be true only for
            // directories.
            return NovaLauncherDocument(
                uri.toString(),
                result.getString(1).orEmpty(),
                directory,
                writable,
                directory && (flags and DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0,
                (flags and DocumentsContract.Document.FLAG_SUPPORTS_RENAME) != 0,
                (flags and DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0,
            )
        }
    }
}
