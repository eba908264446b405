package com.calmerix.nova.runtime;

/**
 * Reason a presentation report is sent; END is the fallback when nothing else is due.
 */
public enum PresentationReportCadence$Why {
    TRANSITION,
    REFRESH,
    END
}
