/*
 * Writes the accessibility semantics of a selectable item into the SemanticsConfiguration passed
 * to invoke. It sets a fixed role, the selected flag, a state description only while the item is
 * checked, and a click action with an optional label. All of these values are captured by the
 * constructor.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt

class NovaPlaySetupSemanticsLambda : Function1<Any?, Any?> {
    private val `$checked`: Boolean
    private val `$stateDescription`: String
    private val `$clickLabel`: String?
    private val `$scope`: NovaPlaySetupScope
    private val `$state`: MutableState<*>

    constructor(
            checked: Boolean,
            stateDescription: String,
            clickLabel: String?,
            scope: NovaPlaySetupScope,
            state: MutableState<*>
    ) {
        `$checked` = checked
        `$stateDescription` = stateDescription
        `$clickLabel` = clickLabel
        `$scope` = scope
        `$state` = state
    }

    override fun invoke(p1: Any?): Any? {
        val configuration = p1 as SemanticsConfiguration
        SemanticsPropertiesKt.setRole_kuIjeqM(configuration, 4)
        SemanticsPropertiesKt.setSelected(configuration, `$checked`)
        // An unchecked item gets no state description from this block.
        if (`$checked`) {
            SemanticsPropertiesKt.setStateDescription(configuration, `$stateDescription`)
        }
        // A new click action is built on each invocation from the captured scope, the constant 6
        // and the captured state.
        val action = NovaQuickMenuSyntheticLambda11(`$scope`, 6, `$state`)
        SemanticsPropertiesKt.onClick(configuration, `$clickLabel`, action)
        return Unit
    }
}
