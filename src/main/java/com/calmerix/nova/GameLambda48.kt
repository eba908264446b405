/*
 * Each instance answers one request from Game, picked by classId when invoke() runs, and returns
 * either Unit after an action or a computed value. The value cases read the launch intent,
 * displays and system services to build a launch profile id, a device description, live stream
 * inputs or a refresh rate. Case 2 builds a NovaStreamBitrateOwner whose five suppliers are
 * further instances of this class with ids 4 to 8, so the owner reads Game state through them.
 * Unknown ids behave like case 17.
 */
package com.calmerix.nova

import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.manager.AndroidDisplayPreview
import com.calmerix.nova.manager.NovaLiveStreamInputs
import com.calmerix.nova.manager.NovaStreamBitrateOwner
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.preferences.NovaDistance
import com.calmerix.nova.ui.NovaSystemBars
import com.calmerix.nova.utils.UiHelper
import org.json.JSONObject

class GameLambda48(
    val game: Game,
    val classId: Int,
) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when (classId) {
            0 -> {
                game.disconnect()
                Unit
            }

            1 -> {
                // Returns the launch profile UUID only when it is non-blank, the launch is neither
                // watch-only nor resuming, the app target is not a profile app, and
                // WorkerLaunchContract.parse finds nothing in LaunchOptimization; any failed check
                // gives null. The app target is AppUUID when non-blank, else AppId as text, so a
                // missing id becomes "0". Malformed JSON turns into null before parse sees it.
                game.intent.getStringExtra("LaunchProfileUuid")
                    ?.takeIf { it.isNotBlank() }
                    ?.takeIf {
                        !game.intent.getBooleanExtra("WatchOnly", false) &&
                            !game.intent.getBooleanExtra("ResumeExisting", false)
                    }
                    ?.takeUnless {
                        WorkerLaunchContract.isProfileApp(
                            (game.intent.getStringExtra("AppUUID")?.takeIf { it.isNotBlank() }
                                ?: game.intent.getIntExtra("AppId", 0).toString())
                        )
                    }
                    ?.takeUnless {
                        WorkerLaunchContract.parse(
                            game.intent.getStringExtra("LaunchOptimization")
                                ?.let { runCatching { JSONObject(it) }.getOrNull() }
                        ) != null
                    }
            }

            2 -> {
                NovaStreamBitrateOwner(
                    game.lifecycleScope,
                    GameLambda48(game, 4),
                    GameLambda48(game, 5),
                    GameLambda48(game, 6),
                    GameLambda48(game, 7),
                    GameLambda48(game, 8),
                )
            }

            3 -> {
                val applicationContext = game.applicationContext
                // Display 0 is the default display. Without a display manager or that display,
                // displayContext stays null and smallestScreenWidthDp falls back to 0.
                val displayManager = applicationContext.getSystemService("display") as? DisplayManager
                val defaultDisplay = displayManager?.getDisplay(0)
                val displayContext = if (defaultDisplay == null) {
                    null
                } else {
                    applicationContext.createDisplayContext(defaultDisplay)
                }
                val smallestScreenWidthDp =
                    displayContext?.resources?.configuration?.smallestScreenWidthDp ?: 0
                val hasTouchscreen = applicationContext.packageManager
                    .hasSystemFeature("android.hardware.touchscreen")
                // Only a non-blank, short model name without control characters is reported.
                val model = Build.MODEL?.trim()?.let { trimmed ->
                    if (!(trimmed.length > 0) || trimmed.equals("unknown", true) ||
                        trimmed.toByteArray(Charsets.UTF_8).size > 128
                    ) {
                        null
                    } else {
                        // Scans for the first ISO control character; the index stops short of the
                        // length only when one was found, and the model is then dropped.
                        var index = 0
                        while (index < trimmed.length) {
                            if (Character.isISOControl(trimmed[index])) break
                            index++
                        }

                        if (index < trimmed.length) {
                            null
                        } else {
                            trimmed
                        }
                    }
                }
                // model may be null here; the nullable equals then returns false, so the device
                // does not count as AYN Thor.
                val isAynThor = model.equals("AYN Thor", true) ||
                    (Build.MANUFACTURER.equals("AYN", true) && model.equals("Thor", true))
                AndroidDisplayPreview.Device(
                    when {
                        UiHelper.isTvDevice(displayContext ?: applicationContext) -> "tv"
                        isAynThor || NovaSystemBars.isGamingHandheld() -> "handheld"
                        hasTouchscreen && smallestScreenWidthDp >= 600 -> "tablet"
                        hasTouchscreen && smallestScreenWidthDp > 0 -> "phone"
                        else -> "unknown"
                    },
                    model,
                    isAynThor,
                )
            }

            4 -> {
                game.novaApiClient
            }

            5 -> {
                game.conn
            }

            6 -> {
                // True only when a stream is active globally and this activity is connected and
                // neither finishing nor destroyed.
                if (Game.isStreamActive &&
                    game.connected &&
                    !game.isFinishing &&
                    !game.isDestroyed
                ) {
                    true
                } else {
                    false
                }
            }

            7 -> {
                // An external display or a television UI mode counts as room distance; everything
                // else is hand distance.
                val viewportIsRoomSized = game.isOnExternalDisplay ||
                    (game.getSystemService("uimode") as? UiModeManager)
                        ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
                // toInt drops any fraction of the configured frame rate. The notice is the
                // watch-only text first, then the Space text, otherwise null.
                NovaLiveStreamInputs(
                    game.displayWidth,
                    game.displayHeight,
                    game.configuredStreamFrameRateFps.toInt(),
                    if (viewportIsRoomSized) NovaDistance.ROOM else NovaDistance.HAND,
                    when {
                        game.watchOnlyRequested -> "Watching another player's stream"
                        game.spaceSession -> "Space manages picture settings"
                        else -> null
                    },
                )
            }

            8 -> {
                game.novaStreamHostMaximumKbps
            }

            9 -> {
                // Display.getMode needs API 23. Below that, or when the manager or the streaming
                // display is missing, the result is null.
                if (Build.VERSION.SDK_INT >= 23) {
                    val displayManager = game.getSystemService(DisplayManager::class.java)
                    displayManager?.getDisplay(game.streamingDisplayId)?.mode?.refreshRate
                } else {
                    null
                }
            }

            10 -> {
                game.showGameMenuFromDisplay(-1, null)
                Unit
            }

            11 -> {
                game.endSession()
                Unit
            }

            12 -> {
                // Relaunches from a copy of the PyroWave launch intent, or else the current
                // intent, with the SDR flag set and the reconnect extras removed, so the recreated
                // activity sees no reconnect request or attempt count. The handoff flag is set
                // before recreate().
                val launchIntent = game.pyrowaveLaunchIntent ?: game.intent
                val relaunchIntent = Intent(launchIntent)
                relaunchIntent.removeExtra("ReconnectRequested")
                relaunchIntent.removeExtra("ReconnectAttempt")
                relaunchIntent.putExtra("PyroWaveSdrForLaunch", true)
                game.intent = relaunchIntent
                game.launchPolicyHandoffRecreation = true
                game.recreate()
                Unit
            }

            13 -> {
                val uuid = game.intent.getStringExtra("UUID")
                val host = game.host ?: game.intent.getStringExtra("Host")
                val appTarget = game.appUUID?.takeIf { it.isNotBlank() } ?: game.appId.toString()
                val target = appTarget ?: "706f6c61-7269-4373-8000-6d756c746973"
                // Remember when each key for this host last left a profile app.
                if (WorkerLaunchContract.isProfileApp(target)) {
                    // Every key from keysFor gets the same timestamp, with the target stored under
                    // the key plus "_target"; when there are no keys, nothing is written. apply()
                    // saves asynchronously, and the activity finishes whether or not anything was
                    // recorded.
                    val keys = keysFor(uuid, host)
                    if (!keys.isEmpty()) {
                        val now = System.currentTimeMillis()
                        val editor = game.getSharedPreferences("nova_prefs", 0).edit()
                        for (key in keys) {
                            editor.putLong(key, now)
                            editor.putString(key + "_target", target)
                        }
                        editor.apply()
                    }
                }
                game.finish()
                Unit
            }

            14 -> {
                // Same recreation as case 12, but with the current intent left unchanged.
                game.launchPolicyHandoffRecreation = true
                game.recreate()
                Unit
            }

            15 -> {
                game.relaunchStream()
                Unit
            }

            16 -> {
                game.finish()
                Unit
            }

            17 -> {
                game.schedulePolarisLiveSessionStatusRefresh()
                Unit
            }

            else -> {
                // Any classId not matched above, including negatives, schedules the status refresh
                // exactly as case 17 does.
                game.schedulePolarisLiveSessionStatusRefresh()
                Unit
            }
        }
    }
}
