/*
 * Pairs a message and an action label, both held as int values, with a setup action and a settled
 * flag. Equality, hashing and the printed form are all based on these four fields.
 */
package com.calmerix.nova.ui;

/** Screen-ready copy for the current Steam Controller setup facts. */
public final class NovaSteamControllerSetupUi {
    public final int message;
    public final NovaSteamControllerSetupAction action;
    public final int actionLabel;
    public final boolean settled;

    public NovaSteamControllerSetupUi(int message, NovaSteamControllerSetupAction action, int actionLabel,
            boolean settled) {
        this.message = message;
        this.action = action;
        this.actionLabel = actionLabel;
        this.settled = settled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof NovaSteamControllerSetupUi)) {
                return false;
            }
            NovaSteamControllerSetupUi ui = (NovaSteamControllerSetupUi) other;
            // The action is compared by reference, which is enough because enum constants are
            // single instances.
            if (message != ui.message || action != ui.action || actionLabel != ui.actionLabel
                    || settled != ui.settled) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: message 2, an action with hash h, label 5 and settled true give ((h + 62) * 31
        // + 5) * 31 + 1231; settled false uses 1237 in place of 1231.
        int result = message * 31;
        return ((action.hashCode() + result) * 31 + actionLabel) * 31 + (settled ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "NovaSteamControllerSetupUi(message=" + message + ", action=" + action + ", actionLabel=" + actionLabel
                + ", settled=" + settled + ")";
    }
}
