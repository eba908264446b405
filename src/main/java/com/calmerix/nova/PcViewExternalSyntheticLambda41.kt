/*
 * Click handler that launches the AddComputerManually screen through an explicit intent, with
 * PcView as the context.
 */
package com.calmerix.nova

import android.content.Intent
import android.view.View

import com.calmerix.nova.preferences.AddComputerManually

class PcViewExternalSyntheticLambda41 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.startActivity(Intent(view, AddComputerManually::class.java))
    }
}
