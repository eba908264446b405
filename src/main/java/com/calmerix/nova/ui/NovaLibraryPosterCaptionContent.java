/*
 * Holds the arguments of one NovaLibraryPosterCaption call and re-runs it on invoke with a
 * supplied composer. It forwards game, label, layout mode, tint and a flags word derived from the
 * stored changed flags; the second invoke parameter is unused.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.shared.polaris.model.PolarisGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaLibraryPosterCaptionContent implements Function2 {

    public final PolarisGame game;
    public final String label;
    public final NovaLibraryLayoutMode layoutMode;
    public final long tint;
    public final int changedFlags;

    public NovaLibraryPosterCaptionContent(PolarisGame argGame, String argLabel,
            NovaLibraryLayoutMode argLayoutMode, long argTint, int argChangedFlags) {
        this.game = argGame;
        this.label = argLabel;
        this.layoutMode = argLayoutMode;
        this.tint = argTint;
        this.changedFlags = argChangedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ComposerImpl $composer = (ComposerImpl) p1;
        // Same low-bit step as the other captured calls: changedFlags 0 reaches updateChangedFlags
        // as 1.
        int $force = AnchoredGroupPath.updateChangedFlags(this.changedFlags | 1);

        NovaSpaceUiState.NovaLibraryPosterCaption_Bx497Mc(this.game, this.label, this.layoutMode, this.tint,
                $composer, $force);
        return Unit.INSTANCE;
    }
}
