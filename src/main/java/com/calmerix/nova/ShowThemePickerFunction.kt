/*
 * Routes one single-argument callback to many unrelated handlers, with the integer fixed at
 * construction choosing which branch of invoke runs. Each branch casts the receiver held by the
 * base function reference, and the argument, to the types it needs, and then works on them. The
 * handlers cover theme switching, focus and key handling for clickable nodes and text fields, text
 * context menus, hiding and pinning apps, settings rows and seek bars, renderer handles, Steam
 * controller USB permission, switching spaces and library labels. Branches return Unit, a computed
 * value, or null on some unmatched paths. No state is kept beyond that number and the inherited
 * receiver. Branches write into their receivers, shared preferences or singletons.
 */
package com.calmerix.nova

import android.app.PendingIntent
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.net.Uri
import android.os.Build
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.widget.ImageView

import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.r8.`AbstractClickableNode$onKeyEvent$1`
import androidx.compose.foundation.r8.currentKeyPressInteractions
import androidx.compose.foundation.r8.initializeIndicationAndInteractionSourceIfNeeded
import androidx.compose.foundation.r8.interactionSource
import androidx.compose.foundation.r8.onCancelKeyInput
import androidx.collection.r8.metadata
import androidx.collection.r8.values
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.r8.apply
import androidx.compose.foundation.text.r8.deadKeyCode
import androidx.compose.foundation.text.r8.forceNextSnapshot
import androidx.compose.foundation.text.r8.keyCombiner
import androidx.compose.foundation.text.r8.keyMapping
import androidx.compose.foundation.text.r8.map_ZmokQxo
import androidx.compose.foundation.text.r8.onValueChange
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.builder.r8.filters
import androidx.compose.foundation.text.contextmenu.modifier.r8.TextContextMenuGestureNode
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider
import androidx.compose.foundation.text.contextmenu.provider.r8.TextContextMenuProviderKt
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.r8.Key_androidKt
import androidx.compose.ui.node.r8.HitTestResultKt
import androidx.compose.ui.text.r8.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.r8.TextFieldValue
import androidx.lifecycle.r8.ViewModelKt

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSpace
import com.calmerix.nova.binding.input.driver.UsbDriverService.SteamControllerUsbAccessStatus
import com.calmerix.nova.binding.input.driver.UsbDriverService.SteamUsbPermissionRequest
import com.calmerix.nova.binding.video.PyroWave
import com.calmerix.nova.diagnostics.NovaMomentLog
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaMenuOpacityPreviewOwner
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsViewModel
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.SeekBarPreference
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.ui.NovaEasterEggs.Code
import com.calmerix.nova.ui.NovaHostConsoleLink
import com.calmerix.nova.ui.NovaLibraryActivity
import com.calmerix.nova.ui.NovaLibraryActivityLambda19
import com.calmerix.nova.ui.NovaMenuOpacityPreview
import com.calmerix.nova.ui.NovaPostedAction
import com.calmerix.nova.ui.NovaPlaySetupModePickerState
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.ui.NovaSteamControllerSetupAction
import com.calmerix.nova.ui.PlaySetupPage.PlayIn
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.utils.ServerHelperDoNetworkTest2

import java.util.Locale
import java.util.UUID

import com.calmerix.nova.preferences.UnsignedKt
import kotlin.r8.ResultKt
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import kotlinx.coroutines.r8.JobKt

import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`
import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * The first constructor binds the instance to chooseSpace on a NovaLibraryActivity with branch 24.
 * The second accepts any receiver, owner and signature together with an explicit branch number;
 * its extraFlags is accepted but not stored.
 */
class ShowThemePickerFunction : FunctionReferenceImpl, Function1<Any?, Any?> {
    /**
     * Fixed at construction and read on each invoke call. Values 0 to 28 have branches of their
     * own, and any other value falls to the final else, which treats the argument as a category
     * key.
     */
    val classId: Int

    constructor(activity: NovaLibraryActivity) : super(1, activity, NovaLibraryActivity::class.java, "chooseSpace", "chooseSpace(Ljava/lang/String;)V", 0) {
        this.classId = 24
    }

    constructor(arity: Int, boundReceiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extraFlags: Int, classId: Int) : super(arity, boundReceiver, owner, name, signature, flags) {
        this.classId = classId
    }

    /**
     * The expected argument type differs per branch, so an argument of the wrong type raises
     * ClassCastException at the first cast instead of being ignored.
     */
    override fun invoke(obj: Any?): Any? {
        when (this.classId) {
            0 -> {
                val theme = obj as String
                val pcView = this.receiver as PcView
                // Only a real change is acted on, so picking the current theme again does not
                // recreate the screen.
                if (theme != NovaSpacesCopy.getTheme(pcView)) {
                    NovaSpacesCopy.setTheme(pcView, theme)
                    // Set before recreate, so the flag is already on the instance when the screen
                    // is rebuilt.
                    pcView.returnFocusToTheme = true
                    val surfaces = of(pcView)
                    NovaSurfaces.onMain(NovaSurfacesAction(surfaces, 6))
                    // Recreating the activity applies the stored theme; the fade pair then
                    // replaces the default transition.
                    pcView.recreate()
                    pcView.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
                }
                return Unit
            }

            1 -> {
                val focused = obj as Boolean
                val node = this.receiver as AbstractClickableNode
                // Read before branching because the lost-focus path both walks this map and clears
                // it.
                val currentKeyPressInteractions = node.currentKeyPressInteractions
                if (focused) {
                    // Gaining focus only prepares the indication and interaction source; press
                    // state is left untouched.
                    node.initializeIndicationAndInteractionSourceIfNeeded()
                } else {
                    if (node.interactionSource != null) {
                        // Cancels every press still held in the map, walking its metadata in groups of 8 slots
                        val values = currentKeyPressInteractions.values
                        val metadata = currentKeyPressInteractions.metadata
                        // Index of the last group scanned. With a metadata array of 3 longs this
                        // is 1, and a size below 2 gives a negative value, so the scan is skipped.
                        val lastGroup = metadata.size - 2
                        if (lastGroup >= 0) {
                            var group = 0
                            while (true) {
                                var slots = metadata[group]
                                // A whole group is skipped in one step when every slot byte has
                                // its high bit set, because the inner loop reads only bytes below
                                // 128.
                                if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // For every group before the last this is 8; when group equals
                                    // lastGroup the expression gives 7. With lastGroup 1, the scan
                                    // reads 8 slots of group 0 and then 7 of group 1.
                                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                    for (slot in 0 until slotCount) {
                                        if ((slots and 0xffL) < 128L) {
                                            // The value index is group times 8 plus the slot
                                            // number, e.g. group 1, slot 3 reads values[11].
                                            val press = values[(group shl 3) + slot] as PressInteraction.Press
                                            // Each held press goes to its own coroutine on the
                                            // node's scope, so the cancellation work runs after
                                            // this call returns.
                                            JobKt.`launch$default`(node.coroutineScope, null, null,
                                                `AbstractClickableNode$onKeyEvent$1`(node, press, null, 1), 3)
                                        }
                                        slots = slots shr 8
                                    }
                                    // Fewer than 8 slots happens only on the last group, so this
                                    // ends the scan there.
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                if (group == lastGroup) {
                                    break
                                }
                                group++
                            }
                        }
                    }
                    // Cleared after the coroutines were launched; each one already holds its own
                    // press, so emptying the map does not lose them.
                    currentKeyPressInteractions.clear()
                    node.onCancelKeyInput()
                }
                return Unit
            }

            2 -> {
                val nativeKeyEvent = (obj as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val keyInput = this.receiver as TextFieldKeyInput
                val preparedSelectionState = keyInput.preparedSelectionState
                val editable = keyInput.editable
                var handled = true
                val command: CommitTextCommand?
                if (nativeKeyEvent.action == 0 && !Character.isISOControl(nativeKeyEvent.unicodeChar)) {
                    val keyCombiner = keyInput.keyCombiner
                    val unicodeChar = nativeKeyEvent.unicodeChar
                    val codePoint: Int?
                    if ((unicodeChar and Int.MIN_VALUE) != 0) {
                        // Dead key: remember it and combine it with the next character
                        keyCombiner.deadKeyCode = unicodeChar and Int.MAX_VALUE
                        // A dead key commits nothing by itself, so command stays null and the
                        // event goes on to the key-mapping check below.
                        codePoint = null
                    } else {
                        val deadKeyCode = keyCombiner.deadKeyCode
                        if (deadKeyCode != null) {
                            keyCombiner.deadKeyCode = null
                            // If the stored accent cannot combine with this character, getDeadChar
                            // returns 0 and the plain character is committed without the accent.
                            val deadChar = KeyCharacterMap.getDeadChar(deadKeyCode, unicodeChar)
                            codePoint = if (deadChar != 0) deadChar else unicodeChar
                        } else {
                            codePoint = unicodeChar
                        }
                    }
                    command = if (codePoint != null) {
                        // A new cursor position of 1 places the cursor just after the single
                        // committed code point.
                        CommitTextCommand(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                    } else {
                        null
                    }
                } else {
                    command = null
                }
                if (command != null) {
                    if (editable) {
                        keyInput.apply(listOf(command))
                        // Clears the cached x value in the shared selection state once typed text
                        // has been applied.
                        preparedSelectionState.cachedX = null
                    } else {
                        // On a read-only field, typed characters are reported as not handled.
                        handled = false
                    }
                } else if (Key_androidKt.getType_ZmokQxo(nativeKeyEvent) == 2) {
                    val keyCommand = keyInput.keyMapping.map_ZmokQxo(nativeKeyEvent)
                    // Commands that edit text are refused on a read-only field; commands that do
                    // not edit text still run.
                    if (keyCommand != null && (!keyCommand.editsText || editable)) {
                        // Starts true and is passed to the action; its value after the action runs
                        // becomes the result.
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val action = `DebugInfoActivity$$ExternalSyntheticLambda3`(keyCommand, keyInput, consumed, 7)
                        val value = keyInput.value
                        // The command runs against a prepared selection built from the current
                        // value, offset mapping, layout and selection state, not against the field
                        // itself.
                        val selection = TextFieldPreparedSelection(value, keyInput.offsetMapping,
                            keyInput.state.layoutResult, preparedSelectionState)
                        action.invoke(selection)
                        // onValueChange fires only when the selection or the text actually
                        // changed, so a command that changes neither produces no update.
                        if (!TextRange.equals_impl0(selection.selection, value.selection)
                            || selection.annotatedString != value.annotatedString) {
                            keyInput.onValueChange.invoke(TextFieldValue.`copy_3r_uNRQ$default`(value,
                                selection.annotatedString, selection.selection, 4))
                        }
                        val undoManager = keyInput.undoManager
                        if (undoManager != null) {
                            // Every mapped command that runs marks the undo manager to force its
                            // next snapshot.
                            undoManager.forceNextSnapshot = true
                        }
                        handled = consumed.element
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                return handled
            }

            3 -> {
                // The click position arrives packed into one value and is passed unchanged to the
                // data provider.
                val packedValue = (obj as Offset).packedValue
                val node = this.receiver as TextContextMenuGestureNode
                val textContextMenuProvider = HitTestResultKt.currentValueOf(node,
                    TextContextMenuProviderKt.LocalTextContextMenuDropdownProvider) as TextContextMenuProvider?
                if (textContextMenuProvider != null) {
                    val clickTextContextMenuDataProvider =
                        TextContextMenuGestureNode.ClickTextContextMenuDataProvider(node, packedValue)
                    // Showing the menu runs in a coroutine on the node's scope, so this returns
                    // before the menu appears.
                    JobKt.`launch$default`(node.coroutineScope, null, null,
                        `Game$attachNovaLiveBitrate$1`(node, textContextMenuProvider, clickTextContextMenuDataProvider, null, 11), 3)
                }
                return Unit
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val filter = obj as Function1<Any?, Boolean>
                val textContextMenuBuilderScope = this.receiver as TextContextMenuBuilderScope
                // Filters accumulate: each call adds another filter instead of replacing the
                // earlier one.
                textContextMenuBuilderScope.filters.add(filter)
                return Unit
            }

            5 -> {
                val hidden = obj as Boolean
                val actions = this.receiver as `AppView$showAppPanel$actions$1`
                val app = actions.`$app`
                val view = actions.`this$0`
                val hiddenAppIds = view.hiddenAppIds
                if (hidden) {
                    hiddenAppIds.add(app.appId)
                } else {
                    hiddenAppIds.remove(app.appId)
                }
                // Ids are stored as decimal strings, e.g. 42 becomes "42", in the HiddenApps file
                // under a key equal to the view's uuidString.
                val storedIds = HashSet<String>()
                for (id in hiddenAppIds) {
                    storedIds.add((id as Number).toInt().toString())
                }
                view.getSharedPreferences("HiddenApps", 0).edit().putStringSet(view.uuidString, storedIds).apply()
                val appGridAdapter = view.appGridAdapter
                // The grid is refreshed only when an adapter exists; the saved set is written
                // either way.
                appGridAdapter?.updateHiddenApps(hiddenAppIds, false)
                return Unit
            }

            6 -> {
                val pinned = obj as Boolean
                val actions = this.receiver as `AppView$showAppPanel$actions$1`
                val view = actions.`this$0`
                val adapter = actions.`$adapter`
                val appId = actions.`$app`.appId
                // Unlike hidden apps, the pinned set is reloaded from preferences on every call
                // rather than kept on the view, and then written back in full.
                val sharedPreferences = view.getSharedPreferences("nova_prefs", 0)
                val pinnedIds = HashSet<Int>()
                val stored = sharedPreferences.getStringSet("pinned_" + view.uuidString, HashSet())
                for (id in stored ?: HashSet()) {
                    // A stored entry that is not a decimal integer makes toInt throw
                    // NumberFormatException, which aborts the update.
                    pinnedIds.add(id.toInt())
                }
                if (pinned) {
                    pinnedIds.add(appId)
                } else {
                    pinnedIds.remove(appId)
                }
                val editor = sharedPreferences.edit()
                // Same key as the read above, so this write replaces the set that was loaded.
                val key = "pinned_" + view.uuidString
                val storedIds = HashSet<String>()
                for (id in pinnedIds) {
                    storedIds.add(id.toString())
                }
                editor.putStringSet(key, storedIds).apply()
                adapter.updatePinnedApps(pinnedIds)
                return Unit
            }

            7 -> {
                val definition = obj as NovaSettingDefinition
                val activity = this.receiver as EditProfileActivity
                activity.legacyFallbackRow = definition.key
                activity.showLegacyProfileEditor(definition)
                return Unit
            }

            8, 9 -> {
                val event = obj as KeyEvent
                // Both branch numbers go to the same dispatcher, and its result is returned
                // unchanged.
                return (this.receiver as NovaSurfaces).dispatchControllerKey(event)
            }

            10 -> {
                val handle = (obj as Number).toLong()
                // The argument is a renderer handle; any Number is widened to Long first.
                PyroWave.destroyRenderer(handle)
                return Unit
            }

            11 -> {
                val handle = (obj as Number).toLong()
                // Returns whatever scalerState reports for the handle, unlike the destroy branch,
                // which returns Unit.
                return PyroWave.scalerState(handle)
            }

            12 -> {
                val name = obj as String
                // Lowercasing with the root locale and keeping only letters and digits normalizes
                // the name, e.g. "Ab-C 1" becomes "abc1".
                val lowerCase = name.lowercase(Locale.ROOT)
                val stringBuilder = StringBuilder()
                for (c in lowerCase) {
                    if (Character.isLetterOrDigit(c)) {
                        stringBuilder.append(c)
                    }
                }
                val normalized = stringBuilder.toString()
                // A name with no letters or digits normalizes to empty and never matches.
                if (normalized.isNotEmpty()) {
                    // Three tests run in order: an exact match, then any listed part found
                    // anywhere, then any listed ending; the first hit returns true.
                    if (NovaMomentLog.IDENTITY_NAME_EXACT.contains(normalized)) {
                        return true
                    }
                    for (part in NovaMomentLog.IDENTITY_NAME_PARTS) {
                        if (normalized.contains(part as String, false)) {
                            return true
                        }
                    }
                    for (ending in NovaMomentLog.IDENTITY_NAME_ENDINGS) {
                        if (normalized.endsWith(ending as String, false)) {
                            return true
                        }
                    }
                    return false
                }
                return false
            }

            13 -> {
                val percent = (obj as Number).toInt()
                val owner = (this.receiver as NovaMenuOpacityPreviewOwner).owner
                // A null owner makes this a no-op, so a preview without an owner cannot change the
                // shared opacity.
                if (owner != null) {
                    val ownerId = owner.toLong()
                    // Owner and percent are set under one lock, so readers that lock the same
                    // object see both values together.
                    synchronized(NovaMenuOpacityPreview) {
                        NovaMenuOpacityPreview.activeOwner = ownerId
                        // Clamped to the range 0 to 100, e.g. 140 becomes 100 and -5 becomes 0.
                        NovaMenuOpacityPreview.mutableOpacityPercent.value = percent.coerceIn(0, 100)
                    }
                }
                return Unit
            }

            14 -> {
                val query = obj as String
                val viewModel = this.receiver as NovaSettingsViewModel
                // Assigned before emit, so emit runs with the new query already stored.
                viewModel.searchQuery = query
                viewModel.emit()
                return Unit
            }

            15 -> {
                val categoryKey = obj as String
                val viewModel = this.receiver as NovaSettingsViewModel
                // Same store-then-emit order as the search branch.
                viewModel.selectedCategoryKey = categoryKey
                viewModel.emit()
                return Unit
            }

            16 -> {
                val definition = obj as NovaSettingDefinition
                val viewModel = this.receiver as NovaSettingsViewModel
                // The preset row opens no editor; it sets the picture tier setting to
                // "recommended".
                if (definition.key == "nova_stream_preset") {
                    val pictureTier = NovaStreamSettings.definition("nova_picture_tier")
                    // If the picture tier definition is missing, the message goes to the helper
                    // and null is returned instead of Unit.
                    if (pictureTier == null) {
                        `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$1`("Required value was null.")
                        return null
                    }
                    viewModel.setValue(pictureTier,
                        NovaSettingValue.StringValue("RECOMMENDED".lowercase(Locale.ROOT)),
                        PcViewFactories(6))
                } else {
                    // Every other definition is handled in a coroutine on the view model's scope,
                    // so the work finishes after this call returns.
                    JobKt.`launch$default`(ViewModelKt.getViewModelScope(viewModel), null, null,
                        `PcView$showWakeAddressDialog$1$1`(viewModel, definition, null, 9), 3)
                }
                return Unit
            }

            17 -> {
                val progress = (obj as Number).toInt()
                val preference = this.receiver as SeekBarPreference
                val divisor = preference.divisor
                // A divisor other than 1 shows one decimal, e.g. progress 25 with divisor 10 gives
                // "2.5". A null locale applies no localization, so the decimal separator is always
                // a dot.
                var text = if (divisor != 1) {
                    String.format(null as Locale?, "%.1f", progress.toFloat() / divisor)
                } else {
                    progress.toString()
                }
                val suffix = preference.suffix
                if (suffix != null) {
                    // Suffixes longer than one character go through the unit string resource; a
                    // single character is appended directly, e.g. "2.5" and "%" give "2.5%".
                    text = if (suffix.length > 1) {
                        preference.context.getString(R.string.nova_settings_value_with_unit, text, suffix)
                    } else {
                        text + suffix
                    }
                }
                return text
            }

            18 -> {
                val progress = (obj as Number).toInt()
                val preference = this.receiver as SeekBarPreference
                val stepSize = preference.stepSize
                // Snaps to the nearest multiple of stepSize, e.g. progress 12 with step 5 gives 12
                // / 5 = 2.4, which rounds to 2, giving 10.
                val stepped = (progress.toFloat() / stepSize).roundToInt() * stepSize
                val minValue = preference.minValue
                val maxValue = preference.maxValue
                // If maxValue is below minValue, the range collapses to minValue, which avoids the
                // exception coerceIn throws for an empty range.
                val value = stepped.coerceIn(minValue, if (maxValue < minValue) minValue else maxValue)
                // When persistence is off, nothing is stored or reported and the stepped value is
                // discarded.
                if (preference.shouldPersist()) {
                    preference.currentValue = value
                    // The current value, the persisted int and the change listener all receive the
                    // same clamped value, and the listener's return value is ignored.
                    preference.persistInt(value)
                    preference.callChangeListener(value)
                }
                return Unit
            }

            19 -> {
                val definition = obj as NovaSettingDefinition
                val settings = this.receiver as StreamSettings
                val key = definition.key
                // Known action keys run an action directly, and "nova_app_version" is matched only
                // so that it does nothing. Any other key opens the legacy settings for that
                // definition.
                when (key) {
                    "option_reset_osc_preference" -> settings.getSharedPreferences(
                        UnsignedKt.getOscPreferenceName(settings), 0).edit().clear().apply()
                    "nova_report_problem" -> UnsignedKt.`share$default`(settings)
                    "option_software_release" -> settings.checkForNovaUpdate()
                    "pref_debug_info" -> settings.startActivity(Intent(settings, DebugInfoActivity::class.java))
                    "nova_app_version" -> {}
                    "option_follow_update" -> ResultKt.launchUrl(settings, settings.getString(R.string.obtainium_app_url))
                    "steam_controller_permission" -> settings.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + settings.packageName)))
                    else -> {
                        // The key is recorded on the activity before the legacy settings are
                        // shown.
                        settings.legacyFallbackRow = key
                        settings.showLegacySettings(definition)
                    }
                }
                return Unit
            }

            20, 21 -> {
                val view = obj as ImageView
                // Both branch numbers release the image view's artwork through the same client
                // call.
                PolarisApiClient.releaseArtworkView(view)
                return Unit
            }

            22 -> {
                // The default result, kept when controller input is not resumed or when no driver
                // is present.
                var status = SteamControllerUsbAccessStatus.OWNER_INACTIVE
                val action = obj as NovaSteamControllerSetupAction
                val activity = this.receiver as NovaLibraryActivity
                // Action ordinal 0 requests USB access, 1 re-reads the current access state and 2
                // opens stream settings; any other ordinal calls the helper and returns null.
                when (action.ordinal) {
                    0 -> {
                        var result: SteamControllerUsbAccessStatus? = SteamControllerUsbAccessStatus.REQUESTING_PERMISSION
                        // Nothing happens while the activity's status is already
                        // REQUESTING_PERMISSION, so repeated taps do not stack requests.
                        if (activity.steamControllerUsbAccess != result) {
                            val nativeControllerInput = activity.nativeControllerInput
                            if (nativeControllerInput.resumed) {
                                val config = nativeControllerInput.config
                                // A loaded config with the USB driver turned off reports
                                // USB_DISABLED; a missing config is treated like one that allows
                                // the driver.
                                if (config != null && !config.usbDriver) {
                                    status = SteamControllerUsbAccessStatus.USB_DISABLED
                                } else {
                                    val driver = nativeControllerInput.driver
                                    if (driver != null) {
                                        val service = driver.`this$0`
                                        val failed = SteamControllerUsbAccessStatus.REQUEST_FAILED
                                        val accessStatus = service.steamUsbAccessStatus(nativeControllerInput)
                                        // Only NEEDS_PERMISSION leads to a system request; any
                                        // other status is reported as it is.
                                        if (accessStatus != SteamControllerUsbAccessStatus.NEEDS_PERMISSION) {
                                            result = accessStatus
                                        } else {
                                            val device = service.steamUsbSetupDevice(nativeControllerInput).second as UsbDevice?
                                            if (device == null) {
                                                // With no device to ask about, the status is read
                                                // again and reported.
                                                result = service.steamUsbAccessStatus(nativeControllerInput)
                                            } else {
                                                // A fresh random token is stored in the pending
                                                // request, and the same token is carried in the
                                                // broadcast intent.
                                                val token = UUID.randomUUID().toString()
                                                service.steamUsbPermissionRequest = SteamUsbPermissionRequest(nativeControllerInput,
                                                    device.deviceName, device.vendorId, device.productId, token)
                                                try {
                                                    val intent = Intent("com.calmerix.nova.STEAM_USB_SETUP_PERMISSION")
                                                        .setPackage(service.packageName)
                                                        .putExtra("com.calmerix.nova.STEAM_USB_SETUP_TOKEN", token)
                                                    // FLAG_MUTABLE on API 31+, always FLAG_CANCEL_CURRENT
                                                    val flags = (if (Build.VERSION.SDK_INT >= 31) 0x02000000 else 0) or 0x10000000
                                                    val usbManager = service.usbManager
                                                    usbManager.requestPermission(device,
                                                        PendingIntent.getBroadcast(service, 0, intent, flags))
                                                } catch (e: SecurityException) {
                                                    // On failure the pending request is cleared and
                                                    // REQUEST_FAILED is reported.
                                                    service.steamUsbPermissionRequest = null
                                                    result = failed
                                                } catch (e: IllegalArgumentException) {
                                                    service.steamUsbPermissionRequest = null
                                                    result = failed
                                                }
                                            }
                                        }
                                        // After a successful request, result is still
                                        // REQUESTING_PERMISSION, and that value is what the check
                                        // at the top of this branch sees on the next tap.
                                        if (result != null) {
                                            status = result
                                        }
                                    }
                                }
                            }
                            // Written every time this path runs, including the OWNER_INACTIVE and
                            // USB_DISABLED outcomes.
                            activity.steamControllerUsbAccess = status
                        }
                    }
                    1 -> activity.readSteamControllerUsbAccess()
                    2 -> {
                        activity.startActivity(Intent(activity, StreamSettings::class.java))
                        // The fade pair replaces the default transition into stream settings.
                        activity.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
                    }
                    else -> {
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                }
                return Unit
            }

            23 -> {
                val state = obj as NovaPlaySetupModePickerState
                val activity = this.receiver as NovaLibraryActivity
                // Builds the play-in page from the state's title, a text supplier over the state
                // and a callback bound to the activity.
                return PlayIn(state.title, `Handshake$Companion$$ExternalSyntheticLambda0`(12, state) as () -> String?,
                    NovaLibraryActivityLambda19(activity, 10) as (String?) -> Unit)
            }

            24 -> {
                val spaceId = obj as String
                val activity = this.receiver as NovaLibraryActivity
                val snapshot = activity.spacesSnapshot
                // Requests are ignored when there is no snapshot, while an earlier switch is still
                // marked as running, or when the snapshot does not allow switching.
                if (snapshot != null && !activity.choosingSpace && snapshot.canSwitch) {
                    val known = snapshot.spaces.any { (it as PolarisSpace).id == spaceId }
                    // An id missing from the list is accepted only when it is "desktop" and the
                    // snapshot allows desktop; for example, "desktop" with desktopAllowed false is
                    // ignored.
                    if (!known && (spaceId != "desktop" || !snapshot.desktopAllowed)) {
                        return Unit
                    }
                    // Choosing the current space only closes the picker and bumps the focus epoch;
                    // no switch starts.
                    if (spaceId == snapshot.selectedId) {
                        activity.chooseSpaceVisible = false
                        activity.spaceFocusEpoch = activity.spaceFocusEpoch + 1
                    } else {
                        // choosingSpace blocks further requests. The spaces epoch is then bumped
                        // and any running poll cancelled before the switch coroutine starts in the
                        // lifecycle scope.
                        activity.choosingSpace = true
                        activity.spacesEpoch++
                        activity.spacesPoll?.cancel(null)
                        JobKt.`launch$default`(ViewModelKt.getLifecycleScope(activity), null, null,
                            ServerHelperDoNetworkTest2(activity, spaceId, snapshot, null, 10), 3)
                    }
                }
                return Unit
            }

            25 -> {
                val code = obj as Code
                val activity = this.receiver as NovaLibraryActivity
                val text: Int
                // Code ordinal 0 permanently unlocks the supernova theme, 1 only shows a preview
                // message and 2 toggles north_star; any other ordinal returns null before anything
                // is posted.
                when (code.ordinal) {
                    0 -> {
                        activity.getSharedPreferences("nova_easter_eggs", 0).edit()
                            .putBoolean("supernova_theme", true).apply()
                        text = R.string.nova_egg_supernova_unlocked
                    }
                    1 -> text = R.string.nova_egg_leonids_preview
                    2 -> {
                        // The message follows the old value: if north_star was true it is now
                        // false, and the off message is chosen.
                        val northStar = activity.getSharedPreferences("nova_easter_eggs", 0).getBoolean("north_star", false)
                        activity.getSharedPreferences("nova_easter_eggs", 0).edit().putBoolean("north_star", !northStar).apply()
                        text = if (northStar) {
                            R.string.nova_egg_north_star_off
                        } else {
                            R.string.nova_egg_north_star_on
                        }
                    }
                    else -> {
                        `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                }
                // Posted to the decor view, so the message for this code is handled later on the
                // main thread rather than inside this call.
                activity.window.decorView.post(NovaPostedAction(activity, code, text))
                return Unit
            }

            26 -> {
                val link = obj as NovaHostConsoleLink
                val activity = this.receiver as NovaLibraryActivity
                // Pair only returns the paired message; nothing is launched.
                if (link is NovaHostConsoleLink.Pair) {
                    return activity.getString(R.string.nova_host_console_link_paired)
                }
                if (link is NovaHostConsoleLink.Launch) {
                    // The panel is closed before the launch intent starts, and this path returns
                    // null.
                    of(activity).panel.close()
                    activity.startActivity(link.intent(activity))
                } else if (link == NovaHostConsoleLink.Elsewhere) {
                    return activity.getString(R.string.nova_host_console_link_elsewhere)
                } else {
                    // Any other link calls the helper and then falls through to return null.
                    `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                }
                return null
            }

            27 -> {
                val category = obj as String
                val activity = this.receiver as NovaLibraryActivity
                // Same label lookup as the final else branch.
                return activity.categoryLabelFor(category)
            }

            28 -> {
                val genre = obj as String
                // The receiver is only cast; the label comes from the static genreLabel.
                this.receiver as NovaLibraryActivity
                return NovaLibraryActivity.genreLabel(genre)
            }

            else -> {
                // Any number outside 0 to 28 ends up here and treats the argument as a category
                // key.
                val category = obj as String
                val activity = this.receiver as NovaLibraryActivity
                return activity.categoryLabelFor(category)
            }
        }
    }
}
