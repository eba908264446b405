/*
 * Holds one space's listing fields and derives whether it can be opened.
 */
package com.calmerix.nova.api

data class PolarisSpace(
    val id: String,
    val name: String,
    val state: String,
    val selected: Boolean,
    val libraryEnabled: Boolean,
    val canOpen: Boolean,
    val blockedReason: String?,
    val launcher: String?,
) {
    /**
     * True when canOpen is set, or when state equals exactly "running" even though canOpen is
     * false.
     */
    val openable: Boolean
        get() = canOpen || state == "running"
}
