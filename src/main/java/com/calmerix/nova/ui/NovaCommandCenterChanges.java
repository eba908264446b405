/*
 * Mutable holder for a change feed's state and a queue of entries; clear resets every field to its
 * start value under the instance lock.
 */
package com.calmerix.nova.ui;

import kotlin.Triple;
import kotlin.collections.ArrayDeque;

public final class NovaCommandCenterChanges {
    public Triple<String, String, String> identity;
    /**
     * -1 is the start value, and clear puts it back.
     */
    public long sequence = -1L;
    public Integer baseline;
    public Long lastAt;
    public Object api;
    public Object connection;
    public final ArrayDeque<Object> entries = new ArrayDeque<>();

    public final synchronized void clear() {
        api = null;
        connection = null;
        identity = null;
        sequence = -1L;
        baseline = null;
        lastAt = null;
        entries.clear();
    }
}
