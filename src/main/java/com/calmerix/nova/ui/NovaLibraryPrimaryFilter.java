/*
 * Names the four primary library filters, with ALL at ordinal zero.
 */
package com.calmerix.nova.ui;

public enum NovaLibraryPrimaryFilter {
    ALL,
    RECENT,
    SOURCES,
    MORE
}
