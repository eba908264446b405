/*
 * Click handler that starts the AddComputerManually activity with an explicit intent, using PcView
 * as the context.
 */
package com.calmerix.nova

import android.content.Intent
import android.view.View

import com.calmerix.nova.preferences.AddComputerManually

class PcViewExternalSyntheticLambda30 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.startActivity(Intent(view, AddComputerManually::class.java))
    }
}
