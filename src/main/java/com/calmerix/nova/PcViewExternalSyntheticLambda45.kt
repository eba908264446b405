/*
 * Click handler that opens StreamSettings and replaces the default activity transition with
 * fade-in and fade-out animations.
 */
package com.calmerix.nova

import android.content.Intent
import android.view.View

import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.StreamSettings

class PcViewExternalSyntheticLambda45 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.startActivity(Intent(view, StreamSettings::class.java))
        // This call comes right after startActivity so the fades apply to the transition just
        // started.
        view.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
    }
}
