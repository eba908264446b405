package com.calmerix.nova.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

/** The detail's launch state that outlives the screen: its Steam launch mode coordinator. Also holds the factory the library's view models are made with. */
class NovaGameDetailLaunchViewModel : ViewModel() {
    internal val steamLaunchMode = NovaSteamLaunchModeCoordinator(viewModelScope)

    /** Makes a view model from its owner's saved state handle. */
    class Factory(private val make: (SavedStateHandle) -> ViewModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = make(extras.createSavedStateHandle()) as T
    }
}
