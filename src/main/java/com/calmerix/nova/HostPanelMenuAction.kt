/*
 * Runs one of many no-argument UI actions, chosen by classId and applied to the stored receiver,
 * which each branch casts to the type it expects. The actions close panels, start, quit or watch
 * an app's stream, export a launcher entry file, and go back after first hiding an open soft
 * keyboard. Others hide or add virtual keyboard elements, cancel signals, clear caches, and build
 * the launcher export target page. Each instance holds the reference metadata passed to
 * FunctionReferenceImpl along with classId. A receiver of the wrong type makes the cast throw
 * ClassCastException, and any classId without its own branch falls to the launcher export branch.
 */
package com.calmerix.nova

import android.content.Context
import android.os.CancellationSignal
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardControllerConfigurationLoader
import com.calmerix.nova.launcherexport.NovaLauncherEntry
import com.calmerix.nova.launcherexport.NovaLauncherFolderRole
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaLauncherExportController
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ServerHelper
import com.calmerix.nova.utils.ShortcutHelper
import com.calmerix.nova.utils.UiHelper

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

import org.json.JSONObject

// Bound function references sharing one class; classId selects which reference is invoked.
@Suppress("RedundantSuspendModifier", "RedundantUnitReturnType", "UnnecessaryVariable", "unused", "UNUSED_PARAMETER")
class HostPanelMenuAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extraFlags: Int, private val classId: Int) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    /**
     * The result is the chosen branch's last expression: Unit for the multi-step branches, and
     * whatever the called method returns for single-call branches such as close(), leaveEditor()
     * or cancel(). Ids 1 through 6, values above 28 and negative values all reach the else branch.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> (receiver as NovaPanelState).close()
        // Does the same thing as classId 0.
        7 -> (receiver as NovaPanelState).close()
        8 -> run {
            val actions = receiver as AppActions
            // The useVirtualDisplay flag is read from prefs when invoke runs, not when the
            // reference is built, so a setting changed in between is honored.
            ServerHelper.doStart(
                actions.appView,
                actions.app,
                actions.activeComputer,
                actions.binder,
                actions.prefs.useVirtualDisplay
            )
            Unit
        }
        9 -> run {
            val actions = receiver as AppActions
            val shortcutHelper = actions.appView.shortcutHelper
            val activeComputer = actions.activeComputer
            val app = actions.app
            val activity = shortcutHelper.context as NovaActivity

            // Validation happens before any content is built, so a null computer or an empty uuid
            // or name shows a dialog, logs, and leaves the staged export field untouched.
            if (activeComputer == null || activeComputer.uuid.isEmpty() || activeComputer.name.isEmpty()) {
                val msg = activity.getString(R.string.export_launcher_computer_details_incomplete)
                val title = activity.getString(R.string.applist_menu_export_launcher)
                Dialog.displayDialog(activity, title, msg, false, null, null, false)
                LimeLog.warning("exportLauncherFile: Computer details incomplete.")
                return@run
            }
            // A null or empty appUUID is rejected here, which is what keeps the !! on the app_uuid
            // line below from throwing.
            if (app.appName.isEmpty() || app.appUUID.isNullOrEmpty()) {
                val msg = activity.getString(R.string.export_launcher_app_details_incomplete)
                val title = activity.getString(R.string.applist_menu_export_launcher)
                Dialog.displayDialog(activity, title, msg, false, null, null, false)
                LimeLog.warning("exportLauncherFile: App details incomplete.")
                return@run
            }

            // Build the launcher entry file contents
            val builder = StringBuilder()
            // The entry file starts with a "#" header line, followed by one key line per field
            // written by NovaLauncherEntry.line.
            builder.append("# Nova launcher entry: opens this game in Nova on the paired host.\n")
            // Free-text values pass through singleLine before being written, while app_id is an
            // Int whose toString cannot contain a line break, so it is written as is.
            NovaLauncherEntry.line(builder, "host_uuid", NovaLauncherEntry.singleLine(activeComputer.uuid))
            NovaLauncherEntry.line(builder, "host_name", NovaLauncherEntry.singleLine(activeComputer.name))
            NovaLauncherEntry.line(builder, "app_uuid", NovaLauncherEntry.singleLine(app.appUUID!!))
            // app_id is written only when positive, so an app with id 0 or a negative id gets an
            // entry without that key.
            if (app.appId > 0) {
                NovaLauncherEntry.line(builder, "app_id", app.appId.toString())
            }
            NovaLauncherEntry.line(builder, "app_name", NovaLauncherEntry.singleLine(app.appName))
            // ACTION_CREATE_DOCUMENT only hands back a destination, so the text to write is staged
            // in this shared static field before the picker opens and must survive until the
            // result comes back.
            ShortcutHelper.artFileContentToExport = builder.toString()

            // display file save dialog
            val defaultFileName = NovaLauncherEntry.fileBaseName(app.appName) + ".art"
            // CATEGORY_OPENABLE together with a generic binary MIME type asks for a destination
            // that can be opened as a stream, so the extension in the suggested name is not tied
            // to any type.
            val intent = android.content.Intent(android.content.Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(android.content.Intent.CATEGORY_OPENABLE)
                type = "application/octet-stream"
                putExtra(android.content.Intent.EXTRA_TITLE, defaultFileName)
            }
            // startActivityForResult throws, for example ActivityNotFoundException, when nothing
            // handles the intent. The catch logs the error, shows a dialog and clears the staged
            // content so no stale text is left for a later export.
            try {
                activity.startActivityForResult(intent, 778)
            } catch (e: Exception) {
                LimeLog.severe("Failed to start activity for file export: ${e.message}")
                val errorMsg = activity.getString(R.string.failed_to_initiate_file_export, e.message)
                val title = activity.getString(R.string.applist_menu_export_launcher)
                Dialog.displayDialog(activity, title, errorMsg, false, null, null, false)
                ShortcutHelper.artFileContentToExport = null
            }
            Unit
        }
        10 -> run {
            val actions = receiver as AppActions
            val capturedThis = actions.appView
            val activeComputer = actions.activeComputer
            val surfaces = actions.surfaces

            // The lambda is handed to the confirmation dialog helper, and when it runs it presents
            // null on the captured surfaces object.
            UiHelper.displayVdisplayConfirmationDialog(
                capturedThis,
                activeComputer
            ) {
                surfaces.present(null)
            }
            Unit
        }
        // Does the same thing as classId 14.
        11 -> run {
            val actions = receiver as AppActions
            actions.appView.watchActiveStream(actions.app)
            Unit
        }
        // Same call and arguments as classId 8.
        12 -> run {
            val actions = receiver as AppActions
            ServerHelper.doStart(
                actions.appView,
                actions.app,
                actions.activeComputer,
                actions.binder,
                actions.prefs.useVirtualDisplay
            )
            Unit
        }
        13 -> run {
            val actions = receiver as AppActions
            val appView = actions.appView
            // The flag is set before doQuit is called, so it is already in effect when either
            // callback fires, and nothing in this branch sets it back.
            appView.suspendGridUpdates = true

            // The same callback handles both outcomes of the quit request
            val onQuitDone = AppViewExternalSyntheticLambda8(appView, 1)
            // The same callback instance is passed as both the success and the failure handler, so
            // either outcome of the quit request takes one path.
            ServerHelper.doQuit(
                appView,
                actions.activeComputer,
                actions.app,
                actions.binder,
                onQuitDone,
                onQuitDone
            )
            Unit
        }
        14 -> run {
            val actions = receiver as AppActions
            actions.appView.watchActiveStream(actions.app)
            Unit
        }
        // Ids 15 through 18 drive the profile editor, and 16 and 18 both save.
        15 -> run { (receiver as EditProfileActivity).leaveEditor() }
        16 -> run { (receiver as EditProfileActivity).saveProfile() }
        17 -> run { (receiver as EditProfileActivity).finish() }
        18 -> run { (receiver as EditProfileActivity).saveProfile() }
        19 -> run {
            // If a text field has the soft keyboard open, only hide the keyboard; otherwise go back.
            val activity = receiver as NovaActivity
            // peekDecorView returns null until the decor exists. The ?. chain then leaves focused
            // null and the code skips straight to back navigation.
            val decor = activity.window.peekDecorView()
            val focused = decor?.findFocus()
            if (focused is android.widget.EditText) {
                // getRootWindowInsets returns null for a view that is not attached, which also
                // falls through to back navigation.
                val insets = ViewCompat.getRootWindowInsets(focused)
                if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    // The safe cast yields null when the service is missing or of another type, in
                    // which case no hide is requested, yet the branch still returns without
                    // navigating back.
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { it as? InputMethodManager }
                        ?.hideSoftInputFromWindow(focused.windowToken, 0)
                    return@run Unit
                }
            }
            // The dispatcher runs registered back callbacks, or the activity's default back
            // behavior when none are enabled.
            activity.onBackPressedDispatcher.onBackPressed()
            Unit
        }
        20 -> (receiver as PcView).leaveHostPanel()
        21 -> run {
            val controller = receiver as KeyBoardController
            // Both the hidden flag and the visibility are set on every element before the profile
            // is saved, so the saved profile records all of them as hidden.
            for (element in controller.elements) {
                // Set the hidden parameter to true.
                element.hidden = true
                // Gone.
                element.visibility = View.GONE
            }
            // Save profile.
            KeyBoardControllerConfigurationLoader.saveProfile(controller, controller.context)
            // Call the vibrator.
            controller.vibrate(0)
            Unit
        }
        22 -> run {
            val controller = receiver as KeyBoardController
            val context = controller.context
            try {
                // Load JSON configuration file from assets
                val assetManager = context.assets
                // The empty string is replaced inside the use block, which closes the asset stream
                // even when reading throws.
                var jsonString = ""

                // A missing asset throws an IOException that the outer catch turns into a log line
                // and a toast, and no dialog is shown.
                assetManager.open("config/keyboard.json").use { inputStream ->
                    jsonString = inputStream.readBytes().toString(Charsets.UTF_8)
                }

                val jsonObject = JSONObject(jsonString)
                // The file must hold an object "data" with all four arrays. getJSONObject and
                // getJSONArray throw JSONException on any missing key, which aborts the whole
                // load.
                val dataObject = jsonObject.getJSONObject("data")

                val keystrokeArray = dataObject.getJSONArray("keystroke")
                val mouseArray = dataObject.getJSONArray("mouse")
                val rockerArray = dataObject.getJSONArray("rocker")
                val dpadArray = dataObject.getJSONArray("dpad")

                // 构建选项列表
                val shortcuts = mutableListOf<JSONObject>()
                val shortcutNames = mutableListOf<String>()

                // 添加键盘按键
                for (i in 0 until keystrokeArray.length()) {
                    val item = keystrokeArray.getJSONObject(i)
                    // The type tag is written into the parsed item itself, and the selection
                    // callback reads it back to pick how that item is built.
                    item.put("type", 0) // 0 表示普通按钮
                    shortcuts.add(item)
                    shortcutNames.add(item.getString("name"))
                }

                // 添加鼠标按键
                for (i in 0 until mouseArray.length()) {
                    val item = mouseArray.getJSONObject(i)
                    item.put("type", 1) // 1 表示鼠标按键
                    shortcuts.add(item)
                    shortcutNames.add(item.getString("name"))
                }

                // 添加摇杆
                for (i in 0 until rockerArray.length()) {
                    val item = rockerArray.getJSONObject(i)
                    item.put("type", 2) // 2 表示摇杆
                    shortcuts.add(item)
                    // Joystick and D-Pad names get suffixes to tell them apart in the list.
                    // Keystroke and mouse names are shown as read.
                    shortcutNames.add("${item.getString("name")} (Joystick)")
                }

                // 添加方向键
                for (i in 0 until dpadArray.length()) {
                    val item = dpadArray.getJSONObject(i)
                    item.put("type", 3) // 3 表示方向键
                    shortcuts.add(item)
                    shortcutNames.add("${item.getString("name")} (D-Pad)")
                }

                // 设置快捷命令列表
                controller.addCustomShortcutChoices(shortcuts, shortcutNames)

                // 显示选择对话框
                of(context).present(NovaCommonPage.MultiChoice(
                    context.getString(R.string.keyboard_select_keys),
                    ArrayList(shortcutNames.mapIndexed { index, name -> NovaOption(index, name) }),
                    context.getString(R.string.keyboard_add)
                ) { selectedIndices: List<Int> ->
                    selectedIndices.forEach { selectedIndex ->
                        val selectedItem = shortcuts[selectedIndex]
                        // Each selected item has its own try, so a malformed item is logged and
                        // skipped while the rest of the selection is still created.
                        try {
                            val type = selectedItem.getInt("type")
                            when (type) {
                                0 -> {
                                    // 创建普通键盘按钮元素
                                    val text = selectedItem.getString("text")
                                    val x = selectedItem.getDouble("x")
                                    val y = selectedItem.getDouble("y")
                                    val width = selectedItem.getDouble("width")
                                    val height = selectedItem.getDouble("height")
                                    // action is optional only for keystroke items, defaulting to
                                    // an empty string, while the other three types require it
                                    // through getString.
                                    val action = selectedItem.optString("action", "")

                                    // The two halves of the returned pair become the second and
                                    // third arguments of createKeyboardButton, in that order.
                                    val keycodePair = controller.getKeycodeFromText(text, action)
                                    controller.createKeyboardButton(
                                        text,
                                        keycodePair.first,
                                        keycodePair.second,
                                        false,
                                        x,
                                        y,
                                        width,
                                        height
                                    )
                                }
                                1 -> {
                                    // 创建鼠标按键元素
                                    val name = selectedItem.getString("name")
                                    val xRatio = selectedItem.getDouble("xRatio")
                                    val yRatio = selectedItem.getDouble("yRatio")
                                    val widthRatio = selectedItem.getDouble("widthRatio")
                                    val heightRatio = selectedItem.getDouble("heightRatio")
                                    val actionName = selectedItem.getString("action")
                                    // valueOf throws IllegalArgumentException when the JSON action
                                    // is not an exact constant name of the enum, and the per-item
                                    // catch handles it.
                                    val action = com.calmerix.nova.binding.input.virtual_controller.keyboard.MouseCursorControllerStickElementActionType.valueOf(actionName)

                                    controller.createMouseButtonPreset(
                                        name,
                                        action,
                                        xRatio,
                                        yRatio,
                                        widthRatio,
                                        heightRatio
                                    )
                                }
                                2 -> {
                                    // 创建摇杆元素
                                    val name = selectedItem.getString("name")
                                    val xRatio = selectedItem.getDouble("xRatio")
                                    val yRatio = selectedItem.getDouble("yRatio")
                                    val sizeRatio = selectedItem.getDouble("sizeRatio")
                                    val actionName = selectedItem.getString("action")
                                    // Joystick items resolve their action against a different enum
                                    // than mouse or d-pad items, so the same action string may be
                                    // valid for one type and not another.
                                    val action = com.calmerix.nova.binding.input.virtual_controller.keyboard.CursorControllerStickElementActionType.valueOf(actionName)

                                    controller.createCursorControllerPreset(
                                        name,
                                        action,
                                        xRatio,
                                        yRatio,
                                        sizeRatio
                                    )
                                }
                                3 -> {
                                    // 创建方向键元素
                                    val name = selectedItem.getString("name")
                                    val xRatio = selectedItem.getDouble("xRatio")
                                    val yRatio = selectedItem.getDouble("yRatio")
                                    val sizeRatio = selectedItem.getDouble("sizeRatio")
                                    val actionName = selectedItem.getString("action")
                                    val action = com.calmerix.nova.binding.input.virtual_controller.keyboard.CursorControllerPadElementActionType.valueOf(actionName)

                                    controller.createControllerPadPreset(
                                        name,
                                        action,
                                        xRatio,
                                        yRatio,
                                        sizeRatio
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // Only the exception message is logged here, unlike the outer catch,
                            // which also prints the stack trace and shows a toast.
                            LimeLog.warning("Error creating keyboard element: ${e.message}")
                        }
                    }
                })
            } catch (e: Exception) {
                // The outer catch covers reading, parsing and building the lists. The selection
                // callback runs later, outside this try, and relies on its own per-item catch.
                LimeLog.warning("Error loading keyboard configuration: ${e.message}")
                e.printStackTrace()
                Toast.makeText(
                    context,
                    context.getString(R.string.keyboard_load_error, e.message),
                    Toast.LENGTH_SHORT
                ).show()
            }
            Unit
        }
        // Ids 23 and 24 both cancel the receiver's signal.
        23 -> run { (receiver as CancellationSignal).cancel() }
        24 -> run { (receiver as CancellationSignal).cancel() }
        25 -> run { (receiver as com.calmerix.nova.launcherexport.NovaLauncherReadCancellation.Held).close() }
        26 -> run {
            val model = receiver as com.calmerix.nova.preferences.NovaSettingsViewModel
            // Resets the search query to empty, and the branch returns whatever setQuery returns.
            model.setQuery("")
        }
        27 -> run { (receiver as com.calmerix.nova.preferences.StreamSettings).leaveSettings() }
        28 -> run { (receiver as com.calmerix.nova.api.PolarisApiClient).clearCoverCache() }
        else -> run {
            // The Choice page built here is returned as the result of invoke and is not presented
            // in this branch.
            val controller = receiver as NovaLauncherExportController
            val localActivity = controller.activity
            NovaCommonPage.Choice(
                "launcher-export-targets",
                localActivity.getString(R.string.nova_launcher_export_choose_title),
                NovaLauncherTarget.entries.map { target ->
                    val hintRes = when (target) {
                        NovaLauncherTarget.BEACON -> R.string.nova_launcher_export_beacon_hint
                        NovaLauncherTarget.ES_DE -> R.string.nova_launcher_export_esde_hint
                        NovaLauncherTarget.DAIJISHO -> R.string.nova_launcher_export_daijisho_hint
                        NovaLauncherTarget.PEGASUS -> R.string.nova_launcher_export_pegasus_hint
                    }
                    NovaOption(
                        target,
                        target.label,
                        localActivity.getString(hintRes)
                    )
                },
                NovaLauncherTarget.fromId(
                    controller.viewModel.prefs.getString("last_target", null)
                ) ?: NovaLauncherTarget.entries.first(),
                { target: Any? -> controller.pick(target as NovaLauncherTarget, NovaLauncherFolderRole.ENTRIES) },
                null, null, null, 0x1E0,
            )
        }
    }
}
