/*
 * Mutable holder for a single untyped focus key, null until set.
 */
package com.calmerix.nova.ui;

public final class NovaQuickMenuPlace {
    public Object focusKey;
}
