/*
 * Shows the stored profiles in a list under a create button. Tapping a row opens the editor with
 * that profile's uuid. A confirmed delete removes the profile, clears it as active if it was,
 * notifies listeners and saves. The adapter refreshes through the registered listener and again on
 * each resume, and that listener is removed in onDestroy.
 */
package com.calmerix.nova

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesAdapter
import com.calmerix.nova.profiles.ProfilesManager

/** The profiles screen, opened from the launcher: list, create, open to edit, delete. */
class ProfilesActivity : NovaActivity() {
    private lateinit var adapter: ProfilesAdapter
    /**
     * Kept as one instance so the reference given to addListener is the same one that
     * removeListener gets in onDestroy.
     */
    private val refresh: () -> Unit = { adapter.refresh() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.profile_manager_title)
        val manager = ProfilesManager.getInstance().load(this)
        adapter = ProfilesAdapter(this, manager, { startActivity(Intent(this, EditProfileActivity::class.java).putExtra(EditProfileActivity.EXTRA_PROFILE, it.uuid.toString())) }) { profile ->
            AlertDialog.Builder(this).setTitle(R.string.profile_manager_delete)
                .setMessage(getString(R.string.nova_profiles_delete_consequence, profile.name))
                .setPositiveButton(R.string.profile_manager_delete) { _, _ ->
                    manager.profiles.remove(profile.uuid)
                    // A deleted profile can't stay active, so the active id falls back to null.
                    if (profile.uuid == manager.activeProfileId) manager.activeProfileId = null
                    manager.notifyListeners()
                    manager.save(this)
                }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
        manager.addListener(refresh)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                id = R.id.profile_manager_create
                setText(R.string.profile_manager_create)
                setOnClickListener { startActivity(Intent(this@ProfilesActivity, EditProfileActivity::class.java)) }
            })
            addView(RecyclerView(context).apply { id = R.id.profile_manager_list; layoutManager = LinearLayoutManager(context); adapter = this@ProfilesActivity.adapter })
        })
    }

    override fun onResume() {
        super.onResume()
        // Picks up profiles that EditProfileActivity created or changed while this screen was
        // paused.
        adapter.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        ProfilesManager.getInstance().removeListener(refresh)
    }
}
