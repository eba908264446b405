/*
 * Click handler that resets library readiness, then stops computer updates before starting them
 * again.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda29 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.resetLibraryReadiness()
        view.stopComputerUpdates(false)
        view.startComputerUpdates()
    }
}
