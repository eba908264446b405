package com.calmerix.nova.ui;

/** The launch artwork handed from the library to the stream. */
public final class NovaLaunchArtworkHandoff {
/**
 * One offered launch artwork for a host and app, with the time it was offered.
 */
public static final class Slot {
    public final String hostUuid;
    public final int appId;
    public final NovaLaunchArtwork artwork;
    /**
     * Time in milliseconds at which the artwork was offered; the caller chooses the clock.
     */
    public final long offeredAtMs;

    public Slot(String hostUuid, int appId, NovaLaunchArtwork artwork, long offeredAtMs) {
        this.hostUuid = hostUuid;
        this.appId = appId;
        this.artwork = artwork;
        this.offeredAtMs = offeredAtMs;
    }
}
}
