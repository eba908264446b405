/*
 * Labels each offered theme value with its name from the parallel value and name arrays, then
 * builds a choice page that passes the picked value back as a String.
 */
package com.calmerix.nova

import android.content.Context
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaUseDefault

/** The theme choice page: [themes] named from the theme arrays, [selected] ticked, [onPick] given the value. */
fun novaThemePickerPage(context: Context, themes: List<String>, selected: String, useDefault: NovaUseDefault?, onPick: (String) -> Unit): NovaPage {
    val values = context.resources.getStringArray(R.array.nova_theme_values)
    val names = context.resources.getStringArray(R.array.nova_theme_names)
    // A value missing from the values array gives index -1, so getOrNull returns null and the
    // value becomes its own label.
    val options = themes.map { NovaOption(it, names.getOrNull(values.indexOf(it)) ?: it) }
    return NovaCommonPage.Choice("nova_theme", context.getString(R.string.title_nova_theme), options, selected,
        { value: Any? -> onPick(value as String) }, null, useDefault, null, 0x160)
}
