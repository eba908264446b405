package com.calmerix.nova.ui;

/** A command-center key: its id, its shown label and the key codes it sends. */
public final class NovaCommandCenterKey {
    public final String key;
    public final String label;
    /**
     * The array is stored as given, so later changes made by the caller show here.
     */
    public final short[] codes;

    public NovaCommandCenterKey(String key, String label, short[] codes) {
        this.key = key;
        this.label = label;
        this.codes = codes;
    }
}
