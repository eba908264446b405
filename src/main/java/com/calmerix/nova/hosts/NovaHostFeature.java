package com.calmerix.nova.hosts;

/**
 * Capability axes exposed by a Nova host. Each value carries its corresponding scope bitmask.
 */
public enum NovaHostFeature {
    LAUNCH(1L << 26),
    /**
     * Mask is 0x6000000: LAUNCH's bit 26 plus bit 25, so WATCH overlaps LAUNCH.
     */
    WATCH((1L << 26) | (1L << 25)),
    LIST_APPS(1L << 24),
    CONTROLLER_INPUT(1L << 8),
    TOUCH_INPUT(1L << 9),
    PEN_INPUT(1L << 10),
    MOUSE_INPUT(1L << 11),
    KEYBOARD_INPUT(1L << 12),
    CLIPBOARD_SEND(1L << 16),
    CLIPBOARD_RECEIVE(1L << 17),
    HOST_COMMANDS(1L << 20),
    /** No scope bit of its own. */
    VIRTUAL_DISPLAY(0L);

    public final long permissionMask;

    NovaHostFeature(long permissionMask) {
        this.permissionMask = permissionMask;
    }
}
