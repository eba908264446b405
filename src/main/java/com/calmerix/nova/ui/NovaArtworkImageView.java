/*
 * Forwards each drawable passed to setImageDrawable to an optional Kotlin callback, after the
 * superclass has stored it. A non-bitmap drawable or null reaches the callback as a null bitmap.
 * With no callback set, the view acts like a plain ImageView.
 */
package com.calmerix.nova.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** ImageView that reports the bitmap of each drawable it is given. */
public final class NovaArtworkImageView extends ImageView {
    public Function1<Bitmap, Unit> onArtwork;

    public NovaArtworkImageView(Context context) { super(context); }

    public final Function1<Bitmap, Unit> getOnArtwork() {
        return onArtwork;
    }

    public final void setOnArtwork(Function1<Bitmap, Unit> onArtwork) {
        this.onArtwork = onArtwork;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Read once into a local so the null check and the call use the same callback even if
        // setOnArtwork runs in between.
        Function1<Bitmap, Unit> onArtwork = this.onArtwork;
        if (onArtwork != null) {
            BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
            onArtwork.invoke(bitmapDrawable == null ? null : bitmapDrawable.getBitmap());
        }
    }
}
