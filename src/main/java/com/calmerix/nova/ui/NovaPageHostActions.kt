package com.calmerix.nova.ui

import androidx.compose.runtime.Composable

/** The host actions in a page header. No page publishes any yet, so it draws nothing. */
@Composable
internal fun NovaPageHostActions() {
}
