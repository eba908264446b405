/*
 * Plain text for a top-bar recap panel and its two action labels.
 */
package com.calmerix.nova.ui

internal data class NovaTopBarRecap(
    val label: String,
    val summary: String,
    val viewLabel: String,
    val dismissLabel: String,
)
