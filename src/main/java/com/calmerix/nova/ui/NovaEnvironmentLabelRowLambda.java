/*
 * Replays a NovaEnvironmentLabelRow call with the captured arguments when the composer invokes it,
 * setting bit 0 of the captured flags and passing them through updateChangedFlags.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaEnvironmentLabelRowLambda implements Function2 {
    public final String $caption;
    public final boolean $compact;
    public final boolean $compactStatus;
    public final int $changed;
    public final boolean $framed;
    public final long $labelColor;
    public final String $name;
    public final String $status;
    public final Color $statusColor;
    public final float $fontScale;
    public final boolean $showCaption;
    public final boolean $showName;
    /**
     * $tint travels in the sixth argument, ahead of $labelColor in the seventh.
     */
    public final long $tint;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl c = (ComposerImpl) obj;
        ((Number) obj2).intValue();
        int i = this.$changed | 1;
        // Neighbouring booleans and the two long colours share types, so a reordering would still
        // compile but pass the wrong values.
        NovaHaptics.NovaEnvironmentLabelRow_K58lOfU(this.$caption, this.$name, this.$status, this.$compact, this.$fontScale, this.$tint, this.$labelColor, this.$statusColor, this.$framed, this.$showCaption, this.$compactStatus, this.$showName, c, AnchoredGroupPath.updateChangedFlags(i));
        return Unit.INSTANCE;
    }

    /**
     * Takes the colours as tint, labelColor, then statusColor, matching the call order.
     */
    public NovaEnvironmentLabelRowLambda(String caption, String name, String status, boolean compact, float fontScale, long tint, long labelColor, Color statusColor, boolean framed, boolean showCaption, boolean compactStatus, boolean showName, int changed) {
        this.$caption = caption;
        this.$name = name;
        this.$status = status;
        this.$compact = compact;
        this.$fontScale = fontScale;
        this.$tint = tint;
        this.$labelColor = labelColor;
        this.$statusColor = statusColor;
        this.$framed = framed;
        this.$showCaption = showCaption;
        this.$compactStatus = compactStatus;
        this.$showName = showName;
        this.$changed = changed;
    }
}
