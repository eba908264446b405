package com.calmerix.nova.ui;

import android.media.MediaCodecInfo;

import java.util.List;

/**
 * `true` when ANY of the given codec capabilities reports it can decode the size; `false` for an
 * empty list or when none can. A capability that throws counts as not supporting the size.
 */
public final class NovaDecodeLimitFromCapabilities implements NovaDecodeLimit {
    public final List<MediaCodecInfo.VideoCapabilities> videoCapabilities;

    public NovaDecodeLimitFromCapabilities(List<MediaCodecInfo.VideoCapabilities> videoCapabilities) {
        this.videoCapabilities = videoCapabilities;
    }

    @Override
    public Boolean decodes(int width, int height) {
        // No capabilities means a definite false, never null.
        if (videoCapabilities.isEmpty()) return false;
        for (MediaCodecInfo.VideoCapabilities caps : videoCapabilities) {
            boolean supported;
            // A capability that throws counts as unsupported, and the rest are still checked.
            try {
                supported = caps.isSizeSupported(width, height);
            } catch (Throwable t) {
                supported = false;
            }
            // The first capability that supports the size ends the search.
            if (supported) return true;
        }
        return false;
    }
}
