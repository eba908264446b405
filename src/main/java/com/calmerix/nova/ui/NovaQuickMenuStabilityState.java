/*
 * Holds the title, target summary, chip, profile texts and profile options that the quick menu
 * shows for stability, and compares them as values. The equals and hashCode methods use the same
 * six fields. The toString method also prints an enabled flag, which is always false and has no
 * field.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

import java.util.ArrayList;

/** Immutable stability state rendered by the quick menu. */
public final class NovaQuickMenuStabilityState {
    public final String title;
    public final String targetSummary;
    public final NovaQuickMenuChip chip;
    public final String profileTitle;
    public final String profileCaption;
    /**
     * The list is kept by reference, so changing its contents later changes what equals, hashCode
     * and toString report.
     */
    public final ArrayList profileOptions;

    public NovaQuickMenuStabilityState(String title, String targetSummary, NovaQuickMenuChip chip, String profileTitle, String profileCaption, ArrayList profileOptions) {
        this.title = title;
        this.targetSummary = targetSummary;
        this.chip = chip;
        this.profileTitle = profileTitle;
        this.profileCaption = profileCaption;
        this.profileOptions = profileOptions;
    }

    @Override
    public final boolean equals(Object other) {
        // A state is equal to itself at once; otherwise every field must match, and profileOptions
        // is compared element by element by ArrayList.equals.
        if (this != other) {
            if (!(other instanceof NovaQuickMenuStabilityState)) {
                return false;
            }
            NovaQuickMenuStabilityState state = (NovaQuickMenuStabilityState) other;
            // Each comparison calls equals on this object's field without a null check, so all six
            // fields must be non-null for equals and hashCode to work.
            if (!this.title.equals(state.title) || !this.targetSummary.equals(state.targetSummary) || !this.chip.equals(state.chip) || !this.profileTitle.equals(state.profileTitle) || !this.profileCaption.equals(state.profileCaption) || !this.profileOptions.equals(state.profileOptions)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals checks them, in a chain multiplied by 31 and
        // starting from title; profileOptions is added last without a further multiply. Equal
        // states therefore give equal hashes.
        int result = title.hashCode();
        // 1237 is the hash of the always-false "enabled" flag.
        return profileOptions.hashCode() + Animation.m(profileCaption, Animation.m(profileTitle, (((chip.hashCode() + Animation.m(targetSummary, (result * 31), 31)) * 31 + 1237) * 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NovaQuickMenuStabilityState(title=");
        sb.append(title);
        sb.append(", targetSummary=");
        sb.append(targetSummary);
        sb.append(", chip=");
        sb.append(chip);
        sb.append(", enabled=false, profileTitle=");
        sb.append(profileTitle);
        sb.append(", profileCaption=");
        sb.append(profileCaption);
        sb.append(", profileOptions=");
        sb.append(profileOptions);
        sb.append(")");
        return sb.toString();
    }
}
