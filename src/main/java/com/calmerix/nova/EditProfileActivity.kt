package com.calmerix.nova

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.profiles.SettingsProfile
import java.util.UUID

/** Edits one profile (a new one without EXTRA_PROFILE): its name and the stream settings it overrides. */
class EditProfileActivity : NovaActivity() {
    lateinit var draft: SettingsProfile
    /** The key of the row the legacy editor was opened for, if any. */
    @JvmField var legacyFallbackRow: String? = null
    private lateinit var nameField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        val manager = ProfilesManager.getInstance().load(this)
        // Edits go to a copy, so leaving without saving keeps the stored profile as it was. It is set before the
        // base onCreate, which restores the settings fragment (after a rotation) that reads it.
        draft = manager.getProfile(intent.getStringExtra(EXTRA_PROFILE))?.let { SettingsProfile(it.uuid, it.name, LinkedHashMap(it.options)) }
            ?: SettingsProfile(UUID.randomUUID(), getString(R.string.profile_manager_new_name))
        super.onCreate(savedInstanceState)
        nameField = EditText(this).apply { id = R.id.profile_editor_name; setText(draft.name) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameField)
            addView(Button(context).apply { id = R.id.profile_editor_save; setText(R.string.profile_manager_save); setOnClickListener { saveProfile() } })
            addView(FrameLayout(context).apply { id = R.id.profile_editor_settings }, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        updateTitle()
        showLegacyProfileEditor(null)
    }

    fun updateTitle() {
        title = getString(R.string.profile_manager_edit_title, draft.name)
    }

    /** The settings rows, stored into the draft's values instead of the app's preferences. */
    fun showLegacyProfileEditor(definition: NovaSettingDefinition?) {
        supportFragmentManager.beginTransaction().replace(R.id.profile_editor_settings, ProfileSettingsFragment()).commitNow()
    }

    /** Stores the draft under its name; a blank name is refused. */
    fun saveProfile() {
        val name = nameField.text.toString().trim()
        if (name.isEmpty()) {
            nameField.error = getString(R.string.profile_manager_name_cannot_be_blank)
            return
        }
        draft.name = name
        val manager = ProfilesManager.getInstance()
        manager.profiles[draft.uuid] = draft
        manager.save(this)
        manager.notifyListeners()
        finish()
    }

    fun leaveEditor() = finish()

    class ProfileSettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val options = (requireActivity() as EditProfileActivity).draft.options
            preferenceManager.preferenceDataStore = object : PreferenceDataStore() {
                override fun putString(key: String, value: String?) { options[key] = value }
                override fun putInt(key: String, value: Int) { options[key] = value }
                override fun putBoolean(key: String, value: Boolean) { options[key] = value }
                override fun getString(key: String, defValue: String?) = options[key] as? String ?: defValue
                override fun getInt(key: String, defValue: Int) = (options[key] as? Number)?.toInt() ?: defValue
                override fun getBoolean(key: String, defValue: Boolean) = options[key] as? Boolean ?: defValue
            }
            // Only the stream quality rows belong to a profile.
            addPreferencesFromResource(R.xml.preferences)
            preferenceScreen.let { screen ->
                (0 until screen.preferenceCount).map(screen::getPreference).filter { it.key != "category_stream_quality" }.forEach(screen::removePreference)
            }
        }
    }

    companion object {
        const val EXTRA_PROFILE = "nova.profile.uuid"
    }
}
