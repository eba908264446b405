package com.calmerix.nova

import com.calmerix.nova.profiles.ProfilesAdapter
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

/**
 * A merged coroutine body the optimized build kept under PcViewModel's name, run as an effect with
 * (scope, continuation); [classId] selects the body. 11: while a profile row's delete confirm is armed,
 * its RecyclerView row is not recycled, so the armed confirm stays with that profile.
 */
class PcViewModelRemoveComputer1(val first: Any?, val second: Any?, val completion: Any?, val classId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val holder = first as ProfilesAdapter.ProfileViewHolder
        holder.setIsRecyclable(!(second as NovaSplitConfirmState).armed)
        return Unit
    }
}
