/*
 * Replays a NovaEnvironmentBar call: every argument is captured at construction and passed back
 * unchanged, together with the composer, when the composer invokes it.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import com.calmerix.nova.api.PolarisSpaces;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NovaEnvironmentBarSpacesLambda implements Function2 {
    public final PolarisSpaces spaces;
    public final boolean focused;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean $active;
    public final boolean compact;
    public final boolean compactStatus;
    public final boolean framed;
    public final boolean showCaption;
    public final boolean showName;
    public final boolean showStatus;
    /**
     * First flag word: bit 0 is set, and the word goes through updateChangedFlags before the call.
     */
    public final int $changed;
    /**
     * Second flag word, passed through without adjustment.
     */
    public final int changedFlags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl c = (ComposerImpl) obj;
        ((Number) obj2).intValue();
        int i = this.$changed | 1;
        // Argument order must match NovaEnvironmentBar's parameters exactly, since several
        // neighbours share the boolean type and a swap would still compile.
        NovaHaptics.NovaEnvironmentBar(this.spaces, this.focused, this.onClick, this.modifier, this.$active, this.compact, this.compactStatus, this.framed, this.showCaption, this.showName, this.showStatus, c, AnchoredGroupPath.updateChangedFlags(i), this.changedFlags);
        return Unit.INSTANCE;
    }

    /**
     * Constructor order equals the call order, so the fields map one-to-one to the bar's
     * parameters.
     */
    public NovaEnvironmentBarSpacesLambda(PolarisSpaces spaces, boolean focused, Function0 onClick, Modifier modifier, boolean active, boolean compact, boolean compactStatus, boolean framed, boolean showCaption, boolean showName, boolean showStatus, int changed, int changedFlags) {
        this.spaces = spaces;
        this.focused = focused;
        this.onClick = onClick;
        this.modifier = modifier;
        this.$active = active;
        this.compact = compact;
        this.compactStatus = compactStatus;
        this.framed = framed;
        this.showCaption = showCaption;
        this.showName = showName;
        this.showStatus = showStatus;
        this.$changed = changed;
        this.changedFlags = changedFlags;
    }
}
