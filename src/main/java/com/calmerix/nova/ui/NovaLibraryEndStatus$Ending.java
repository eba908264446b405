package com.calmerix.nova.ui;

/**
 * An end request for the game is in progress.
 */
public final class NovaLibraryEndStatus$Ending implements NovaLibraryEndStatus {
    /**
     * Equality and hash use only gameId, so two Ending values for the same game are
     * interchangeable. Game 42 hashes to 42.
     */
    public final int gameId;
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NovaLibraryEndStatus$Ending)) return false;
        NovaLibraryEndStatus$Ending that = (NovaLibraryEndStatus$Ending) obj;
        return true
                && this.getGameId() == that.getGameId();
    }

    @Override
    public int hashCode() {
        return   (getGameId());
    }

    @Override
    public int getGameId() {
        return gameId;
    }
    public NovaLibraryEndStatus$Ending(int gameId) {
        this.gameId = gameId;
    }
    @Override
    public String toString() {
        return "Ending(gameId=" + this.getGameId() + ")";
    }
}
