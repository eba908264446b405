/*
 * Packs thirteen unrelated deferred actions into one no-argument function object: classId picks
 * the branch, and the four captured values are untyped slots that the branch casts to the types it
 * needs. The branches cover quick-menu actions during a stream, restarting an infinite-transition
 * animation, Polaris session events, releasing a controller button, Bluetooth link work, releasing
 * a video frame, artwork selection posts, building a game-mode picker, pushing panel pages, host
 * notices, host library menu entries and command-key sending. Most branches return Unit. Cases 6,
 * 7 and 9 and the fallback return values. A caller must fill the slots in exactly the order and
 * types the chosen branch casts, or invoke throws ClassCastException.
 */
package com.calmerix.nova.ui

import android.bluetooth.BluetoothGatt
import android.view.KeyEvent
import android.view.View

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.r8.ArcSplineKt
import androidx.compose.animation.core.r8.`this$0`
import androidx.compose.animation.core.r8.`refreshChildNeeded$delegate`
import androidx.compose.animation.core.r8.startOnTheNextFrame
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.runtime.r8.ParcelableSnapshotMutableState
import androidx.compose.runtime.r8.setValue

import com.calmerix.nova.Game
import com.calmerix.nova.GameExternalSyntheticLambda47
import com.calmerix.nova.LimeLog
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewHostPanelMenu
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.api.PolarisSessionEvents
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.ControllerHandler.InputDeviceContext
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport.LinkCallback
import com.calmerix.nova.binding.video.MediaCodecDecoderRenderer
import com.calmerix.nova.binding.video.sourcetime.SourceTimePresenter.Vsync
import com.calmerix.nova.binding.video.sourcetime.SourceTimeScheduler.Entry
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.ComputerDetails.LibraryState
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelState

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Any classId outside 0 to 11 falls through to the final branch, which does the key-send check.
 */
class NovaQuickMenuExternalSyntheticLambda46(private val captured0: Any?, private val captured1: Any?, private val captured2: Any?, private val captured3: Any?, private val classId: Int) : () -> Any? {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(): Any? {
		return when (classId) {
			0 -> {
				val action = captured0 as NovaQuickMenuActionId
				val menu = captured1 as NovaQuickMenu
				val game = menu.game
				val state = captured2 as NovaQuickMenu.MenuSession
				val hostStatus = captured3 as NovaCommandCenterHostStatus
				// Only ordinals 26 to 29 do anything here; every other action ordinal is ignored.
				when (action.ordinal) {
					26 -> {
						// When mouse-mode changes are not allowed, the action does nothing and no
						// page is pushed.
						if (game.allowChangeMouseMode) {
							val panel = menu.surfaces.panel
							val onMouseModeChanged = NovaQuickMenuLambda42(hostStatus, 4)
							val title = game.getString(R.string.nova_cc_mouse_mode)
							val modeNames = game.resources.getStringArray(R.array.mouse_mode_names).toList()
							val isOnExternalDisplay = game.isOnExternalDisplay
							// Only these modes are offered while on an external display
							val externalDisplayModes = setOf(
								game.getString(R.string.mouse_mode_track_pad_natural),
								game.getString(R.string.mouse_mode_track_pad_gaming),
								game.getString(R.string.mouse_mode_disabled)
							)
							val options = ArrayList<NovaOption>()
							// Each option keeps its index from the full mouse_mode_names array, so
							// filtering leaves gaps. For example, with five names where only
							// positions 1, 3 and 4 pass, the options get ids 1, 3 and 4, not 0 to
							// 2. This keeps ids in the same numbering as currentMouseModeIndex.
							modeNames.forEachIndexed { index, name ->
								if (!isOnExternalDisplay || name in externalDisplayModes) {
									options.add(NovaOption(index, name))
								}
							}
							panel.push(
								CommandCenterPage.MouseMode(
									title,
									options,
									game.currentMouseModeIndex,
									NovaQuickMenuLambda83(menu, onMouseModeChanged, 0),
									Latch(
										game.getString(R.string.nova_cc_local_cursor),
										game.getString(R.string.nova_cc_local_cursor_caption),
										game.cursorVisible,
										NovaQuickMenuLambda83(menu, onMouseModeChanged, 1)
									)
								)
							)
						}
					}
					27 -> {
						// On first use the controller is created and the preference is switched
						// on, without touching any visibility.
						if (game.virtualController == null) {
							game.initVirtualController()
							game.prefConfig.onscreenController = true
						} else {
							val prefConfig = game.prefConfig
							val vc = game.virtualController!!
							val controllerConfig: View = vc.buttonConfigure
							var shown = false
							// The configure button's visibility is read as the on/off state of the
							// whole on-screen controller.
							if (controllerConfig.visibility == View.VISIBLE) {
								vc.hide()
							} else {
								vc.showEnabledElements()
								controllerConfig.visibility = View.VISIBLE
								shown = true
							}
							// The preference stores the state just toggled to: false after hide,
							// true after show.
							prefConfig.onscreenController = shown
						}
						// Both paths end with a refresh, so the menu shows the new controller
						// state either way.
						NovaQuickMenu.openRefreshState(hostStatus)
					}
					28 -> {
						// Cases 28 and 29 both close the menu session first and run their work
						// once back on the stream.
						menu.closeThenOnStream(
							state,
							NovaQuickMenuExternalSyntheticLambda0(menu, 4)
						)
					}
					29 -> {
						menu.closeThenOnStream(
							state,
							NovaQuickMenuExternalSyntheticLambda8(menu, state, 2)
						)
					}
					else -> Unit
				}
				Unit
			}
			1 -> {
				val startValue = captured0 as Float
				val transition = captured1 as TransitionAnimationState<Float, AnimationVector1D>
				val targetValue = captured2 as Float
				val spec = captured3 as InfiniteRepeatableSpec<Float>
				// Rebuilding happens only when the start or target value changed, so an animation
				// already running toward the same values is not restarted.
				if (startValue != transition.initialValue || targetValue != transition.targetValue) {
					transition.initialValue = startValue
					transition.targetValue = targetValue
					transition.animation = TargetBasedAnimation(spec, ArcSplineKt.FloatToVector, startValue, targetValue, null)
					// Marking the owning transition as needing a child refresh, clearing
					// isFinished and setting startOnTheNextFrame makes the new animation begin on
					// the next frame.
					transition.`this$0`.`refreshChildNeeded$delegate`.setValue(true)
					transition.isFinished = false
					transition.startOnTheNextFrame = true
				}
				Unit
			}
			2 -> {
				val raw = captured0 as String
				val status = captured1 as String
				val game = captured2 as Game
				val detail = captured3 as String
				// Both the raw event and the status are normalized before the set lookups, so
				// comparisons use one token form.
				val sessionToken = PolarisSessionEvents.normalizedSessionToken(raw)
				val statusToken = PolarisSessionEvents.normalizedSessionToken(status)
				// polarisSseSawCurrentSessionEvent only moves to true here and is never cleared,
				// so later checks remember that a current-session event was seen.
				if (sessionToken in PolarisSessionEvents.currentSessionEvents ||
					statusToken in PolarisSessionEvents.currentSessionStates
				) {
					game.polarisSseSawCurrentSessionEvent = true
				}
				// If no progress overlay exists, the state update is skipped.
				game.novaProgressOverlay?.updateState(status, detail)
				// The hostSessionEnded check makes the end handling run at most once, even when
				// several events qualify.
				if (PolarisSessionEvents.shouldFinishGameActivity(
						raw,
						status,
						game.polarisSseSawCurrentSessionEvent
					) &&
					!game.hostSessionEnded
				) {
					game.hostSessionEnded = true
					game.markLocalSessionEnd()
					LimeLog.logger.info("Nova: Polaris host session ended; returning to library")
					// The return to the library is posted to the UI thread, because this branch
					// may run elsewhere.
					game.runOnUiThread(GameExternalSyntheticLambda47(game, 5))
				}
				Unit
			}
			3 -> {
				val handler = captured0 as ControllerHandler
				val devContext = captured1 as InputDeviceContext
				val button = captured2 as IntRef
				val event = captured3 as KeyEvent
				// The IntRef is read when invoke runs, so any button value written after this
				// object was created is the one used.
				handler.applyButtonUp(devContext, button.element, event.scanCode, event.eventTime)
				Unit
			}
			4 -> {
				val transport = captured0 as SteamControllerBleTransport
				val cb = captured1 as LinkCallback
				val gatt = captured2 as BluetoothGatt
				val fn = captured3 as () -> Any?
				val link = cb.link
				// Only run while the callback's link is still the transport's current one
				if (!transport.closed && !transport.finished && transport.link === link && link.gatt === gatt) {
					fn()
				}
				Unit
			}
			5 -> {
				val submittedThisCycle = captured0 as BooleanRef
				val renderer = captured1 as MediaCodecDecoderRenderer
				val entry = captured2 as Entry
				val vsync = captured3 as Vsync
				// The render result is written into the shared BooleanRef, so the scheduling code
				// can see whether this cycle submitted a frame.
				submittedThisCycle.element = renderer.renderOutputBuffer(entry.index, vsync.releaseAtNs)
				Unit
			}
			6 -> {
				val model = captured0 as NovaArtworkLibraryUpdateViewModel
				val game = captured1 as PolarisGame
				val newImportCandidate = captured2 as PolarisArtworkMatchCandidate
				val selections = captured3 as Map<*, *>
				val apiClient = model.apiClient
				val gameId = game.id
				val artworkKinds = PolarisApiClient.ARTWORK_KINDS
				// Each require throws IllegalArgumentException before any request is built, so
				// invalid input never reaches the network.
				require(PolarisApiClient.isSafeArtworkGameId(gameId))
				// Between one and ARTWORK_KINDS.size selections are accepted; an empty map is
				// rejected.
				require(selections.isNotEmpty() && selections.size <= artworkKinds.size)
				val tokenKindMap = LinkedHashMap<String, String>()
				for ((key, value) in selections) {
					// Keys are trimmed and lowercased, so " X " becomes "x". The choice's own kind
					// must then equal that normalized key exactly.
					val normalizedKind = (key as String).trim().lowercase()
					val selection = value as PolarisArtworkChoice
					require(normalizedKind in artworkKinds && selection.kind == normalizedKind)
					val selectionToken = selection.selectionToken
					require(PolarisApiClient.OPAQUE_SELECTION_TOKEN.matches(selectionToken))
					// The same selection token cannot be used for two kinds.
					require(selectionToken !in tokenKindMap.values)
					tokenKindMap[normalizedKind] = selectionToken
				}
				val selectionsJson = JSONObject()
				// The JSON follows the order of ARTWORK_KINDS, not the order of the incoming map.
				for (kind in artworkKinds) {
					val token = tokenKindMap[kind]
					if (token != null) {
						selectionsJson.put(kind, token)
					}
				}
				val body = PolarisApiClient.buildArtworkChoiceBody(newImportCandidate)
				body.put("selections", selectionsJson)
				// The mutation's result becomes this branch's return value.
				apiClient.executeArtworkManifestMutation(
					gameId,
					Request.Builder()
						.url(apiClient.baseUrl + "/games/" + gameId + "/artwork/match")
						.method("POST", body.toString().toRequestBody("application/json".toMediaTypeOrNull()))
						.build(),
					"selected apply"
				)
			}
			7 -> {
				val activity = captured0 as NovaGameDetailActivity
				val decoded = captured1 as ParcelableSnapshotMutableState<*>
				val uiState = captured2 as ParcelableSnapshotMutableState<*>
				val optState = captured3 as ParcelableSnapshotMutableState<*>
				// The branch returns null when a space game is set or the picker is not eligible,
				// so callers must handle a missing picker.
				if (activity.spaceGame == null &&
					NovaGameDetailActivity.setUpDetailGameModePickerEligible(activity, decoded, uiState)
				) {
					val modes = NovaGameDetailActivity.setUpDetailHostScopeUiState(activity).modes
					// A game without a launch mode passes an empty allowed-mode list.
					val allowedGameModes = (decoded.value as PolarisGame).launchMode?.allowedModes ?: emptyList()
					val playMode = (uiState.value as NovaGameDetailUiState).playMode
					val hasExplicitOverride = (uiState.value as NovaGameDetailUiState).hasExplicitOverride
					val aiRecommendedMode = (optState.value as NovaGameDetailOptimizationState).aiRecommendedMode

					val playTarget = activity.getString(R.string.nova_game_detail_where_it_runs)
					// When following the host default, a blank host label falls back to the
					// "unset" string. Otherwise the recommended mode's label is used, with the
					// same fallback.
					val hostEntryDetail = if ((uiState.value as NovaGameDetailUiState).followsHostDefault) {
						val hostModeLabel = (uiState.value as NovaGameDetailUiState).hostStreamDisplayModeLabel.ifBlank { activity.getString(R.string.nova_polaris_sync_unset) }

						activity.getString(R.string.nova_play_setup_host_default_entry_detail, hostModeLabel)

					} else {
						val recommendedLabel = PolarisStreamDisplayMode.labelForMode((uiState.value as NovaGameDetailUiState).recommendedMode).ifBlank { activity.getString(R.string.nova_polaris_sync_unset) }
						activity.getString(R.string.nova_play_setup_host_default_entry_own_detail, recommendedLabel)

					}

					NovaSpaceUiState.buildGameModePickerState(
						modes,
						allowedGameModes,
						playMode,
						hasExplicitOverride,
						playTarget,
						hostEntryDetail,
						aiRecommendedMode,
						activity.getString(R.string.nova_play_setup_mode_host_default_only),
						activity.playSetupModeDetails(),
						NovaGameDetailActivityExternalSyntheticLambda18(activity, 6)
					)
				} else {
					null
				}
			}
			8 -> {
				val scope = captured0 as NovaPageScopeImpl
				val panel = captured1 as NovaPanelState
				val title = captured2 as String
				val plan = captured3 as NovaPlaySetupPlan
				// The page is pushed only if this scope is still the top page, so a late tap after
				// navigating away pushes nothing.
				if (scope.isTop()) {
					panel.push(PlaySetupPage.Plan(title, plan))
				}
				Unit
			}
			9 -> {
				val feature = captured0 as NovaHostFeatureGroup
				val activity = captured1 as PcView
				val message = captured2 as String
				val detail = captured3 as String
				// The notice id is prefixed with the feature key, giving one id per feature group.
				Notice(
					"host_features-" + feature.key,
					activity.getString(feature.labelRes),
					message,
					null,
					detail
				)
			}
			10 -> {
				val details = captured0 as ComputerDetails
				val menuItems = captured1 as PcViewHostPanelMenu
				val view = captured2 as PcView
				val helper = captured3 as NovaHostSheetTarget
				val libraryState = details.libraryState
				// Only AVAILABLE and UNKNOWN add an entry; any other library state leaves the menu
				// unchanged.
				if (libraryState == LibraryState.AVAILABLE) {
					menuItems.play(
						NovaHaptics.novaHostMenuItemsAction(
							view, "open_library",
							R.string.pcview_menu_nova_library, R.string.pcview_sheet_caption_open_library,
							R.drawable.ic_play
						),
						NovaHostSheetKtExternalSyntheticLambda0(helper, 9)
					)
				} else if (libraryState == LibraryState.UNKNOWN) {
					menuItems.play(
						NovaHaptics.novaHostMenuItemsAction(
							view, "checking_library",
							R.string.pcview_library_checking, R.string.pcview_sheet_caption_checking_library,
							R.drawable.ic_update
						),
						NovaHostSheetKtExternalSyntheticLambda0(helper, 11)
					)
				}
				Unit
			}
			11 -> {
				val action = captured0 as NovaQuickMenuActionId
				val menu = captured1 as NovaQuickMenu
				val client = captured2 as PolarisApiClient
				val connection = captured3 as NvConnection
				// If the game cannot send command keys, the menu stays open and nothing is sent.
				if (menu.game.canSendCommandKeys()) {
					// Ordinals 12 to 20 each map to a fixed key sequence built by openKeys; any
					// other ordinal gives null and sends nothing.
					val keys = when (action.ordinal) {
						12 -> NovaQuickMenu.openKeys(27)
						13 -> NovaQuickMenu.openKeys(164, 13)
						14 -> NovaQuickMenu.openKeys(164, 115)
						15 -> NovaQuickMenu.openKeys(122)
						16 -> NovaQuickMenu.openKeys(45)
						17 -> NovaQuickMenu.openKeys(91)
						18 -> NovaQuickMenu.openKeys(162, 86)
						19 -> NovaQuickMenu.openKeys(162, 49)
						20 -> NovaQuickMenu.openKeys(162, 50)
						else -> null
					}
					if (keys != null) {
						// The menu is dismissed before the keys go out through the captured client
						// and connection.
						menu.dismiss()
						menu.sendKeysWithFocus(keys, client, connection)
					}
				}
				Unit
			}
			else -> {
				// keySendCommand runs first. The result is true only if it reports true and the
				// game still holds the same API client and connection captured here. After a
				// reconnect this returns false even when the send succeeded.
				val keySendCommand = captured0 as () -> Any?
				val menu = captured1 as NovaQuickMenu
				val client = captured2 as PolarisApiClient
				val connection = captured3 as NvConnection
				(keySendCommand() as Boolean) && menu.game.novaApiClient === client && menu.game.conn === connection
			}
		}
	}
}
