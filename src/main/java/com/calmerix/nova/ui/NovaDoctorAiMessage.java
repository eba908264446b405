/*
 * Fourteen plain constants, UNAVAILABLE through RATE_LIMITED, with no fields or behaviour
 * attached.
 */
package com.calmerix.nova.ui;

public enum NovaDoctorAiMessage {
    UNAVAILABLE,
    DISABLED,
    READY,
    PENDING,
    FALLBACK,
    EXPLAINED,
    STOPPING,
    IN_A_SPACE,
    NOT_ALLOWED,
    OWNER_ONLY,
    PROVIDER_NOT_OFFERED,
    NOT_ELIGIBLE,
    BUSY,
    RATE_LIMITED
}
