/*
 * Callback bound to one setting definition: invoking it passes that definition to the captured
 * function.
 */
package com.calmerix.nova.preferences

class NovaSettingsScreenKtExternalSyntheticLambda6(
    val function: (NovaSettingDefinition) -> Unit,
    val definition: NovaSettingDefinition,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        function.invoke(definition)
    }
}
