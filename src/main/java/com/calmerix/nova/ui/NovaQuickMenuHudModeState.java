/*
 * Immutable snapshot of the quick-menu HUD mode picker: the option list, the selected mode, an
 * enabled flag, a left offset in pixels and a guide-shortcut flag, with value equality over all
 * five.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

import java.util.ArrayList;

public final class NovaQuickMenuHudModeState {
    public final boolean enabled;
    public final float hudLeftPx;
    public final boolean guideShortcutsEnabled;
    public final ArrayList options;
    public final NovaHudMode selected;

    /**
     * The caller's list is stored as is, not copied, so later changes to it also change equals,
     * hashCode and toString results.
     */
    public NovaQuickMenuHudModeState(ArrayList options, NovaHudMode selected, boolean enabled, float hudLeftPx, boolean guideShortcutsEnabled) {
        this.options = options;
        this.selected = selected;
        this.enabled = enabled;
        this.hudLeftPx = hudLeftPx;
        this.guideShortcutsEnabled = guideShortcutsEnabled;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaQuickMenuHudModeState)) {
            return false;
        }
        NovaQuickMenuHudModeState state = (NovaQuickMenuHudModeState) o;
        // The option lists compare element by element in order, the selected mode by reference,
        // and hudLeftPx through Float.compare, so NaN offsets count as equal.
        return this.options.equals(state.options)
                && this.selected == state.selected
                && this.enabled == state.enabled
                && Float.compare(this.hudLeftPx, state.hudLeftPx) == 0
                && this.guideShortcutsEnabled == state.guideShortcutsEnabled;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Both options and selected are dereferenced here, so neither may be null; each flag adds
        // 1231 when true and 1237 when false.
        return Animation.m(this.hudLeftPx, (((this.selected.hashCode() + (this.options.hashCode() * 31)) * 31) + (this.enabled ? 1231 : 1237)) * 31, 31) + (this.guideShortcutsEnabled ? 1231 : 1237);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("NovaQuickMenuHudModeState(options=");
        sb.append(this.options);
        sb.append(", selected=");
        sb.append(this.selected);
        sb.append(", enabled=");
        sb.append(this.enabled);
        sb.append(", hudLeftPx=");
        sb.append(this.hudLeftPx);
        sb.append(", guideShortcutsEnabled=");
        return Animation.m(sb, this.guideShortcutsEnabled, ")");
    }
}
