package com.calmerix.nova.ui;

import com.calmerix.nova.nvstream.http.ComputerDetails;
import com.calmerix.nova.nvstream.http.ComputerDetails.AddressTuple;

/**
 * What the page reports when the user picks a session host action: a snapshot of the host plus
 * its playing game.
 */
public final class NovaHostSessionAction {
    public final NovaHostNowPlaying playing;
    public final ComputerDetails host;

    public NovaHostSessionAction(ComputerDetails host, NovaHostNowPlaying playing) {
        // playing is kept as passed; only the host is copied.
        this.playing = playing;
        // The copy freezes the host as it was when the action was picked, so later changes to the
        // live host don't show through.
        ComputerDetails snapshot = new ComputerDetails(host);
        // The active address is copied too, so the snapshot does not share it with the live host.
        ComputerDetails.AddressTuple active = host.activeAddress;
        snapshot.activeAddress = active != null
                ? new ComputerDetails.AddressTuple(active.address, active.port) : null;
        this.host = snapshot;
    }
}
