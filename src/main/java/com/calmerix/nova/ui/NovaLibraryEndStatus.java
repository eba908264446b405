package com.calmerix.nova.ui;

/**
 * Common shape of the end states of a library card, keyed by game id.
 */
public sealed interface NovaLibraryEndStatus permits NovaLibraryEndStatus.Failed, NovaLibraryEndStatus.Ending {
    /**
     * Id of the game this end status belongs to.
     */
    int getGameId();

  /**
   * An end request for the game failed; {@code line} describes it and {@code canRetry}
   * tells whether it may be retried.
   */
  public static final class Failed implements NovaLibraryEndStatus {
      public final int gameId;
      public final String line;
      public final boolean canRetry;
      @Override
      public boolean equals(Object obj) {
          if (this == obj) return true;
          if (!(obj instanceof Failed)) return false;
          Failed that = (Failed) obj;
          // line must be non-null, because equals and hashCode call methods on it. Two failures for
          // the same game that differ in canRetry are unequal.
          return true
                  && this.getGameId() == that.getGameId()
                  && this.line.equals(that.line)
                  && this.canRetry == that.canRetry;
      }

      @Override
      public int hashCode() {
          // canRetry contributes 1231 for true and 1237 for false, as Boolean.hashCode does.
          // Example: id 1, line hash h, retryable gives (31 + h)*31 + 1231.
          return   ((getGameId())
                  * 31 + line.hashCode())
                  * 31 + (canRetry ? 1231 : 1237);
      }

      @Override
      public int getGameId() {
          return gameId;
      }
      public Failed(int gameId, String line, boolean canRetry) {
          this.gameId = gameId;
          this.line = line;
          this.canRetry = canRetry;
      }
      @Override
      public String toString() {
          return "Failed(gameId=" + this.getGameId() + ", line=" + this.line + ", canRetry=" + this.canRetry + ")";
      }
  }

  /**
   * An end request for the game is in progress.
   */
  public static final class Ending implements NovaLibraryEndStatus {
      /**
       * Equality and hash use only gameId, so two Ending values for the same game are
       * interchangeable. Game 42 hashes to 42.
       */
      public final int gameId;
      @Override
      public boolean equals(Object obj) {
          if (this == obj) return true;
          if (!(obj instanceof Ending)) return false;
          Ending that = (Ending) obj;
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
      public Ending(int gameId) {
          this.gameId = gameId;
      }
      @Override
      public String toString() {
          return "Ending(gameId=" + this.getGameId() + ")";
      }
  }
}
