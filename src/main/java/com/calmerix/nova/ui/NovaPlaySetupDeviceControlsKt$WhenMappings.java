package com.calmerix.nova.ui;

import com.calmerix.nova.preferences.NovaSettingType;

public abstract class NovaPlaySetupDeviceControlsKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] settingTypeMapping = new int[NovaSettingType.values().length];
        try {
            settingTypeMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            settingTypeMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        // Index 21 is DEVICE_BITRATE's ordinal, so reordering NovaPlaySetupRow silently shifts
        // this mapping.
        int[] rowMapping = new int[NovaPlaySetupRow.values().length];
        try {
            rowMapping[21] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = rowMapping;
    }
}
