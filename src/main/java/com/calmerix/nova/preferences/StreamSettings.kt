package com.calmerix.nova.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.view.Display
import android.widget.Toast
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException
import androidx.core.content.edit
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.pre.R
import com.google.gson.Gson
import kotlin.math.max
import kotlin.math.min

/** The stream settings screen, opened from the launcher, the library and the command center. */
class StreamSettings : NovaActivity() {
    /** The key of the row the legacy screen was opened for, if any. */
    @JvmField var legacyFallbackRow: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val compose = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("nova_compose_settings_beta", false)
        // A restart keeps the legacy screen the system restored, unless the beta toggle asked for the Compose one.
        if (savedInstanceState != null && !compose) return
        if (compose) showComposeSettings(null)
        else showLegacySettings(null)
    }

    fun showLegacySettings(definition: NovaSettingDefinition?) {
        legacyFallbackRow = definition?.key
        findViewById<android.view.ViewGroup>(android.R.id.content)?.removeAllViews()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commitNow()
    }

    /** The Compose settings screen (the nova_compose_settings_beta toggle); query seeds its search. */
    fun showComposeSettings(query: String?) {
        supportFragmentManager.findFragmentById(android.R.id.content)?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        val content = NovaSettingsContent(ViewModelProvider(this)[NovaSettingsViewModel::class.java], this, query ?: "")
        setContent { content() }
    }

    /** Leaves the Compose screen for the legacy one, keeping the beta flag as it is. */
    fun leaveSettings() = showLegacySettings(null)

    /** An action row of the Compose screen: runs what its legacy row runs; other rows open in the legacy screen. */
    fun handleComposeAction(action: SettingAction) {
        when (action.key) {
            "pref_debug_info" -> startActivity(Intent(this, com.calmerix.nova.DebugInfoActivity::class.java))
            "share_performance_logs" -> share(this)
            "option_software_release" -> checkForNovaUpdate()
            else -> showLegacySettings(NovaSettingDefinition(action.key, "", "", "", NovaSettingType.Action, null, emptyList(), null, null, null, null, "", NovaSettingRisk.Normal, NovaSettingApplyTiming.Instant))
        }
    }

    /** Asks the release server by hand; a newer release is offered with install and release-page choices. */
    fun checkForNovaUpdate() {
        lifecycleScope.launch {
            val result = runCatching { NovaUpdateChecker.checkLatest() }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            if (isFinishing) return@launch
            if (result !is NovaUpdateCheckResult.UpdateAvailable) {
                Toast.makeText(this@StreamSettings, getString(if (result == null) R.string.nova_update_check_failed else R.string.nova_update_none), Toast.LENGTH_SHORT).show()
                return@launch
            }
            val release = result.release
            val dialog = AlertDialog.Builder(this@StreamSettings).setTitle(getString(R.string.nova_update_offer, release.versionName))
                .setMessage(release.releaseNotes)
                .setNegativeButton(R.string.nova_update_release_page) { _, _ -> NovaReleaseAction(this@StreamSettings, release, 1)() }
            if (release.apkDownloadUrl != null) dialog.setPositiveButton(R.string.nova_update_install) { _, _ -> NovaReleaseAction(this@StreamSettings, release, 0)() }
            dialog.show()
        }
    }

    /** Hands the release's APK to the system to download and install; without one, opens the release page. */
    fun startNovaUpdateInstall(release: NovaUpdateRelease) =
        launchUrl(this, release.apkDownloadUrl ?: release.releaseUrl)

    class SettingsFragment : PreferenceFragmentCompat() {
        lateinit var prefs: SharedPreferences
        /** Index in list_resolution's values where the display's own sizes start. */
        @JvmField var nativeResolutionStartIndex = Int.MAX_VALUE
        @JvmField var nativeFramerateShown = false
        private val streamKeys = StreamKeyChangeListener()

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            prefs.registerOnSharedPreferenceChangeListener(streamKeys)
            initializePreferences()
        }

        override fun onDestroy() {
            super.onDestroy()
            if (::prefs.isInitialized) prefs.unregisterOnSharedPreferenceChangeListener(streamKeys)
        }

        private fun display(): Display = requireActivity().windowManager.defaultDisplay

        fun initializePreferences() {
            addPreferencesFromResource(R.xml.preferences)
            val activity = requireActivity() as AppCompatActivity
            val display = display()
            findPreference<ListPreference>("list_resolution")?.let { list ->
                addCustom(list, NovaTierControls.parseCustomSize(prefs.getString("edit_diy_w_h", null))?.let { (width, height) -> "${width}x$height" }, "")
                nativeResolutionStartIndex = list.entryValues.size
                val native = display.supportedModes.map { "${max(it.physicalWidth, it.physicalHeight)}x${min(it.physicalWidth, it.physicalHeight)}" }
                    .distinct().filter { v -> list.entryValues.none { it.toString() == v } }
                list.entries = list.entries + native.map { "${getString(R.string.resolution_prefix_native)} ($it)" }
                list.entryValues = list.entryValues + native
                list.onPreferenceChangeListener = SettingsFragmentListener6(this, activity, 0)
            }
            val maxFps = NovaDisplayFpsCapability.maxSupportedFps(display)
            findPreference<ListPreference>("list_fps")?.let { list ->
                addCustom(list, prefs.getString("custom_refresh_rate", null)?.trim()?.toFloatOrNull()?.takeIf { it > 0f }?.toString(),
                    " ${getString(R.string.fps_suffix_fps)}")
                val native = Math.round(maxFps).toString()
                nativeFramerateShown = maxFps > 0 && list.entryValues.none { it.toString() == native }
                if (nativeFramerateShown) {
                    list.entries = list.entries + "${getString(R.string.resolution_prefix_native)} ($native ${getString(R.string.fps_suffix_fps)})"
                    list.entryValues = list.entryValues + native
                }
                list.onPreferenceChangeListener = SettingsFragmentListener6(this, activity, 3)
            }
            findPreference<Preference>("edit_diy_bitrate")?.onPreferenceChangeListener = SettingsFragmentListener6(this, activity, 1)
            findPreference<EditTextPreference>("edit_diy_bitrate")?.setOnBindEditTextListener { it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
            findPreference<Preference>("edit_diy_w_h")?.onPreferenceChangeListener = SettingsFragmentListener6(this, activity, 2)
            findPreference<Preference>("custom_refresh_rate")?.onPreferenceChangeListener = RefreshRateChangeListener(activity, this, maxFps)
            mapOf("nova_theme" to 0, "seekbar_bitrate_kbps" to 6, "nova_stream_preset" to 7, "video_format" to 9,
                "nova_compose_settings_beta" to 11).forEach { (key, id) ->
                findPreference<Preference>(key)?.onPreferenceChangeListener = SettingsFragmentListener4(this, id)
            }
            mapOf("import_special_button_file" to 1, "import_keyboard_file" to 2, "export_keyboard_file" to 3, "pref_debug_info" to 4,
                "share_performance_logs" to 5, "option_software_release" to 8, "steam_controller_permission" to 9).forEach { (key, id) ->
                findPreference<Preference>(key)?.onPreferenceClickListener = SettingsFragmentListener4(this, id)
            }
        }

        /**
         * Offers [value], a typed custom size ("WxH", two positive integers) or frame rate, in [list] before the
         * display's own, as the Compose screen does (NovaTierControls): "Custom (value[suffix])".
         */
        private fun addCustom(list: ListPreference, value: String?, suffix: String) {
            if (value == null || list.entryValues.any { it.toString() == value }) return
            list.entries = list.entries + "${getString(R.string.resolution_prefix_custom)} ($value$suffix)"
            list.entryValues = list.entryValues + value
        }

        /** Rebuilds the screen so every row shows what the preferences now hold. */
        fun reloadSettings() {
            preferenceScreen.removeAll()
            initializePreferences()
        }

        /** Sets the bitrate to the default for the new (or the stored) resolution and frame rate. */
        fun resetBitrateToDefault(prefs: SharedPreferences, res: String?, fps: String?, videoFormat: String?) {
            val bitrate = PreferenceConfiguration.getDefaultBitrate(
                res ?: prefs.getString("list_resolution", "1920x1080")!!,
                fps ?: prefs.getString("list_fps", "60")!!
            )
            val seekBar = findPreference<SeekBarPreference>("seekbar_bitrate_kbps")
            if (seekBar != null) seekBar.value = bitrate else prefs.edit { putInt("seekbar_bitrate_kbps", bitrate) }
        }

        @Suppress("DEPRECATION")
        fun startActivityForResult(requestCode: Int, intent: Intent) = startActivityForResult(intent, requestCode)

        /** 1001 and 1002: a JSON profile picked for import; its values go into the selected profile's file, as export reads it. */
        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val uri = data?.data
            if ((requestCode != 1001 && requestCode != 1002) || resultCode != android.app.Activity.RESULT_OK || uri == null) return
            val context = requireContext()
            val ok = runCatching {
                val json = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
                @Suppress("UNCHECKED_CAST")
                val map = Gson().fromJson(json, Map::class.java) as Map<String, Any?>
                val name = prefs.getString("keyboard_axi_list", "OSC_Keyboard") ?: "OSC_Keyboard"
                context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE).edit {
                    for ((k, v) in map) when (v) {
                        is Boolean -> putBoolean(k, v)
                        is Number -> if (v.toDouble() % 1.0 == 0.0) putInt(k, v.toInt()) else putFloat(k, v.toFloat())
                        is String -> putString(k, v)
                    }
                }
            }.isSuccess
            Toast.makeText(context, getString(if (ok) R.string.pref_set_success else R.string.pref_error_occurred), Toast.LENGTH_SHORT).show()
        }
    }

    /** Rebuilds the settings screen so its rows show what the preferences now hold. */
    fun reloadSettings() {
        supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().forEach { it.reloadSettings() }
    }
}
