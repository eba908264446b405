// Stands for the optimized build's calls of SemanticsPropertiesKt (the semantics property setters
// of androidx.compose.ui.semantics, named as Java sees them); each hands on to the real property.
package androidx.compose.ui.semantics.r8

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.disabled as realDisabled
import androidx.compose.ui.semantics.onClick as realOnClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.stateDescription

object SemanticsPropertiesKt {
    @JvmStatic fun setContentDescription(receiver: SemanticsPropertyReceiver, value: String) { receiver.contentDescription = value }
    @JvmStatic fun disabled(receiver: SemanticsPropertyReceiver) = receiver.realDisabled()
    @JvmStatic fun setSelected(receiver: SemanticsPropertyReceiver, value: Boolean) { receiver.selected = value }
    @JvmStatic fun setStateDescription(receiver: SemanticsPropertyReceiver, value: String) { receiver.stateDescription = value }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun onClick(receiver: SemanticsPropertyReceiver, label: String?, action: Function0<*>?) =
        receiver.realOnClick(label, action as (() -> Boolean)?)

    /** [role] is the Role's value: 0 Button, 1 Checkbox, 2 Switch, 3 RadioButton, 4 Tab, 5 Image, 6 DropdownList. */
    @JvmStatic fun setRole_kuIjeqM(receiver: SemanticsPropertyReceiver, role: Int) {
        receiver.role = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList)[role]
    }

    /** The form without the mode argument: a polite live region. */
    @JvmStatic fun setLiveRegion_hR3wRGc(receiver: SemanticsPropertyReceiver) { receiver.liveRegion = LiveRegionMode.Polite }
}
