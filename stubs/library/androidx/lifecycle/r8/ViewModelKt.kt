package androidx.lifecycle.r8

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

/**
 * Stands for the optimized build's ViewModelKt: getViewModelScope is ViewModelKt.viewModelScope,
 * getLifecycleScope is LifecycleOwnerKt.lifecycleScope (relocated); each hands on to the real one.
 */
object ViewModelKt {
    @JvmStatic fun getViewModelScope(viewModel: ViewModel) = viewModel.viewModelScope
    @JvmStatic fun getLifecycleScope(owner: LifecycleOwner) = owner.lifecycleScope
}
