/*
 * Holds status and hint string resources, a tone, and an optional status argument that defaults to
 * null.
 */
package com.calmerix.nova.ui

import androidx.annotation.StringRes

internal data class NovaHostSheetCopy(
    @StringRes val statusRes: Int,
    @StringRes val hintRes: Int,
    val tone: NovaHostSheetTone,
    val statusArg: String? = null,
)
