/*
 * Forwards the click to the held MaterialButton, and does nothing when that button is null.
 */
package com.calmerix.nova

import android.view.View

import com.google.android.material.button.MaterialButton

class PcViewExternalSyntheticLambda28 (
    private val button: MaterialButton?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        button?.performClick()
    }
}
