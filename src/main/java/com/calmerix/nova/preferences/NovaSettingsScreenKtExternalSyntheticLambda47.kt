package com.calmerix.nova.preferences

/**
 * Click callback bound to one category: invoking it passes that category's key to the captured
 * function.
 */
class NovaSettingsScreenKtExternalSyntheticLambda47(
    val function: (String) -> Unit,
    val category: NovaSettingCategory,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        function.invoke(category.key)
    }
}
