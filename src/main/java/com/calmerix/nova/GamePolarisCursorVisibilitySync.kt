/*
 * Pushes client state to the host from a coroutine, chosen by kind. Kind 0 drains pending host
 * cursor visibility requests. Under the game's lock it takes the latest pending value and clears
 * the pending flag, then posts that value to the session cursor endpoint. It repeats until nothing
 * is pending, then clears the scheduled flag and returns. Any other kind captures a client
 * settings snapshot and sends it, and does nothing if no snapshot is available.
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class GamePolarisCursorVisibilitySync(
    private val kind: Int,
    private val game: Game,
) {
    suspend fun run() {
        when (kind) {
            // The loop exits only through the return under the lock, so a value queued while a
            // post is in flight is handled on the next pass.
            0 -> while (true) {
                val visible: Boolean
                synchronized(game.cursorVisibilitySyncLock) {
                    if (!game.hasPendingCursorVisibilitySync) {
                        // The scheduled flag is cleared under the same lock as the empty check, so
                        // it is never cleared while a value is still pending.
                        game.cursorVisibilitySyncScheduled = false
                        return
                    }
                    visible = game.pendingHostCursorVisible
                    game.hasPendingCursorVisibilitySync = false
                }
                // With no client, or when the host lacks cursor visibility control, the value just
                // taken is dropped and the loop checks again.
                val nova = game.novaApiClient ?: continue
                if (game.currentNovaCapabilities()?.features?.cursorVisibilityControl != true) {
                    continue
                }
                nova.retireDoctorAiRequests()
                val ok = try {
                    val json = JSONObject().also { it.put("visible", visible) }
                    val request = Request.Builder()
                        .url("${nova.baseUrl}/session/cursor")
                        .post(json.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                        .build()
                    // Only a 200 response counts as success. The response is closed by use, and
                    // any exception is logged and treated as failure.
                    nova.executeWithTransientRetry(request, null).use { response ->
                        response.code == 200
                    }
                } catch (e: Exception) {
                    LimeLog.warning("Nova: Cursor visibility change failed: ${PolarisApiClient.errorMessage(e)}")
                    false
                }
                if (ok) {
                    LimeLog.info("Nova: Host cursor visibility synced → $visible")
                } else {
                    LimeLog.warning("Nova: Host cursor visibility sync failed")
                }
            }
            else -> {
                val snapshot = game.captureClientSettingsSnapshot(null, null) ?: return
                Game.sendClientSettingsSnapshot(snapshot)
            }
        }
    }
}
