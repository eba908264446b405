/*
 * Maps each request's document id onto a file under the base folder, so tests can check on disk
 * what the folder picker's calls did.
 */
package com.calmerix.nova.stubs.device

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import java.io.File
import java.io.FileNotFoundException

/**
 * Stand-in for the device's document storage behind the folder picker (Storage Access Framework):
 * a provider answering the document-tree requests of DocumentsContract (query a document or its
 * children, open, create, rename, delete) over a plain folder, [base] (the app's files dir unless
 * set). Document ids are paths relative to it. Every document allows writing, creating, renaming
 * and deleting; a new name in use gets a numbered one, as real providers do.
 */
class FileDocumentsProvider : ContentProvider() {
    var base: File? = null

    private fun dir() = base ?: context!!.filesDir

    private fun file(uri: Uri) = File(dir(), DocumentsContract.getDocumentId(uri))

    private fun uri(like: Uri, file: File) = DocumentsContract.buildDocumentUriUsingTree(like, file.relativeTo(dir()).path)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS))
        val file = file(uri)
        val rows = if (uri.path!!.endsWith("/children")) file.listFiles()?.sortedBy { it.name }.orEmpty()
            else listOf(file).filter { it.exists() }
        for (f in rows) {
            val flags = Document.FLAG_SUPPORTS_WRITE or Document.FLAG_SUPPORTS_RENAME or Document.FLAG_SUPPORTS_DELETE or
                if (f.isDirectory) Document.FLAG_DIR_SUPPORTS_CREATE else 0
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, f.relativeTo(dir()).path).add(Document.COLUMN_DISPLAY_NAME, f.name)
                .add(Document.COLUMN_MIME_TYPE, if (f.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
                .add(Document.COLUMN_FLAGS, flags)
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val uri = extras?.getParcelable(DocumentsContract.EXTRA_URI, Uri::class.java) ?: return null
        val file = file(uri)
        val out = Bundle()
        when (method) {
            "android:createDocument" -> {
                val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
                var made = File(file, name)
                var n = 1
                while (made.exists()) made = File(file, "${name.substringBeforeLast('.')} (${n++})" +
                    if ('.' in name) "." + name.substringAfterLast('.') else "")
                if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) made.mkdirs() else made.createNewFile()
                out.putParcelable(DocumentsContract.EXTRA_URI, uri(uri, made))
            }
            "android:renameDocument" -> {
                val target = File(file.parentFile, extras.getString(Document.COLUMN_DISPLAY_NAME)!!)
                if (target.exists() || !file.renameTo(target)) throw IllegalStateException("not renamed")
                out.putParcelable(DocumentsContract.EXTRA_URI, uri(uri, target))
            }
            "android:deleteDocument" -> if (!file.deleteRecursively()) throw IllegalStateException("not deleted")
            else -> throw FileNotFoundException(method)
        }
        return out
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
