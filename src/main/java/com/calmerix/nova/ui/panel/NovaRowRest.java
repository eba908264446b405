/*
 * Immutable values; the colours are stored as packed long values.
 */
package com.calmerix.nova.ui.panel;

/** A row's resting look: fill and border colours and the border width. */
public final class NovaRowRest {
    public final long fill;
    public final long border;
    public final float borderWidth;

    /**
     * The parameters come in a different order from the fields: border width first, then fill,
     * then border.
     */
    public NovaRowRest(float borderWidth, long fill, long border) {
        this.fill = fill;
        this.border = border;
        this.borderWidth = borderWidth;
    }
}
