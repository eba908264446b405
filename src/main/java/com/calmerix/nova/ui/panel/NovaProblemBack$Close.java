/*
 * The close variant of a problem's back. Equality and hash depend only on the wrapped action, so
 * two Close values with equal actions compare equal.
 */
package com.calmerix.nova.ui.panel;

public final class NovaProblemBack$Close implements NovaProblemBack {
    public final NovaAction action;

    /**
     * action must not be null, because equals and hashCode call methods on it.
     */
    public NovaProblemBack$Close(NovaAction action) {
        this.action = action;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A Continue holding an equal action is still unequal, because the type check comes first.
        if (!(o instanceof NovaProblemBack$Close)) {
            return false;
        }
        NovaProblemBack$Close other = (NovaProblemBack$Close) o;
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
