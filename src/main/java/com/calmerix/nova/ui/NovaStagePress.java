package com.calmerix.nova.ui;

import com.calmerix.nova.ui.panel.NovaPressLatch;

/** Press latch paired with the game id it currently belongs to. */
public final class NovaStagePress {
    public final NovaPressLatch latch = new NovaPressLatch();
    /**
     * Null until assigned. The latch is created once and is never replaced.
     */
    public java.lang.String gameId;
}
