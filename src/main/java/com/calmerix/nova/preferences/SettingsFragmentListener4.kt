/*
 * Routes clicks and value changes from settings-screen preferences to actions, choosing each
 * action by the classId given at construction rather than by the preference itself. One instance
 * serves as both click and change listener, so both methods read the same classId, and a
 * preference must be registered with the id meant for the kind of event it sends. Click actions
 * open JSON document pickers, export and share a stored profile as JSON, or open the debug, update
 * or system app screens. Change actions write bitrate, resolution and codec values into
 * fragment.prefs, then reload or restart the screen so it shows them.
 */
package com.calmerix.nova.preferences

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.calmerix.nova.DebugInfoActivity
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaSpacesCopy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SettingsFragmentListener4(private val fragment: StreamSettings.SettingsFragment, private val classId: Int) :
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Returns true only for id 8 and the fallback branch. Ids 1 to 5 fall through to false, so the
     * preference may still run its own intent or fragment afterwards. Any id without a listed
     * case, including 0, 6 and 7, reaches the fallback.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (classId) {
            1 -> {
                val openFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                openFileIntent.addCategory(Intent.CATEGORY_OPENABLE)
                openFileIntent.type = "application/json"
                // Uses request code 1001, while id 2 uses 1002, so the two JSON picks come back
                // under different codes.
                fragment.startActivityForResult(1001, openFileIntent)
            }

            2 -> {
                val loadProfileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                loadProfileIntent.addCategory(Intent.CATEGORY_OPENABLE)
                loadProfileIntent.type = "application/json"
                fragment.startActivityForResult(1002, loadProfileIntent)
            }

            3 -> {
                val exportDir = File(
                    fragment.requireActivity().externalCacheDir,
                    "export_settings"
                )
                // The export directory is created on first use. A later export of the same profile
                // overwrites its file, because FileOutputStream truncates by default.
                if (!exportDir.exists()) {
                    exportDir.mkdir()
                }
                // The profile chosen under keyboard_axi_list names a separate SharedPreferences
                // file, with OSC_Keyboard used when nothing is stored. Every entry of that file is
                // exported; for example, a profile Pad1 ends up as Pad1.json.
                val profileName = fragment.prefs.getString("keyboard_axi_list", "OSC_Keyboard") ?: "OSC_Keyboard"
                val profileMap = fragment.requireActivity()
                    .getSharedPreferences(
                        profileName,
                        Context.MODE_PRIVATE
                    ).all
                val profileFile = File(exportDir, "$profileName.json")
                // Gson writes the map as a single JSON object of key to value, so an empty profile
                // gives {}.
                val jsonstr = Gson().toJson(profileMap)
                // Stays null when writing the export file fails
                var file: File? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    fileOutputStream = FileOutputStream(profileFile)
                    fileOutputStream.write(jsonstr.toByteArray())
                    file = profileFile
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Closing happens in finally, so the stream is released whether or not the
                    // write threw. A failed close is only logged and leaves file as it was.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                if (file == null) {
                    Toast.makeText(
                        fragment.requireActivity(),
                        fragment.getString(R.string.pref_error_occurred),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The content URI comes from the FileProvider authority, and the read grant
                    // lets the receiving app open it. getUriForFile throws if the export directory
                    // is not covered by that provider's configured paths.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                fragment.requireActivity(),
                                "com.calmerix.nova.pre.fileprovider",
                                file
                            )
                        )
                        .setType("application/json")
                    val chooserIntent = Intent.createChooser(
                        shareIntent, fragment.getString(R.string.pref_save_keyboard_profile)
                    )
                    fragment.startActivity(chooserIntent)
                }
            }

            4 -> {
                val debugIntent = Intent(fragment.requireActivity(), DebugInfoActivity::class.java)
                fragment.requireActivity().startActivity(debugIntent)
            }

            5 -> share(fragment.requireActivity())
            8 -> {
                // The update check runs only when the host activity is StreamSettings. Otherwise
                // nothing happens, but the click is still reported as handled.
                val activity = fragment.requireActivity()
                (if (activity is StreamSettings) activity else null)?.checkForNovaUpdate()
                return true
            }

            else -> {
                // Opens the system app details page for this package.
                fragment.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + fragment.requireContext().packageName)
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * Always returns true, so every change is accepted and the preference goes on to store its new
     * value.
     */
    override fun onPreferenceChange(preference: Preference, o: Any): Boolean {
        when (classId) {
            0 -> {
                // Applies the chosen theme, then finishes the activity and starts it again with
                // its own intent, so the screen is rebuilt in that theme.
                NovaSpacesCopy.setTheme(fragment.requireContext(), o as String)
                val activity = fragment.requireActivity()
                val intent = activity.intent
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.finish()
                activity.startActivity(intent)
            }

            6 -> {
                fragment.prefs.edit {
                    // A manual bitrate in kbps switches off both automatic bitrate flags, so the
                    // stored value is the one that takes effect.
                    putInt("seekbar_bitrate_kbps", o as Int)
                    putBoolean("nova_bitrate_auto", false)
                    putBoolean("nova_custom_bitrate_auto", false)
                }
            }

            7 -> {
                // An unknown key resolves to null and changes nothing. A known tier overwrites
                // resolution, bitrate and codec together and switches off both auto flags.
                val resolved = NovaTierControls.fromKey(o as String)
                if (resolved != null) {
                    fragment.prefs.edit {
                        putString("list_resolution", resolved.resolution)
                        putInt("seekbar_bitrate_kbps", resolved.bitrateKbps)
                        putBoolean("nova_bitrate_auto", false)
                        putBoolean("nova_custom_bitrate_auto", false)
                        putString("video_format", resolved.codec)
                    }
                    // Rebuild the preference list so it reflects the applied preset
                    val screen = fragment.preferenceScreen
                    screen.removeAll()
                    fragment.initializePreferences()
                }
            }

            10 -> fragment.reloadSettings()
            11 -> {
                // Only switching the option on is handled: it sets the flag in the default
                // preferences and recreates the activity. Switching it off does nothing here.
                if (o as Boolean) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
                    prefs.edit {
                        putBoolean("nova_compose_settings_beta", true)
                    }
                    fragment.requireActivity().recreate()
                }
            }
            else -> {
                val prefs = fragment.prefs
                // The bitrate is reset only while customAutomatic reports true for the current
                // prefs, with the new value passed as the fourth argument.
                if (NovaStreamSettings.customAutomatic(prefs.all)) {
                    fragment.resetBitrateToDefault(prefs, null, null, o as String)
                }
            }
        }
        return true
    }
}
