/*
 * Re-invokes NovaSpaceUiState.NovaLibraryCinematicBackdrop_FHprtrg with the game, client,
 * modifier, float, packed long and Function2 captured at construction, using the composer it is
 * called with. It is a Function2 of composer and change flags that holds every argument needed to
 * run the call again.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import com.calmerix.nova.api.PolarisApiClient;
import com.calmerix.nova.shared.polaris.model.PolarisGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda1 implements Function2 {
    public final PolarisGame f$0;
    public final PolarisApiClient f$1;
    public final Modifier f$2;
    public final float f$3;
    public final long f$4;
    public final Function2 f$5;
    public final int f$6;
    public final int f$7;

    public NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda1(PolarisGame polarisGame, PolarisApiClient polarisApiClient, Modifier modifier, float f, long packedValue, Function2 function, int changed, int defaults) {
        this.f$0 = polarisGame;
        this.f$1 = polarisApiClient;
        this.f$2 = modifier;
        this.f$3 = f;
        this.f$4 = packedValue;
        this.f$5 = function;
        this.f$6 = changed;
        this.f$7 = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerImpl composer = (ComposerImpl) composerArg;
        // Sets the lowest bit of the captured change flags before updateChangedFlags adjusts them.
        // The defaults mask f$7 is passed on as captured.
        int changedFlags = AnchoredGroupPath.updateChangedFlags(this.f$6 | 1);
        NovaSpaceUiState.NovaLibraryCinematicBackdrop_FHprtrg(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, composer, changedFlags, this.f$7);
        return Unit.INSTANCE;
    }
}
