/*
 * Click handler that opens the theme picker as a panel on the End edge of PcView's surfaces. The
 * picker offers the pickable subset of the theme value array, is given the current theme, and
 * calls applyThemeSelection with the choice. Focus returns to the tapped view when there is one.
 */
package com.calmerix.nova

import android.view.View

import androidx.preference.r8.PreferenceManager

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.ui.panel.NovaEdge
import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.of

class PcViewExternalSyntheticLambda44(
    private val view: PcView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val surfaces = of(view)
        val themeValues = view.resources.getStringArray(R.array.nova_theme_values)
        val choice = novaThemePickerPage(
            view,
            NovaSpacesCopy.pickableThemes(view, themeValues.toList()),
            NovaSpacesCopy.getTheme(view),
            null,
            view::applyThemeSelection
        )
        val focusReturn: NovaFocusReturn = if (v != null) NovaFocusReturn.View(v) else NovaFocusReturn.None.INSTANCE
        surfaces.open(choice, NovaEdge.End, focusReturn)
        if (v != null) {
            val context = v.context
            // The haptic preference defaults to true, so feedback plays unless the stored value is
            // false.
            if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                    .getBoolean("nova_haptic_feedback", true)) {
                v.performHapticFeedback(16)
            }
        }
    }
}
