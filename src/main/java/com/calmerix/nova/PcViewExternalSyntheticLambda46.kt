/*
 * Click handler that passes a fixed repository web address to launchUrl, with PcView as the
 * context.
 */
package com.calmerix.nova

import android.view.View

import com.calmerix.nova.preferences.launchUrl

class PcViewExternalSyntheticLambda46 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        launchUrl(view, "https://github.com/example-dev/example-app")
    }
}
