package com.calmerix.nova.utils;

import android.os.Build;
import android.service.quicksettings.Tile;

/** API 29 Tile calls cut out of the Quick Settings tile: its subtitle tells whether a stream runs. */
public final class UiHelper$$ExternalSyntheticApiModelOutline6 {
    private UiHelper$$ExternalSyntheticApiModelOutline6() {
    }

    /** Streaming. */
    public static void m(Tile tile) {
        if (Build.VERSION.SDK_INT >= 29) tile.setSubtitle("Streaming");
    }

    /** No stream. */
    public static void m$1(Tile tile) {
        if (Build.VERSION.SDK_INT >= 29) tile.setSubtitle(null);
    }

    /** Disconnecting. */
    public static void m$2(Tile tile) {
        if (Build.VERSION.SDK_INT >= 29) tile.setSubtitle("Disconnecting");
    }
}
