package com.calmerix.nova.ui;

/** Decode limit whose size support is unknown. */
public final class NovaDecodeLimitUnknown implements NovaDecodeLimit {
    @Override
    public Boolean decodes(int width, int height) {
        // Null for every size, so no size is ever reported as definitely supported.
        return null;
    }
}
