package com.calmerix.nova.ui;

import android.graphics.Bitmap;

/**
 * Artwork for a launch: its kind, an optional bitmap and an optional tint colour.
 */
public final class NovaLaunchArtwork {
    public final NovaLaunchArtwork.Kind kind;
    public final Bitmap bitmap;
    /**
     * Boxed so that null can mean no tint; bitmap may likewise be null.
     */
    public final Integer tint;

    public NovaLaunchArtwork(NovaLaunchArtwork.Kind kind, Bitmap bitmap, Integer tint) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.tint = tint;
    }

  /**
   * Kinds of launch artwork, held in NovaLaunchArtwork.kind.
   */
  public enum Kind {
      HERO,
      POSTER;
  }
}
