package com.calmerix.nova.ui

/** The library's recovery card: the action its primary button runs. */
class NovaLibraryRecoveryUiState(val primaryAction: NovaLibraryRecoveryAction)
