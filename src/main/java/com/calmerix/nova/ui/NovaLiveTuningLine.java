/*
 * Immutable record of one bitrate line, compared and hashed over all four fields, with Kind
 * telling eased lines from full ones.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

/** A bitrate line with its serial, kind and emission time. */
public final class NovaLiveTuningLine {

    public final long serial;
    public final NovaLiveTuningLine.Kind kind;
    public final int appliedKbps;
    public final long emittedAtMs;

    public NovaLiveTuningLine(long serial, NovaLiveTuningLine.Kind kind, int appliedKbps, long emittedAtMs) {
        this.serial = serial;
        this.kind = kind;
        this.appliedKbps = appliedKbps;
        this.emittedAtMs = emittedAtMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaLiveTuningLine)) return false;

        NovaLiveTuningLine rhs = (NovaLiveTuningLine) other;
        if (this.serial != rhs.serial) return false;
        // Enum constants are singletons, so a reference comparison on kind is a full value check.
        if (this.kind != rhs.kind) return false;
        if (this.appliedKbps != rhs.appliedKbps) return false;
        if (this.emittedAtMs != rhs.emittedAtMs) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // kind must be non-null here or hashCode throws NullPointerException, although equals
        // accepts null kinds.
        int r = Long.hashCode(this.serial);
        r = (r * 31) + this.kind.hashCode();
        r = (r * 31) + Integer.hashCode(this.appliedKbps);
        // Each field is folded in declaration order, multiplying the running value by 31 before
        // adding the next.
        return (r * 31) + Long.hashCode(this.emittedAtMs);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NovaLiveTuningLine(serial=");
        sb.append(this.serial);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", appliedKbps=");
        sb.append(this.appliedKbps);
        sb.append(", emittedAtMs=");
        return Animation.m(this.emittedAtMs, ")", sb);
    }

  public enum Kind {
      EASED,
      FULL
  }
}
