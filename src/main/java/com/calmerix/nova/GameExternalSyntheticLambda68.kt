package com.calmerix.nova

import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsPageOpener

/** A three-argument action picked by [classId]; 8: a settings row's new value goes through the page opener's write. */
class GameExternalSyntheticLambda68(val classId: Int, val target: Any?) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (classId) {
            8 -> (target as NovaSettingsPageOpener).write(p1 as NovaSettingDefinition, p2 as NovaSettingValue)
        }
    }
}
