package com.calmerix.nova.ui;

/**
 * Groups the scheduled, pending and schedule callbacks. All are final, so changing one needs a new
 * instance.
 */
public final class NovaDoctorVerificationResume {
    public final NovaQuickMenu$$ExternalSyntheticLambda0 scheduled;
    public final NovaQuickMenu$open$8$2 pending;
    public final NovaQuickMenu$$ExternalSyntheticLambda11 schedule;

    public NovaDoctorVerificationResume(NovaQuickMenu$$ExternalSyntheticLambda0 scheduled,
                                        NovaQuickMenu$open$8$2 pending,
                                        NovaQuickMenu$$ExternalSyntheticLambda11 schedule) {
        this.scheduled = scheduled;
        this.pending = pending;
        this.schedule = schedule;
    }
}
