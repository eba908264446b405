package com.calmerix.nova.ui;

import androidx.compose.animation.core.Animation;

import com.calmerix.nova.ui.panel.NovaPageHelpers;

/** Identifies the stream that the tuning state belongs to. */
public final class NovaLiveTuningLines$Scope {
    /**
     * All three strings must be non-null. equals and hashCode call methods on them, so a null
     * throws NullPointerException.
     */
    public final String instance;
    public final long generation;
    public final String session;
    public final String revision;
    /**
     * A different limit alone makes a different scope.
     */
    public final int limitKbps;

    public NovaLiveTuningLines$Scope(String instance, long generation, String session, String revision,
            int limitKbps) {
        this.instance = instance;
        this.generation = generation;
        this.session = session;
        this.revision = revision;
        this.limitKbps = limitKbps;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NovaLiveTuningLines$Scope)) return false;
        NovaLiveTuningLines$Scope that = (NovaLiveTuningLines$Scope) other;
        return instance.equals(that.instance) && generation == that.generation && session.equals(that.session)
                && revision.equals(that.revision) && limitKbps == that.limitKbps;
    }

    @Override
    public int hashCode() {
        int result = instance.hashCode() * 31;
        long generation = this.generation;
        // generation is hashed by xor-ing its high and low 32 bits, the same value as
        // Long.hashCode.
        int partial = Animation.m(session, (result + (int) (generation ^ generation >>> 32)) * 31, 31);
        return Animation.m(revision, partial, 31) + limitKbps;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Scope(instance=");
        builder.append(instance);
        builder.append(", generation=");
        builder.append(generation);
        NovaPageHelpers.appendPairs(builder, ", session=", session, ", revision=", revision);
        return builder.append(", limitKbps=").append(limitKbps).append(")").toString();
    }
}
