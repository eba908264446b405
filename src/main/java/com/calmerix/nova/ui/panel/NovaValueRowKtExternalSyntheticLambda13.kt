/*
 * Re-invokes one of three composables with the arguments it captured, chosen by classId: 0 calls
 * NovaRowsKt.NovaSwitchControl, 1 calls NovaSettingsScreenKt.NovaSettingResetButton, and 2 calls
 * BasicTextKt.SelectionToolbarAndHandles. The flag and target become the call's arguments, and
 * each call passes updateChangedFlags(1) as its changed mask.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.text.r8.BasicTextKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calmerix.nova.preferences.NovaSettingResetButton

class NovaValueRowKtExternalSyntheticLambda13 : (Composer, Int) -> Unit {
    val classId: Int
    val target: Any
    val flag: Boolean

    /**
     * Fixes classId at 2, so on invoke the target is always cast to a TextFieldSelectionManager
     * for the toolbar branch.
     */
    internal constructor(manager: TextFieldSelectionManager, flag: Boolean, changed: Int) {
        this.classId = 2
        this.target = manager
        this.flag = flag
    }

    /**
     * classId must be 0 or 1 here, because invoke casts the target to a TextFieldSelectionManager
     * for any other value.
     */
    constructor(flag: Boolean, action: () -> Unit, changed: Int, classId: Int) {
        this.classId = classId
        this.flag = flag
        this.target = action
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> NovaSwitchControl(flag, target as () -> Unit, composer, updateChangedFlags(1))
            1 -> NovaSettingResetButton(flag, target as () -> Unit, composer, updateChangedFlags(1))
            else -> BasicTextKt.SelectionToolbarAndHandles(target as TextFieldSelectionManager, flag, composer, updateChangedFlags(1))
        }
    }
}
