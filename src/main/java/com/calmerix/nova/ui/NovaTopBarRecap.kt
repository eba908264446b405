/*
 * Plain text for a top-bar recap panel and its two action labels.
 */
package com.calmerix.nova.ui

data class NovaTopBarRecap(
    @JvmField val label: String,
    @JvmField val summary: String,
    @JvmField val viewLabel: String,
    @JvmField val dismissLabel: String,
)
