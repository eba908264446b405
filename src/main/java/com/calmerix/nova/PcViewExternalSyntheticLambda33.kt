/*
 * Click handler that sets PcView's server filter to value 0.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda33 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.setServerFilter(0)
    }
}
