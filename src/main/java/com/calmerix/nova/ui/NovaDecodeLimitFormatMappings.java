/*
 * Built once at class initialisation, the table turns an ordinal into a branch number: ordinals 3,
 * 2, 1 and 4 give branches 1 to 4, and every other slot stays 0.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.preferences.PreferenceConfiguration;

/** Maps FormatOption ordinals to the branches of the decode-limit format switch. */
public abstract class NovaDecodeLimitFormatMappings {
    public static final int[] formatOptionMapping;

    static {
        // One slot per FormatOption constant.
        int[] mapping = new int[PreferenceConfiguration.FormatOption.values().length];
        try {
            mapping[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        formatOptionMapping = mapping;
    }
}
