/*
 * Supplies the graphicsLayer block for a poster card. Each time the layer is configured, it reads
 * a shared focus state and sets alpha, an upward offset and a clipped rounded shape.
 */
package com.calmerix.nova.ui;

import androidx.compose.foundation.shape.r8.RoundedCornerShapeKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Graphics layer of a poster: full alpha while focused, lifted by a dp offset
 * and clipped to a rounded shape.
 */
public final class NovaLibraryPosterCardGraphicsLayer implements Function1 {

    public final float unfocusedAlpha;
    public final float translationYDp;
    /**
     * Must hold a non-null Boolean; invoke unboxes it, so null or another type throws.
     */
    public final MutableState focused;

    public NovaLibraryPosterCardGraphicsLayer(float argUnfocusedAlpha, float argTranslationYDp, MutableState s) {
        this.unfocusedAlpha = argUnfocusedAlpha;
        this.translationYDp = argTranslationYDp;
        this.focused = s;
    }

    @Override
    public final Object invoke(Object obj) {
        ReusableGraphicsLayerScope $receiver = (ReusableGraphicsLayerScope) obj;

        // Reading the state inside the layer block lets a focus change refresh the layer without
        // recomposing the card.
        $receiver.setAlpha(((Boolean)this.focused.getValue()).booleanValue() ? 1.0f : this.unfocusedAlpha);
        // Converts dp to pixels with the scope's density and negates the result to move up: 4dp at
        // density 2.0 gives -8 px.
        $receiver.setTranslationY(-($receiver.getDensity() * this.translationYDp));
        $receiver.setShape(RoundedCornerShapeKt.RoundedCornerShape_0680j_4(6.0f));
        // Without clip, the shape would not trim the poster's content.
        $receiver.setClip(true);
        return Unit.INSTANCE;
    }
}
