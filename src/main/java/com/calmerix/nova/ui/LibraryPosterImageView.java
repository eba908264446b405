/*
 * Image view that, after the superclass takes a new drawable, passes that same drawable, null
 * included, to the optional onArtworkChanged listener. With no listener set it behaves as a plain
 * AppCompatImageView.
 */
package com.calmerix.nova.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public final class LibraryPosterImageView extends AppCompatImageView {
    public NovaHostConsoleStateLambda onArtworkChanged;

    @Override
    public final void setImageDrawable(Drawable drawable) {
        // The superclass runs first, so the listener sees a view that already holds the new
        // drawable.
        super.setImageDrawable(drawable);
        NovaHostConsoleStateLambda listener = this.onArtworkChanged;
        if (listener != null) {
            listener.invoke(drawable);
        }
    }

    public LibraryPosterImageView(Context context) {
        super(context);
    }
}
