/*
 * Captures every argument of one NovaLibraryPosterArtwork call and replays it when invoked with a
 * composer, so the artwork composable can run again with the same inputs. The constructor stores
 * eleven values unchanged. invoke casts its first parameter to ComposerImpl and ignores the
 * second. It then derives a flags word from the stored changed flags and forwards everything to
 * NovaSpaceUiState.NovaLibraryPosterArtwork_ozfemWw.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import com.calmerix.nova.api.PolarisApiClient;
import com.calmerix.nova.shared.polaris.model.PolarisGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaLibraryPosterArtworkContent implements Function2 {

    public final PolarisGame game;
    public final boolean enabled;
    public final PolarisApiClient apiClient;
    public final Function2 content;
    public final Object artworkKey;
    public final float widthDp;
    public final float heightDp;
    public final long tint;
    public final boolean loaded;
    public final Modifier modifier;
    /**
     * Changed-flags word from the original call; invoke sets its lowest bit on a local copy, so
     * this stored value is never altered.
     */
    public final int changedFlags;

    public NovaLibraryPosterArtworkContent(PolarisGame argGame, boolean argEnabled, PolarisApiClient argApiClient,
            Function2 argContent, Object argArtworkKey, float argWidthDp, float argHeightDp,
            long argTint, boolean argLoaded, Modifier argModifier, int argChangedFlags) {
        this.game = argGame;
        this.enabled = argEnabled;
        this.apiClient = argApiClient;
        this.content = argContent;
        this.artworkKey = argArtworkKey;
        this.widthDp = argWidthDp;
        this.heightDp = argHeightDp;
        this.tint = argTint;
        this.loaded = argLoaded;
        this.modifier = argModifier;
        this.changedFlags = argChangedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ComposerImpl $composer = (ComposerImpl) p1;
        // ORing in 1 sets the low bit that the local name treats as a force flag: with
        // changedFlags 4, updateChangedFlags receives 5. p1 must be a ComposerImpl or the cast
        // throws ClassCastException.
        int $force = AnchoredGroupPath.updateChangedFlags(this.changedFlags | 1);

        // Argument order must match the callee's parameter list exactly; widthDp and heightDp are
        // both floats side by side, so swapping them would still compile.
        NovaSpaceUiState.NovaLibraryPosterArtwork_ozfemWw(this.game, this.enabled, this.apiClient, this.content,
                this.artworkKey, this.widthDp, this.heightDp, this.tint, this.loaded, this.modifier, $composer, $force);
        // The call runs for its effect on the composition, so the result is always Unit.
        return Unit.INSTANCE;
    }
}
