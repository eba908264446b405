/*
 * Click handler for the quick library action. It opens the library of PcView's preferred computer
 * or, when none is selected, shows a hosts notice.
 */
package com.calmerix.nova

import android.view.View

import com.calmerix.nova.pre.R

class PcViewExternalSyntheticLambda40(
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = view.viewModel
        // Without a view model, the selector is given null instead of a computer list.
        val computer = view.selectPreferredLibraryComputer(
            if (viewModel != null) viewModel.computersLiveData.value else null)
        if (computer == null) {
            view.showHostsNotice(
                view.getString(R.string.pcview_quick_library),
                view.getString(R.string.pcview_library_no_server)
            )
            return
        }
        view.doNovaLibrary(computer.details)
    }
}
