/*
 * Enum with two constants, SIZE then CODEC, carrying no data.
 */
package com.calmerix.nova.ui;

public enum NovaPlaySetupPreviewPart {
    SIZE,
    CODEC
}
