package com.calmerix.nova.ui;

/**
 * Kinds of launch artwork, held in NovaLaunchArtwork.kind.
 */
public enum NovaLaunchArtwork$Kind {
    HERO,
    POSTER;
}
