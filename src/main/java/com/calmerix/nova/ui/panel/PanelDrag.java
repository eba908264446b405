package com.calmerix.nova.ui.panel;

import com.calmerix.nova.ui.NovaQuickMenu$$ExternalSyntheticLambda47;
import com.calmerix.nova.ui.NovaQuickMenu$$ExternalSyntheticLambda7;
import com.calmerix.nova.utils.UiHelper$$ExternalSyntheticLambda20;

/**
 * The begin, move and end callbacks of a panel drag.
 */
public final class PanelDrag {
    /**
     * The callbacks are kept as given. Nothing here checks them for null or calls them.
     */
    public final NovaQuickMenu$$ExternalSyntheticLambda47 begin;
    public final UiHelper$$ExternalSyntheticLambda20 move;
    public final NovaQuickMenu$$ExternalSyntheticLambda7 end;

    public PanelDrag(NovaQuickMenu$$ExternalSyntheticLambda47 begin, UiHelper$$ExternalSyntheticLambda20 move,
                     NovaQuickMenu$$ExternalSyntheticLambda7 end) {
        this.begin = begin;
        this.move = move;
        this.end = end;
    }
}
