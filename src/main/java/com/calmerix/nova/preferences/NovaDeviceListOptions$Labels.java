package com.calmerix.nova.preferences;

/** Human-readable labels for the device list options. */
public final class NovaDeviceListOptions$Labels {
    /**
     * Named with a trailing underscore because native is a Java keyword; toString still prints it
     * as native.
     */
    public final java.lang.String native_;
    public final java.lang.String nativeFullscreen;
    public final java.lang.String portrait;
    public final java.lang.String landscape;
    public final java.lang.String custom;
    public final java.lang.String fpsSuffix;

    /**
     * Values are stored as given, with no null or empty check.
     */
    public NovaDeviceListOptions$Labels(
        java.lang.String native_,
        java.lang.String nativeFullscreen,
        java.lang.String portrait,
        java.lang.String landscape,
        java.lang.String custom,
        java.lang.String fpsSuffix
    ) {
        this.native_ = native_;
        this.nativeFullscreen = nativeFullscreen;
        this.portrait = portrait;
        this.landscape = landscape;
        this.custom = custom;
        this.fpsSuffix = fpsSuffix;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NovaDeviceListOptions$Labels) {
                NovaDeviceListOptions$Labels labels = (NovaDeviceListOptions$Labels) o;
                // All six labels must match; each field is dereferenced, so a null label throws
                // here and in hashCode.
                if (native_.equals(labels.native_) && nativeFullscreen.equals(labels.nativeFullscreen)
                        && portrait.equals(labels.portrait) && landscape.equals(labels.landscape)
                        && custom.equals(labels.custom) && fpsSuffix.equals(labels.fpsSuffix)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order as 31 * result + field hash, so reordering fields
        // changes the hash.
        int result = native_.hashCode() * 31;
        result = (nativeFullscreen.hashCode() + result) * 31;
        result = (portrait.hashCode() + result) * 31;
        result = (landscape.hashCode() + result) * 31;
        result = (custom.hashCode() + result) * 31;
        return fpsSuffix.hashCode() + result;
    }

    @Override
    public final java.lang.String toString() {
        return "Labels(native=" + native_ + ", nativeFullscreen=" + nativeFullscreen + ", portrait=" + portrait
                + ", landscape=" + landscape + ", custom=" + custom + ", fpsSuffix=" + fpsSuffix + ")";
    }
}
