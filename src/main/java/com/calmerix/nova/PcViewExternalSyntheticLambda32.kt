/*
 * Click handler that starts ProfilesActivity with an explicit intent built from PcView.
 */
package com.calmerix.nova

import android.content.Intent
import android.view.View

class PcViewExternalSyntheticLambda32 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.startActivity(Intent(view, ProfilesActivity::class.java))
    }
}
