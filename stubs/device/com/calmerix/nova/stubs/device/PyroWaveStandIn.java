package com.calmerix.nova.stubs.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;

/**
 * Stand-in for the native PyroWave decoder library, which cannot load here. Its probe asks what the
 * native one needs, Vulkan compute on the device's GPU; it makes no renderers, so no handle has a
 * scaler state, and it cannot tell what a surface shows of HDR.
 */
public final class PyroWaveStandIn {
    private static final int HDR_UNKNOWN = 2;

    private PyroWaveStandIn() {
    }

    public static boolean probe(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_COMPUTE, 0);
    }

    public static void destroyRenderer(long handle) {
    }

    /** State, native reason, frame and buffer sizes of renderer {@code handle}; null for a handle it never made. */
    public static int[] scalerState(long handle) {
        return null;
    }

    public static int hdrSurface(Surface surface) {
        return HDR_UNKNOWN;
    }
}
