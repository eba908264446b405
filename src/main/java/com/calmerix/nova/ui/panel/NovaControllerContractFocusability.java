/*
 * Supplies focus properties for a controller element: when invoked with a FocusProperties receiver
 * it sets whether the element can take focus from three flags captured at construction, so enabled
 * false blocks focus even when first or second is true.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.ui.focus.FocusProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NovaControllerContractFocusability implements Function1 {
    public final boolean enabled;
    public final boolean first;
    public final boolean second;

    public NovaControllerContractFocusability(boolean enabled, boolean first, boolean second) {
        this.enabled = enabled;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object o) {
        FocusProperties modifierNode = (FocusProperties) o;
        // Calling getClass makes a null receiver fail here with a NullPointerException before any
        // property is set.
        modifierNode.getClass();
        // Focusable only while enabled and either condition holds.
        modifierNode.setCanFocus(enabled && (first || second));
        return Unit.INSTANCE;
    }
}
