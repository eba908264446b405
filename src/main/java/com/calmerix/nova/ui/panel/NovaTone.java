/*
 * Five tones; ordinals run from 0 for Neutral to 4 for Danger.
 */
package com.calmerix.nova.ui.panel;

public enum NovaTone {
    Neutral,
    Info,
    Active,
    Warning,
    Danger,
}
