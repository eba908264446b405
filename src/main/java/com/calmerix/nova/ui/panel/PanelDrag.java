package com.calmerix.nova.ui.panel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The begin, move and end callbacks of a panel drag; move takes the drag as a share of the panel's
 * size.
 */
public final class PanelDrag {
    /**
     * The callbacks are kept as given. Nothing here checks them for null or calls them.
     */
    public final Function0<Unit> begin;
    public final Function1<Float, Unit> move;
    public final Function0<Unit> end;

    public PanelDrag(Function0<Unit> begin, Function1<Float, Unit> move, Function0<Unit> end) {
        this.begin = begin;
        this.move = move;
        this.end = end;
    }
}
