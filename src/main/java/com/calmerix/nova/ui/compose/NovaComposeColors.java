package com.calmerix.nova.ui.compose;

import androidx.compose.ui.graphics.Color;

import kotlin.ULong;

/** The Nova panel palette as packed Compose color values, from the window surface and text
 * ramp to the accent and destructive roles. */
public final class NovaComposeColors {
    /**
     * Each field is a packed Compose Color held as its raw long. Color is a value class, so its
     * equality and text helpers are called statically with that long instead of on a Color object.
     */
    public final long window;
    public final long card;
    public final long dialog;
    public final long badge;
    public final long divider;
    public final long accent;
    public final long accentSurface;
    public final long warning;
    public final long textPrimary;
    public final long textSecondary;
    public final long textMuted;
    public final long onAccent;
    public final long destructive;
    public final long onDestructive;
    public final long positive;
    public final long destructiveFill;
    public final long onDestructiveFill;
    public final long accentText;
    public final long accentOnControl;

    /**
     * All nineteen parameters have the same type, so swapping two of them still compiles and only
     * shows as a wrong color. Callers must follow this exact order.
     */
    public NovaComposeColors(long window, long card, long dialog, long badge, long divider, long accent,
            long accentSurface, long warning, long textPrimary, long textSecondary, long textMuted, long onAccent,
            long destructive, long onDestructive, long positive, long destructiveFill, long onDestructiveFill,
            long accentText, long accentOnControl) {
        this.window = window;
        this.card = card;
        this.dialog = dialog;
        this.badge = badge;
        this.divider = divider;
        this.accent = accent;
        this.accentSurface = accentSurface;
        this.warning = warning;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textMuted = textMuted;
        this.onAccent = onAccent;
        this.destructive = destructive;
        this.onDestructive = onDestructive;
        this.positive = positive;
        this.destructiveFill = destructiveFill;
        this.onDestructiveFill = onDestructiveFill;
        this.accentText = accentText;
        this.accentOnControl = accentOnControl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaComposeColors)) return false;
        NovaComposeColors that = (NovaComposeColors) other;
        // Every role must match for two palettes to be equal. A new field has to be added here, in
        // hashCode and in toString together, or equal palettes could hash differently.
        if (!Color.equals_impl0(this.window, that.window)) return false;
        if (!Color.equals_impl0(this.card, that.card)) return false;
        if (!Color.equals_impl0(this.dialog, that.dialog)) return false;
        if (!Color.equals_impl0(this.badge, that.badge)) return false;
        if (!Color.equals_impl0(this.divider, that.divider)) return false;
        if (!Color.equals_impl0(this.accent, that.accent)) return false;
        if (!Color.equals_impl0(this.accentSurface, that.accentSurface)) return false;
        if (!Color.equals_impl0(this.warning, that.warning)) return false;
        if (!Color.equals_impl0(this.textPrimary, that.textPrimary)) return false;
        if (!Color.equals_impl0(this.textSecondary, that.textSecondary)) return false;
        if (!Color.equals_impl0(this.textMuted, that.textMuted)) return false;
        if (!Color.equals_impl0(this.onAccent, that.onAccent)) return false;
        if (!Color.equals_impl0(this.destructive, that.destructive)) return false;
        if (!Color.equals_impl0(this.onDestructive, that.onDestructive)) return false;
        if (!Color.equals_impl0(this.positive, that.positive)) return false;
        if (!Color.equals_impl0(this.destructiveFill, that.destructiveFill)) return false;
        if (!Color.equals_impl0(this.onDestructiveFill, that.onDestructiveFill)) return false;
        if (!Color.equals_impl0(this.accentText, that.accentText)) return false;
        if (!Color.equals_impl0(this.accentOnControl, that.accentOnControl)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // ULong.hashCode_impl hashes the whole 64-bit packed value, so colors that compare equal
        // above always give equal hashes. Each step multiplies by 31 and adds, wrapping on int
        // overflow, so field order changes the result.
        int result = ULong.hashCode_impl(this.window);
        result = 31 * result + ULong.hashCode_impl(this.card);
        result = 31 * result + ULong.hashCode_impl(this.dialog);
        result = 31 * result + ULong.hashCode_impl(this.badge);
        result = 31 * result + ULong.hashCode_impl(this.divider);
        result = 31 * result + ULong.hashCode_impl(this.accent);
        result = 31 * result + ULong.hashCode_impl(this.accentSurface);
        result = 31 * result + ULong.hashCode_impl(this.warning);
        result = 31 * result + ULong.hashCode_impl(this.textPrimary);
        result = 31 * result + ULong.hashCode_impl(this.textSecondary);
        result = 31 * result + ULong.hashCode_impl(this.textMuted);
        result = 31 * result + ULong.hashCode_impl(this.onAccent);
        result = 31 * result + ULong.hashCode_impl(this.destructive);
        result = 31 * result + ULong.hashCode_impl(this.onDestructive);
        result = 31 * result + ULong.hashCode_impl(this.positive);
        result = 31 * result + ULong.hashCode_impl(this.destructiveFill);
        result = 31 * result + ULong.hashCode_impl(this.onDestructiveFill);
        result = 31 * result + ULong.hashCode_impl(this.accentText);
        result = 31 * result + ULong.hashCode_impl(this.accentOnControl);
        return result;
    }

    @Override
    public final String toString() {
        // Each value is shown as Compose's Color text rather than the raw packed number, which
        // would be unreadable in logs.
        String p1 = Color.toString_impl(this.window);
        String p2 = Color.toString_impl(this.card);
        String p3 = Color.toString_impl(this.dialog);
        String p4 = Color.toString_impl(this.badge);
        String p5 = Color.toString_impl(this.divider);
        String p6 = Color.toString_impl(this.accent);
        String p7 = Color.toString_impl(this.accentSurface);
        String p8 = Color.toString_impl(this.warning);
        String p9 = Color.toString_impl(this.textPrimary);
        String p10 = Color.toString_impl(this.textSecondary);
        String p11 = Color.toString_impl(this.textMuted);
        String p12 = Color.toString_impl(this.onAccent);
        String p13 = Color.toString_impl(this.destructive);
        String p14 = Color.toString_impl(this.onDestructive);
        String p15 = Color.toString_impl(this.positive);
        String p16 = Color.toString_impl(this.destructiveFill);
        String p17 = Color.toString_impl(this.onDestructiveFill);
        String p18 = Color.toString_impl(this.accentText);
        String p19 = Color.toString_impl(this.accentOnControl);
        // Names follow declaration order, so the text lines up with the constructor arguments.
        return "NovaComposeColors(window=" + p1 + ", card=" + p2 + ", dialog=" + p3 + ", badge=" + p4 + ", divider=" + p5 + ", accent=" + p6 + ", accentSurface=" + p7 + ", warning=" + p8 + ", textPrimary=" + p9 + ", textSecondary=" + p10 + ", textMuted=" + p11 + ", onAccent=" + p12 + ", destructive=" + p13 + ", onDestructive=" + p14 + ", positive=" + p15 + ", destructiveFill=" + p16 + ", onDestructiveFill=" + p17 + ", accentText=" + p18 + ", accentOnControl=" + p19 + ")";
    }
}
