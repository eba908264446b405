package com.calmerix.nova.ui

import java.io.File

/** Deletes the oldest reports in [directory] beyond the newest ten; [keep], the one just written, always stays. */
internal fun prune(directory: File, keep: File) {
    val reports = directory.listFiles { f -> f.isFile && f.name.endsWith(".md") && f != keep }.orEmpty().sortedByDescending { it.lastModified() }
    reports.drop(9).forEach { it.delete() }
}
