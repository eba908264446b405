/*
 * The continue variant of a problem's back. Equality and hash depend only on the wrapped action,
 * so two Continue values with equal actions compare equal.
 */
package com.calmerix.nova.ui.panel;

public final class NovaProblemBack$Continue implements NovaProblemBack {
    public final NovaAction action;

    /**
     * action must not be null, because equals and hashCode call methods on it.
     */
    public NovaProblemBack$Continue(NovaAction action) {
        this.action = action;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A Close holding an equal action is still unequal, because the type check comes first.
        if (!(o instanceof NovaProblemBack$Continue)) {
            return false;
        }
        NovaProblemBack$Continue other = (NovaProblemBack$Continue) o;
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
