/*
 * Slot content called with a BoxScope, a boxed label colour, a status-tone flag, the composer and
 * change flags. It records whether the colour and the flag changed, then either draws
 * NovaEnvironmentLabelRow with colours from the captured palette or skips the group.
 */
package com.calmerix.nova.ui;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.r8.Color;

import com.calmerix.nova.ui.compose.NovaComposeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public final class NovaEnvironmentBarContent implements Function5 {
    public final String $caption;
    public final String $name;
    public final String $status;
    public final boolean $compact;
    public final float $fontScale;
    public final boolean $active;
    public final NovaComposeColors $colors;
    public final boolean $framed;
    public final boolean $showCaption;
    public final boolean $compactStatus;
    public final boolean $showName;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        BoxScope $this$NovaSquircle = (BoxScope) obj;
        long labelColor = Color.unbox_impl(obj2);
        boolean statusTone = ((Boolean) obj3).booleanValue();
        ComposerImpl composer = (ComposerImpl) obj4;
        int $changed = ((Number) obj5).intValue();
        int $dirty = $changed;
        // Bits 48 hold the label colour's change state; if they are unset, the colour is compared:
        // 32 when changed, 16 when not.
        if (($changed & 48) == 0) {
            $dirty |= composer.changed(labelColor) ? 32 : 16;
        }

        // The tone flag uses bits 384 the same way: 256 when changed, 128 when not.
        if (($changed & 384) == 0) {
            $dirty |= composer.changed(statusTone) ? 256 : 128;
        }

        // Skips only when bits 16, 128 and 1024 are set and force bit 1 is clear: dirty 1168
        // skips, while 1169 (forced) and 1184 (colour changed) run.
        if (composer.shouldExecute(($dirty & 1169) != 1168, $dirty & 1)) {
            long subtext = this.$active ? this.$colors.getTextSecondary() : this.$colors.getTextMuted();
            // Inactive bars use muted text; active ones use the accent when the tone flag is set,
            // and secondary text otherwise.
            long statusColor = !this.$active ? this.$colors.getTextMuted() : statusTone ? this.$colors.getAccent() : this.$colors.getTextSecondary();
            // Shifting by 12 moves the label colour's state from bits 4–6 into bits 16–18, the
            // slot of the row's sixth argument, so 32 becomes 131072.
            NovaHaptics.NovaEnvironmentLabelRow_K58lOfU
                    (this.$caption, this.$name, this.$status, this.$compact, this.$fontScale, labelColor, subtext, Color.box_impl(statusColor), this.$framed, this.$showCaption, this.$compactStatus, this.$showName, composer, ($dirty << 12) & 458752);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    public NovaEnvironmentBarContent(String caption, String name, String status, boolean compact, float fontScale, boolean active, NovaComposeColors colors, boolean framed, boolean showCaption, boolean compactStatus, boolean showName) {
        this.$caption = caption;
        this.$name = name;
        this.$status = status;
        this.$compact = compact;
        this.$fontScale = fontScale;
        this.$active = active;
        this.$colors = colors;
        this.$framed = framed;
        this.$showCaption = showCaption;
        this.$compactStatus = compactStatus;
        this.$showName = showName;
    }
}
