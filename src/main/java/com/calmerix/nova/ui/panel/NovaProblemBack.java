/*
 * What a problem's back does: close or continue, each with an action.
 */
package com.calmerix.nova.ui.panel;

/** What a problem's back does, with the action it carries. */
public interface NovaProblemBack {
    NovaAction getAction();

  /*
   * The continue variant of a problem's back. Equality and hash depend only on the wrapped action,
   * so two Continue values with equal actions compare equal.
   */
  public static final class Continue implements NovaProblemBack {
      public final NovaAction action;

      /**
       * action must not be null, because equals and hashCode call methods on it.
       */
      public Continue(NovaAction action) {
          this.action = action;
      }

      @Override
      public final boolean equals(Object o) {
          if (this == o) {
              return true;
          }
          // A Close holding an equal action is still unequal, because the type check comes first.
          if (!(o instanceof Continue)) {
              return false;
          }
          Continue other = (Continue) o;
          return action.equals(other.action);
      }

      @Override
      public final NovaAction getAction() {
          return action;
      }

      @Override
      public final int hashCode() {
          return action.hashCode();
      }

      @Override
      public final String toString() {
          return "Continue(action=" + action + ")";
      }
  }

  /*
   * The close variant of a problem's back. Equality and hash depend only on the wrapped action, so
   * two Close values with equal actions compare equal.
   */
  public static final class Close implements NovaProblemBack {
      public final NovaAction action;

      /**
       * action must not be null, because equals and hashCode call methods on it.
       */
      public Close(NovaAction action) {
          this.action = action;
      }

      @Override
      public final boolean equals(Object o) {
          if (this == o) {
              return true;
          }
          // A Continue holding an equal action is still unequal, because the type check comes first.
          if (!(o instanceof Close)) {
              return false;
          }
          Close other = (Close) o;
          return action.equals(other.action);
      }

      @Override
      public final NovaAction getAction() {
          return action;
      }

      @Override
      public final int hashCode() {
          return action.hashCode();
      }

      @Override
      public final String toString() {
          return "Close(action=" + action + ")";
      }
  }
}
