/*
 * Click handler that starts the QR scanner by calling PcView.launchQrScanner.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda42 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.launchQrScanner()
    }
}
