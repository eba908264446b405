/*
 * Static helpers: key resolves its label from a string resource and narrows each int code to a
 * short, and OnTheRoot names three key ids.
 */
package com.calmerix.nova.ui;

import android.content.Context;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Builds command-center keys labelled from string resources.
 */
public abstract class NovaCommandCenterKeys {
    public static NovaCommandCenterKey key(Context context, String key, int labelResId, int... codes) {
        String label = context.getString(labelResId);
        short[] keySyms = new short[codes.length];
        // The cast keeps only the low 16 bits, so a code above 32767 turns negative; for example,
        // 65307 becomes -229.
        for (int i = 0; i < codes.length; i++) keySyms[i] = (short) codes[i];
        return new NovaCommandCenterKey(key, label, keySyms);
    }

    public static final Set<String> OnTheRoot = SetsKt.setOf("esc", "win", "alt-enter");
}
