/*
 * Pairs six device play-setup rows with setting keys at class load and holds a switch table over
 * the row enum. Iterating the map follows the array order below; the nested table marks one row
 * and leaves all others zero.
 */
package com.calmerix.nova.ui;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.r8.MapsKt__MapsKt;
import com.calmerix.nova.preferences.NovaSettingType;

public abstract class NovaPlaySetupDeviceControlsKt {

    /** Device play-setup rows and the setting keys they edit, in row order. */
    public static final LinkedHashMap novaDevicePlaySetupKeys;

    static {
        Pair[] pairs = new Pair[]{
                new Pair(NovaPlaySetupRow.DEVICE_QUALITY, "nova_stream_preset"),
                new Pair(NovaPlaySetupRow.DEVICE_RESOLUTION, "list_resolution"),
                new Pair(NovaPlaySetupRow.DEVICE_FRAME_RATE, "list_fps"),
                new Pair(NovaPlaySetupRow.DEVICE_VIDEO_CODEC, "video_format"),
                new Pair(NovaPlaySetupRow.DEVICE_BITRATE, "seekbar_bitrate_kbps"),
                new Pair(NovaPlaySetupRow.DEVICE_AUTO, "nova_bitrate_auto")
        };
        // mapCapacity sizes the map so all six pairs fit without a rehash; putAll then inserts
        // them in array order.
        LinkedHashMap map = new LinkedHashMap(MapsKt__MapsKt.mapCapacity(pairs.length));
        MapsKt__MapsKt.putAll(map, pairs);
        novaDevicePlaySetupKeys = map;
    }

  public static abstract class WhenMappings {
      public static final int[] $EnumSwitchMapping$1;

      static {
          int[] settingTypeMapping = new int[NovaSettingType.values().length];
          try {
              settingTypeMapping[0] = 1;
          } catch (NoSuchFieldError e) {}
          try {
              settingTypeMapping[2] = 2;
          } catch (NoSuchFieldError e) {}
          int[] rowMapping = new int[NovaPlaySetupRow.values().length];
          try {
              // Ordinal 21 is DEVICE_BITRATE in the row enum's declaration order, so a switch over
              // rows reaches case 1 only for that row; every other slot stays 0.
              rowMapping[21] = 1;
          } catch (NoSuchFieldError e) {}
          $EnumSwitchMapping$1 = rowMapping;
      }
  }
}
