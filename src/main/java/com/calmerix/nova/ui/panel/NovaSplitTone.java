/*
 * The tone of a split confirm, destructive or neutral.
 */
package com.calmerix.nova.ui.panel;

/** The emphasis of a split confirm, named by what it means. */
public enum NovaSplitTone {
    Destructive,
    Neutral
}
