/*
 * Translates ComputerDetails.State ordinals 0, 1 and 2 into switch case numbers 1, 2 and 3; any
 * later constant keeps the array's default 0, which matches no case.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.nvstream.http.ComputerDetails;

public abstract class NovaHostPresence$Companion$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ComputerDetails.State.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
