/*
 * Click handler that opens the QR scanner through PcView.launchQrScanner.
 */
package com.calmerix.nova

import android.view.View

class PcViewExternalSyntheticLambda31 (
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.launchQrScanner()
    }
}
