/*
 * Holds DeviceOffer, a value pair of booleans for whether the device has an HEVC decoder and HEVC
 * Main10 HDR10 decoding, compared and hashed by both flags.
 */
package com.calmerix.nova.binding.video;

/** The device's side of the auto HDR codec prediction. */
public final class NovaAutoHdrCodec {
/**
 * Whether the device offers an HEVC decoder and HEVC Main10 HDR10 decoding.
 */
public static final class DeviceOffer {
    public final boolean hevcDecoder;
    public final boolean hevcMain10Hdr10;

    public DeviceOffer(boolean hevcDecoder, boolean hevcMain10Hdr10) {
        this.hevcDecoder = hevcDecoder;
        this.hevcMain10Hdr10 = hevcMain10Hdr10;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceOffer)) {
            return false;
        }
        DeviceOffer offer = (DeviceOffer) other;
        // Equal only when both flags match.
        return this.hevcDecoder == offer.hevcDecoder && this.hevcMain10Hdr10 == offer.hevcMain10Hdr10;
    }

    @Override
    public final int hashCode() {
        // Uses 1231 for true and 1237 for false, as Boolean.hashCode does, so two true flags give
        // 1231 × 31 + 1231 = 39392.
        int result = this.hevcDecoder ? 1231 : 1237;
        return (result * 31) + (this.hevcMain10Hdr10 ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "DeviceOffer(hevcDecoder=" + this.hevcDecoder + ", hevcMain10Hdr10=" + this.hevcMain10Hdr10 + ')';
    }
}
}
