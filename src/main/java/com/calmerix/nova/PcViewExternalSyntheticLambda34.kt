/*
 * Click handler that sets PcView's server filter to value 1.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda34 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.setServerFilter(1)
    }
}
