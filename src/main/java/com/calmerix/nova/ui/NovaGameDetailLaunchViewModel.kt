package com.calmerix.nova.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** Holds the factory the library's view models are made with. */
class NovaGameDetailLaunchViewModel private constructor() {
    /** Makes a view model from its owner's saved state handle. */
    class Factory(private val make: (SavedStateHandle) -> ViewModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = make(extras.createSavedStateHandle()) as T
    }
}
