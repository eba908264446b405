package com.calmerix.nova.launcherexport

/**
 * One document entry: its [id], display [name], whether it is a directory, and the operations
 * it permits.
 */
data class NovaLauncherDocument(
    val id: String,
    val name: String,
    val isDirectory: Boolean,
    val writable: Boolean,
    val canCreate: Boolean,
    val canRename: Boolean,
    val canDelete: Boolean
)
