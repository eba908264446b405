/*
 * Describes one host-sheet action as an immutable value made of key, label, caption and icon
 * resource, with field-wise equality, a matching hash and readable text.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

import com.calmerix.nova.ui.panel.NovaPageHelpers;

/**
 * An action offered on the host sheet: its key, label, caption and icon.
 */
public final class NovaHostSheetAction {
    public final String key;
    public final String label;
    public final String caption;
    public final int iconRes;

    /**
     * Takes the icon first and names the caption parameter subtitle. All three strings must be
     * non-null, since equals and hashCode call methods on them.
     */
    public NovaHostSheetAction(int iconRes, String key, String label, String subtitle) {
        this.key = key;
        this.label = label;
        this.caption = subtitle;
        this.iconRes = iconRes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaHostSheetAction) {
                NovaHostSheetAction action = (NovaHostSheetAction) o;
                if (key.equals(action.key) && label.equals(action.label) && caption.equals(action.caption)
                        && iconRes == action.iconRes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The key, label and caption hashes are chained with multiplier 31, and the icon id is
        // added last without a further multiply, which matches the four fields equals compares.
        int keyHash = key.hashCode() * 31;
        int labelHash = Animation.m(label, keyHash, 31);
        return Animation.m(caption, labelHash, 31) + iconRes;
    }

    @Override
    public final String toString() {
        // The caption, icon id and closing parenthesis are appended after the key and label.
        return NovaPageHelpers.builderOf("NovaHostSheetAction(key=", key, ", label=", label, ", caption=").append(caption)
                .append(", iconRes=").append(iconRes).append(")").toString();
    }
}
