package com.calmerix.nova.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.PairingManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHostNowPlaying
import com.calmerix.nova.ui.NovaHostSessionAction

/** The host rows: name, state (online, offline, paired, running game), now playing and connection label. */
class PcGridAdapter : GenericGridAdapter<PcViewModel.ComputerObject, PcGridAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.pcName)!!
        val status: TextView = view.findViewById<TextView>(R.id.pcStatus)!!
        val sessionActions: View = view.findViewById<View>(R.id.pcSessionActions)!!
    }

    /** Now playing per host uuid, from the Polaris session watch. */
    var nowPlaying: Map<String, NovaHostNowPlaying> = emptyMap()

    /** What the tile's Resume and End buttons run on the host's running session. */
    var resumeAction: ((NovaHostSessionAction) -> Any?)? = null
    var endAction: ((NovaHostSessionAction) -> Any?)? = null

    /** What a long press on a host row runs on its host (its host panel). */
    var longPressAction: ((PcViewModel.ComputerObject) -> Any?)? = null

    /** Connection label per host uuid (Tailscale only). */
    var hostConnections: Map<String, String> = emptyMap()

    // A row is its host's (by uuid): an update of the list keeps the row's view, with its focus and a press under way.
    init { setHasStableIds(true) }

    override fun getItemId(position: Int) = itemList[position].details.uuid.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pc_grid_item, parent, false))

    override fun populateView(holder: Holder, item: PcViewModel.ComputerObject, payloads: List<Any>) {
        val details = item.details
        val res = holder.itemView.resources
        holder.name.text = details.name
        val parts = ArrayList<String>()
        parts += res.getString(when (details.state) {
            ComputerDetails.State.ONLINE -> R.string.pcview_state_online
            ComputerDetails.State.OFFLINE -> R.string.pcview_state_offline
            else -> R.string.pcview_state_unknown
        })
        if (details.state == ComputerDetails.State.ONLINE) {
            parts += res.getString(if (details.pairState == PairingManager.PairState.PAIRED) R.string.pcview_state_paired else R.string.pcview_state_not_paired)
        }
        val playing = nowPlaying[details.uuid]
        if (playing != null) {
            parts += res.getString(R.string.pcview_now_playing, playing.gameName)
        } else if (details.state == ComputerDetails.State.ONLINE && details.runningGameId != 0) {
            parts += res.getString(R.string.pcview_state_in_game)
        }
        hostConnections[details.uuid]?.let { parts += it }
        holder.sessionActions.visibility = if (playing != null) View.VISIBLE else View.GONE
        if (playing != null) {
            holder.sessionActions.findViewById<View>(R.id.pcSessionResume)!!.setOnClickListener { resumeAction?.invoke(NovaHostSessionAction(details, playing)) }
            holder.sessionActions.findViewById<View>(R.id.pcSessionEnd)!!.setOnClickListener { endAction?.invoke(NovaHostSessionAction(details, playing)) }
        }
        holder.status.text = parts.joinToString(" · ")
        holder.itemView.setOnLongClickListener { longPressAction?.invoke(item); true }
    }

    /** Whether [action] still matches what its host row shows, so a stale tap does nothing. */
    fun isCurrent(action: NovaHostSessionAction): Boolean {
        val current = nowPlaying[action.host.uuid] ?: return false
        return current.sessionToken == action.playing.sessionToken && itemList.any { it.details.uuid == action.host.uuid }
    }

    /** Shows [list], in the order given. */
    fun updateComputers(list: List<PcViewModel.ComputerObject>) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        /** Rebinds only the state line of server rows. */
        @JvmField val SERVER_ROW_REFRESH_PAYLOAD = Any()
    }
}
