/*
 * Immutable pair of longs, compared, hashed and printed field by field. Two tokens match only when
 * both id and startedAtPublication are equal.
 */
package com.calmerix.nova.ui;

/** Identifies one artwork library refresh and the publication it started at. */
public final class NovaArtworkLibraryRefreshToken {
    public final long id;
    public final long startedAtPublication;

    public NovaArtworkLibraryRefreshToken(long id, long startedAtPublication) {
        this.id = id;
        this.startedAtPublication = startedAtPublication;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NovaArtworkLibraryRefreshToken)) {
            return false;
        }
        NovaArtworkLibraryRefreshToken token = (NovaArtworkLibraryRefreshToken) o;
        return id == token.id && startedAtPublication == token.startedAtPublication;
    }

    @Override
    public final int hashCode() {
        // Mixes both longs, so equal tokens always hash equal; for example, id 2 and
        // startedAtPublication 5 give 2*31+5 = 67.
        return Long.hashCode(id) * 31 + Long.hashCode(startedAtPublication);
    }

    @Override
    public final String toString() {
        return "NovaArtworkLibraryRefreshToken(id=" + id + ", startedAtPublication=" + startedAtPublication + ")";
    }
}
