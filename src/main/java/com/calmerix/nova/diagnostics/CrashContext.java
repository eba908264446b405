/*
 * Holds the device and Android release of a crash as a value object whose equality and hash both
 * use exactly those two fields.
 */
package com.calmerix.nova.diagnostics;


/**
 * The device and Android release a crash happened on; the app version is reported alongside them.
 */
public final class CrashContext {
    public final String device;
    public final String androidRelease;

    public CrashContext(String device, String androidRelease) {
        this.device = device;
        this.androidRelease = androidRelease;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CrashContext)) {
            return false;
        }
        CrashContext context = (CrashContext) o;
        // Both fields are compared by value; because the class is final, the instanceof test keeps
        // equals symmetric.
        return this.device.equals(context.device) && this.androidRelease.equals(context.androidRelease);
    }

    @Override
    public final int hashCode() {
        // Mixes the device hash, offset by a fixed constant and multiplied by 31, with the release
        // hash, so equal contexts always hash alike.
        int m = (this.device.hashCode() + 1480918107) * 31;
        return this.androidRelease.hashCode() + m;
    }

    @Override
    public final String toString() {
        // The version text is a fixed literal rather than a field, so it never affects equality.
        return "CrashContext(version=1.5.1-beta.1, device=" + this.device + ", androidRelease=" + this.androidRelease + ")";
    }
}
