/*
 * One static list holds armed entries from every window. On each touch-down it first drops the
 * entries a removal predicate matches. It then gathers this root's entries whose bounds miss the
 * touch and calls their cancel callbacks only after that scan.
 */
package com.calmerix.nova.ui.panel;

import android.view.MotionEvent;
import android.view.View;

import androidx.compose.ui.geometry.Rect;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Cancels an armed split-confirm pair when a touch goes down on its root view outside the
 * row's registered bounds. [NovaSplitConfirmRegistry$TouchFeed] routes a window's touches here.
 */
public abstract class NovaSplitConfirmRegistry {
    /**
     * Shared by all windows. Entries registered under another root are skipped by the identity
     * check below.
     */
    public static final ArrayList armed = new ArrayList<>();

    public static void onTouch(View root, MotionEvent event) {
        // Only the first finger going down counts. Moves, ups and extra pointers are ignored.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        CollectionsKt.removeAll(armed, new NovaSurfaces$$ExternalSyntheticLambda7(2));

        // Cancels are gathered first and run after the loop, so a cancel that changes armed cannot
        // disturb the index-based scan.
        ArrayList outside = new ArrayList<>();
        for (int i = 0; i < armed.size(); i++) {
            NovaSplitConfirmRegistry$Armed entry = (NovaSplitConfirmRegistry$Armed) armed.get(i);
            // Compared by identity. Once a root has been garbage-collected, get() returns null and
            // never matches.
            if (entry.root.get() != root) {
                continue;
            }
            Rect bounds = ((BoundsHolder) entry.bounds.f$0).bounds;
            // An entry with no recorded bounds counts as outside and gets canceled.
            if (bounds != null) {
                // Offset packs x into the high and y into the low 32 bits.
                long position = (long) Float.floatToRawIntBits(event.getX()) << 32
                        | Float.floatToRawIntBits(event.getY()) & 0xffffffffL;
                // A touch at (10, 20) inside bounds spanning 0..100 by 0..50 keeps its entry
                // armed.
                if (bounds.contains_k_4lQ0M(position)) {
                    continue;
                }
            }
            outside.add(entry);
        }
        for (int i = 0; i < outside.size(); i++) {
            ((NovaSplitConfirmRegistry$Armed) outside.get(i)).cancel.invoke();
        }
    }
}
