/*
 * The backdrop behind a panel: screen, stream, or none.
 */
package com.calmerix.nova.ui.panel;

public enum NovaScrim {
    Screen,
    Stream,
    None
}
