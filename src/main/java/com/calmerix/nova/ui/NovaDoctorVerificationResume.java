/*
 * Holds three callbacks without calling them: two answer Boolean questions, whether something is
 * scheduled and whether it is pending, and a third performs the scheduling.
 */
package com.calmerix.nova.ui;

import kotlin.jvm.functions.Function0;

public final class NovaDoctorVerificationResume {
    public final Function0<Boolean> scheduled;
    public final Function0<Boolean> pending;
    public final Function0<?> schedule;

    public NovaDoctorVerificationResume(Function0<Boolean> scheduled,
                                        Function0<Boolean> pending,
                                        Function0<?> schedule) {
        this.scheduled = scheduled;
        this.pending = pending;
        this.schedule = schedule;
    }
}
