package com.calmerix.nova.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds nine callbacks. Each is set once, in the constructor.
 */
public final class NovaCommandCenterEndSession {
    public final Function0<Unit> polaris;
    public final Function0<Unit> status;
    public final Function0<Unit> space;
    public final Function0<Unit> standing;
    public final Function0<Unit> close;
    public final Function0<Unit> end;
    public final Function0<Unit> disconnect;
    public final Function0<Unit> unavailable;
    public final Function0<Unit> ending;

    /**
     * Every parameter has the same type, so passing two arguments in swapped order still compiles
     * and silently wires the wrong action.
     */
    public NovaCommandCenterEndSession(
            Function0<Unit> polaris,
            Function0<Unit> status,
            Function0<Unit> space,
            Function0<Unit> standing,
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
}
