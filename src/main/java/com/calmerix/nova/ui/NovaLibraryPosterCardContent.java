/*
 * Packages the fourteen arguments of a NovaLibraryPosterCard call so the card can be composed
 * again later. invoke takes the composer as its first parameter, builds a flags word from
 * changedFlags, and passes both flag words with the stored values to
 * NovaSpaceUiState.NovaLibraryPosterCard. The click, long-click and focus-change callbacks and the
 * overlay composable travel through unchanged, so whatever they capture stays reachable as long as
 * this object does.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.r8.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import com.calmerix.nova.api.PolarisApiClient;
import com.calmerix.nova.shared.polaris.model.PolarisGame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recomposes NovaLibraryPosterCard with the captured arguments.
 */
public final class NovaLibraryPosterCardContent implements Function2 {

    public final PolarisGame game;
    public final NovaLibraryLayoutMode layoutMode;
    public final PolarisApiClient apiClient;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final FocusRequester focusRequester;
    public final Function1 onFocusChanged;
    public final Function0 onLongClick;
    public final Function2 overlay;
    /**
     * Boxed Boolean, unlike selected, so it can be null as well as true or false; the value is
     * passed through untouched.
     */
    public final Boolean focused;
    public final boolean selected;
    /**
     * Changed flags and default flags are kept apart: only changedFlags gets its low bit set in
     * invoke, while defaultFlags is forwarded exactly as captured.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public NovaLibraryPosterCardContent(PolarisGame argGame, NovaLibraryLayoutMode argLayoutMode,
            PolarisApiClient argApiClient, boolean argEnabled, Function0 argOnClick,
            Modifier argModifier, FocusRequester argFocusRequester, Function1 argOnFocusChanged,
            Function0 argOnLongClick, Function2 argOverlay,
            Boolean argFocused, boolean argSelected, int argChangedFlags, int argDefaultFlags) {
        this.game = argGame;
        this.layoutMode = argLayoutMode;
        this.apiClient = argApiClient;
        this.enabled = argEnabled;
        this.onClick = argOnClick;
        this.modifier = argModifier;
        this.focusRequester = argFocusRequester;
        this.onFocusChanged = argOnFocusChanged;
        this.onLongClick = argOnLongClick;
        this.overlay = argOverlay;
        this.focused = argFocused;
        this.selected = argSelected;
        this.changedFlags = argChangedFlags;
        this.defaultFlags = argDefaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ComposerImpl $composer = (ComposerImpl) p1;
        // With changedFlags 2 this passes 3 to updateChangedFlags; p2 is ignored.
        int $force = AnchoredGroupPath.updateChangedFlags(this.changedFlags | 1);

        // The composer and the two flag words follow the fourteen stored values, with defaultFlags
        // last.
        NovaSpaceUiState.NovaLibraryPosterCard(this.game, this.layoutMode, this.apiClient, this.enabled, this.onClick,
                this.modifier, this.focusRequester, this.onFocusChanged, this.onLongClick, this.overlay,
                this.focused, this.selected, $composer, $force, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
