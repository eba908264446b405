package com.calmerix.nova

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calmerix.nova.nvstream.http.ComputerDetails
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The host list that PcView shows, kept across configuration changes. */
class PcViewModel : ViewModel() {
    /** One host row: the host's details as last polled. */
    class ComputerObject(@JvmField val details: ComputerDetails) {
        val obj: ComputerDetails get() = details

        override fun toString() = details.name
    }

    data class PcViewState(val computers: List<ComputerObject> = emptyList())

    private val state = MutableStateFlow(PcViewState())
    val pcViewState: StateFlow<PcViewState> = state

    private val computers = MutableLiveData<List<ComputerObject>>(emptyList())
    val computersLiveData: LiveData<List<ComputerObject>> = computers

    /** Replaces the row of the host with [details]' uuid, or adds one. */
    fun addOrUpdateComputer(details: ComputerDetails) {
        val list = state.value.computers.toMutableList()
        val index = list.indexOfFirst { it.details.uuid == details.uuid }
        if (index >= 0) list[index] = ComputerObject(details) else list.add(ComputerObject(details))
        publish(list)
    }

    fun removeComputer(uuid: String) = publish(state.value.computers.filter { it.details.uuid != uuid })

    private fun publish(list: List<ComputerObject>) {
        state.value = PcViewState(list)
        computers.postValue(list)
    }
}
