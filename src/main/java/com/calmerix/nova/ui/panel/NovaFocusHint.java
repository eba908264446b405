package com.calmerix.nova.ui.panel;

/** What the focused leaf will do with a confirm/shortcut control. */
public enum NovaFocusHint {
    Next(true),
    Toggle(true),
    TypeValue(true),
    Change(true),
    /**
     * Type and Read leave the value unchanged by the hinted action.
     */
    Type(false),
    Read(false);

    /** Whether the hinted action changes the value in place. */
    public final boolean changesInPlace;

    private NovaFocusHint(boolean changesInPlace) {
        this.changesInPlace = changesInPlace;
    }
}
