package com.calmerix.nova.ui;

import com.calmerix.nova.shared.polaris.model.PolarisGame;

/**
 * The game, artwork kind and presentation key shown by the cinematic backdrop.
 * Equality compares only the artwork kind and presentation key; the game is not compared.
 */
public final class NovaLibraryCinematicBackdropTarget {
    public final PolarisGame game;
    public final String artworkKind;
    public final String presentationKey;

    public NovaLibraryCinematicBackdropTarget(
            PolarisGame game,
            String artworkKind,
            String presentationKey
    ) {
        this.game = game;
        this.artworkKind = artworkKind;
        this.presentationKey = presentationKey;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NovaLibraryCinematicBackdropTarget)) {
            return false;
        }
        NovaLibraryCinematicBackdropTarget that =
                (NovaLibraryCinematicBackdropTarget) other;
        // artworkKind and presentationKey must be non-null, because equals and hashCode call
        // methods on them.
        return that.artworkKind.equals(artworkKind)
                && that.presentationKey.equals(presentationKey);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps hashCode consistent with it.
        return 31 * artworkKind.hashCode() + presentationKey.hashCode();
    }
}
