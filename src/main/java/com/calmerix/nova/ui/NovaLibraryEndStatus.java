package com.calmerix.nova.ui;

/**
 * Common shape of the end states of a library card, keyed by game id.
 */
public interface NovaLibraryEndStatus {
    /**
     * Id of the game this end status belongs to.
     */
    int getGameId();
}
