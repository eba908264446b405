/*
 * The form a split confirm takes: button, row, or tile.
 */
package com.calmerix.nova.ui.panel;

/** The shapes a split-confirm control can take. */
public enum NovaSplitShape {
    Button,
    Row,
    Tile
}
