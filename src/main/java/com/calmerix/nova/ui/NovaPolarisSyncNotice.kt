/*
 * Pairs a sync message with a flag marking errors.
 */
package com.calmerix.nova.ui

data class NovaPolarisSyncNotice(
    val message: String,
    val isError: Boolean
)
