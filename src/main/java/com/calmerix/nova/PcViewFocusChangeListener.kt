/*
 * Focus listener for one top action button: every focus change is passed with its label index and
 * caption pairs to PcView.bindTopActionFocusLabel, and focus changes on the update action also
 * refresh the dashboard update pill.
 */
package com.calmerix.nova

import android.view.View
import android.widget.TextView
import com.calmerix.nova.pre.R
import kotlin.Pair

/** Top action row: updates the focus caption label and the update pill */
class PcViewFocusChangeListener(
    private val labelIndex: Int,
    private val pcView: PcView,
    private val label: TextView,
    private val pairs: Array<Pair<*, *>>,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        PcView.bindTopActionFocusLabel(label, pcView, pairs, view, hasFocus, labelIndex)
        if (view.getId() == R.id.actionNovaUpdate) {
            pcView.updateDashboardUpdatePill()
        }
    }
}
