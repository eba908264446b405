/*
 * Suspending helpers that refresh the host connection observation and clear the shortcut pin
 * result after a wait.
 */
package com.calmerix.nova.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun NovaGameDetailActivity.refreshHostConnection() {
    val obs = withContext(Dispatchers.IO) { observeHostConnection() }
    hostConnectionObservation = obs
    // 連線偵測更新後重新驗證啟動設定。
    revalidateLaunchProfile()
}

internal suspend fun NovaGameDetailActivity.pollShortcutPinResult() {
    // A 4-second wait. If the coroutine is cancelled during the delay, shortcutPinResult is left
    // unchanged.
    delay(4_000L)
    shortcutPinResult = null
}
