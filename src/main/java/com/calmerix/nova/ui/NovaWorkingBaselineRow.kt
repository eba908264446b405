/*
 * Holds a working-baseline summary: entry presence, saved time, unreadability.
 */
package com.calmerix.nova.ui

data class NovaWorkingBaselineRow(
    val hasEntry: Boolean,
    val savedAtUtc: String?,
    val unreadable: Boolean,
)
