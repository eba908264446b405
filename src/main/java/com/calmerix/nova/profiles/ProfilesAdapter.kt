/*
 * Shows one row per profile held by ProfilesManager in a RecyclerView, with each row built in code
 * from a name label and a delete button. The adapter works from a snapshot of the manager's map,
 * so its rows follow changes to that map only after refresh is called. Taps are passed to the
 * onOpen and onDelete callbacks, and the adapter never changes the manager itself.
 */
package com.calmerix.nova.profiles

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.pre.R

/** The profile list: a row per profile, opened by a tap, with a delete button. */
class ProfilesAdapter(
    val context: Context,
    val profilesManager: ProfilesManager,
    private val onOpen: (SettingsProfile) -> Unit,
    private val onDelete: (SettingsProfile) -> Unit,
) : RecyclerView.Adapter<ProfilesAdapter.ProfileViewHolder>() {
    /**
     * The positions index this list, which follows the map's insertion order.
     */
    private var items = profilesManager.profiles.values.toList()

    class ProfileViewHolder(val row: LinearLayout, val name: TextView, val delete: Button) : RecyclerView.ViewHolder(row)

    /**
     * Every row is rebound because no per-item change is computed.
     */
    fun refresh() {
        items = profilesManager.profiles.values.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        // A width of 0 with weight 1 lets the name fill the space the button leaves, and -2 is
        // WRAP_CONTENT.
        val name = TextView(context).apply { layoutParams = LinearLayout.LayoutParams(0, -2, 1f); textSize = 18f }
        val delete = Button(context).apply { setText(R.string.profile_manager_delete) }
        val row = LinearLayout(context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2); addView(name); addView(delete) }
        return ProfileViewHolder(row, name, delete)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val profile = items[position]
        val active = profile.uuid == profilesManager.activeProfileId
        holder.name.text = if (active) context.getString(R.string.profile_manager_active, profile.name) else profile.name
        // The listeners are set again on each bind, so a recycled row acts on the profile it now
        // shows.
        holder.row.setOnClickListener { onOpen(profile) }
        holder.delete.setOnClickListener { onDelete(profile) }
    }
}
