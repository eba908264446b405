/*
 * Enum with two constants and no fields or behavior of its own.
 */
package com.calmerix.nova.ui;

public enum HealthyStatus {
    TARGET_MET,
    NEAR_TARGET
}
