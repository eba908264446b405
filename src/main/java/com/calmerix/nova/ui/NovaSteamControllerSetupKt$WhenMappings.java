/*
 * Builds, once when the class loads, a table that turns each SteamControllerUsbAccessStatus
 * ordinal into a case number starting at 1. The array is sized by the enum's value count, and
 * slots 0 through 9 receive 1 through 10, so slot i holds i + 1.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.binding.input.driver.UsbDriverService;

/** Switch table over the USB access status values. */
public abstract class NovaSteamControllerSetupKt$WhenMappings {
    /**
     * Indexed by enum ordinal; any slot past index 9 stays 0, which is not one of the assigned
     * case numbers.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[UsbDriverService.SteamControllerUsbAccessStatus.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[9] = 10;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
