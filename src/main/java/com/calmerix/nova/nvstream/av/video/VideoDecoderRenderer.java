package com.calmerix.nova.nvstream.av.video;

/** Takes the stream's video from the core: setup, then one decode unit per frame. */
public abstract class VideoDecoderRenderer {
    /** Returns 0 when the decoder is ready for [format] at the given size and rate. */
    public abstract int setup(int format, int width, int height, int redrawRate);

    public abstract void start();

    public abstract void stop();

    public abstract int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                         int frameNumber, int frameType, char frameHostProcessingLatency,
                                         long receiveTimeMs, long enqueueTimeMs);

    public abstract void cleanup();

    /** The core's capability bits for this decoder. */
    public abstract int getCapabilities();

    public abstract void setHdrMode(boolean enabled, byte[] hdrMetadata);
}
