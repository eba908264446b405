package com.calmerix.nova

import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The optimized build's merged suspend lambda; [classId] picks the body.
 * Case 9: resets one setting of the settings screen to its default, then shows the settings again.
 */
class `PcView$showWakeAddressDialog$1$1`(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            9 -> {
                val viewModel = first as NovaSettingsViewModel
                viewModel.stateMutex.lock()
                try {
                    viewModel.store.reset(second as NovaSettingDefinition)
                    viewModel.loadStoreState()
                } finally {
                    viewModel.stateMutex.unlock()
                }
                viewModel.emit()
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}
