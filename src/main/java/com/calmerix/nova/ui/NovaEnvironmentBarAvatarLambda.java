/*
 * Replays one of two composables when the composer invokes it, passing the captured name, modifier
 * and active flag. The constructor overload fixes the target: (String, Modifier, boolean, int)
 * draws NovaSpaceAvatar, and (boolean, String, Modifier, int) draws NovaGameDetailFooter.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaEnvironmentBarAvatarLambda implements Function2 {
    // 0: space avatar; otherwise: game detail footer.
    public final int kind;
    public final String $name;
    public final Modifier $modifier;
    public final boolean $active;
    public final int $changed;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl c = (ComposerImpl) obj;
        ((Number) obj2).intValue();
        // Setting bit 0 marks the replay as forced before updateChangedFlags adjusts the flags.
        int i = this.$changed | 1;
        switch (this.kind) {
            case 0:
                NovaHaptics.NovaSpaceAvatar(AnchoredGroupPath.updateChangedFlags(i), c, this.$modifier, this.$name, this.$active);
                return Unit.INSTANCE;
            default:
                NovaGameDetailOverviewKt.NovaGameDetailFooter(AnchoredGroupPath.updateChangedFlags(i), c, this.$modifier, this.$name, this.$active);
                return Unit.INSTANCE;
        }
    }

    public NovaEnvironmentBarAvatarLambda(String name, Modifier modifier, boolean active, int changed) {
        this.kind = 0;
        this.$name = name;
        this.$modifier = modifier;
        this.$active = active;
        this.$changed = changed;
    }

    /**
     * Parameter order alone tells the two constructors apart.
     */
    public NovaEnvironmentBarAvatarLambda(boolean active, String name, Modifier modifier, int changed) {
        this.kind = 1;
        this.$active = active;
        this.$name = name;
        this.$modifier = modifier;
        this.$changed = changed;
    }
}
