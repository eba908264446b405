/*
 * Click handler that sets the server filter to 0, then refreshes the mode tabs to match it.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda39 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.setServerFilter(0)
        view.updateModeTabs()
    }
}
