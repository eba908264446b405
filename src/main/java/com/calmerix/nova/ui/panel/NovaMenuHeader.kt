/*
 * Holds a menu header's title with optional status, hint, icon and tone.
 */
package com.calmerix.nova.ui.panel

data class NovaMenuHeader(
    val title: String,
    val status: String? = null,
    val tone: NovaTone = NovaTone.Neutral,
    val hint: String? = null,
    val icon: Int? = null,
)
