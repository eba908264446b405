/*
 * Bundles nine zero-argument functions so that one object can carry an end-session decision into
 * NovaQuickMenuOpenAction. The constructor only stores them, so none of them runs until perform.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.api.PolarisSessionStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NovaCommandCenterEndSession {
    /**
     * Every field is final and set once, so the callbacks cannot be swapped after construction;
     * perform always works with the functions the object was built with.
     */
    public final Function0<Boolean> polaris;
    public final Function0<PolarisSessionStatus> status;
    public final Function0<Boolean> space;
    public final Function0<Boolean> standing;
    public final Function0<Unit> close;
    public final Function0<Unit> end;
    public final Function0<Unit> disconnect;
    public final Function0<Unit> unavailable;
    public final Function0<Unit> ending;

    /** The rule reads polaris, status, space and standing; the other five are what it runs. */
    public NovaCommandCenterEndSession(
            Function0<Boolean> polaris,
            Function0<PolarisSessionStatus> status,
            Function0<Boolean> space,
            Function0<Boolean> standing,
            Function0<Unit> close,
            Function0<Unit> end,
            Function0<Unit> disconnect,
            Function0<Unit> unavailable,
            Function0<Unit> ending) {
        this.polaris = polaris;
        this.status = status;
        this.space = space;
        this.standing = standing;
        this.close = close;
        this.end = end;
        this.disconnect = disconnect;
        this.unavailable = unavailable;
        this.ending = ending;
    }

    /** Ends, leaves or refuses the session by the rule (NovaQuickMenuOpenAction's second form, case 1). */
    public void perform() {
        // Builds a fresh action on each call and invokes it at once, passing this object as its
        // source of callbacks; nothing is cached between calls.
        new NovaQuickMenuOpenAction(1, this).invoke();
    }
}
