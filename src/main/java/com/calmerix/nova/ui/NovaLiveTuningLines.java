/*
 * Mutable, unsynchronised state for tuning lines whose fields are public and non-final, so callers
 * write them directly. Scope ties that state to one stream by instance, generation, session,
 * revision and bitrate limit. Three string sets hold fixed state and codec names for membership
 * tests. reset clears the per-stream fields, but serial and candidateSinceMs keep their values.
 */
package com.calmerix.nova.ui;

import java.util.Set;

import kotlin.r8.UnsignedKt;
import androidx.compose.animation.core.r8.Animation;
import com.calmerix.nova.ui.panel.NovaPageHelpers;

/** Mutable state behind the live tuning lines; reset() clears the per-stream part. */
public final class NovaLiveTuningLines {

    /**
     * Membership is an exact, case-sensitive String match, so "Stable" is not in SETTLED_STATES.
     */
    public static final Set<String> SETTLED_STATES = UnsignedKt.setOf(new String[]{"adjusting", "stable"});
    public static final Set<String> HELD_STATES = UnsignedKt.setOf(new String[]{"applying", "measuring"});
    public static final Set<String> VIDEO_CODECS = UnsignedKt.setOf(new String[]{"h264", "hevc", "av1"});

    /**
     * reset leaves this alone, so it keeps its value across streams.
     */
    public long serial;

    public Integer announced;

    public boolean eased;

    public Integer candidate;

    /**
     * reset clears candidate but not this timestamp, so the old value stays until written again.
     */
    public long candidateSinceMs;

    public NovaLiveTuningLines.Scope scope;

    public Long lastReadingAtMs;

    public Long lastLineAtMs;

    public NovaLiveTuningLine line;

    public final void reset() {
        this.announced = null;
        this.eased = false;
        this.candidate = null;
        this.scope = null;
        this.lastReadingAtMs = null;
        this.lastLineAtMs = null;
        this.line = null;
    }

  /** Identifies the stream that the tuning state belongs to. */
  public static final class Scope {
      public final String instance;
      public final long generation;
      public final String session;
      public final String revision;
      public final int limitKbps;

      public Scope(String instance, long generation, String session, String revision,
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
          if (!(other instanceof Scope)) return false;
          Scope that = (Scope) other;
          // All three string fields must be non-null on the receiver, since equals is called on
          // them directly.
          return instance.equals(that.instance) && generation == that.generation && session.equals(that.session)
                  && revision.equals(that.revision) && limitKbps == that.limitKbps;
      }

      @Override
      public int hashCode() {
          int result = instance.hashCode() * 31;
          long generation = this.generation;
          // The long generation is folded to an int as high word XOR low word, the same fold
          // Long.hashCode uses.
          int partial = Animation.m(session, (result + (int) (generation ^ generation >>> 32)) * 31, 31);
          return Animation.m(revision, partial, 31) + limitKbps;
      }

      @Override
      public String toString() {
          StringBuilder builder = new StringBuilder("Scope(instance=");
          builder.append(instance);
          builder.append(", generation=");
          builder.append(generation);
          NovaPageHelpers.INSTANCE.appendFourStrings(builder, ", session=", session, ", revision=", revision);
          return builder.append(", limitKbps=").append(limitKbps).append(")").toString();
      }
  }
}
