/*
 * Keeps the fixed opacity presets, ordered from 0 to 100 percent.
 */
package com.calmerix.nova.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class NovaHudPreferences {
    /** Opacity percentages offered as presets. */
    public static final List<Integer> OPACITY_PRESETS = CollectionsKt.listOf(0, 25, 64, 90, 100);
}
