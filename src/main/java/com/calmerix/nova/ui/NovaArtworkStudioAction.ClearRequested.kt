package com.calmerix.nova.ui

/**
 * A data object is one shared instance, so equality and toString need no fields.
 */
data object ClearRequested : NovaArtworkStudioAction
