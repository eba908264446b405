/*
 * Holds two Compose modifiers; the constructor takes group first, then end.
 */
package com.calmerix.nova.ui;

import androidx.compose.ui.Modifier;

public final class NovaEndFocusHandoff {
    public final Modifier end;
    public final Modifier group;

    public NovaEndFocusHandoff(Modifier group, Modifier end) {
        this.group = group;
        this.end = end;
    }
}
