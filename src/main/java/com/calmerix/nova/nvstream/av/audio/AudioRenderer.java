/*
 * Defines how the stream hands its decoded audio, 16-bit samples per frame, to a player.
 */
package com.calmerix.nova.nvstream.av.audio;

/** Plays the stream's decoded audio. */
public interface AudioRenderer {
    int setup(int audioConfiguration, int sampleRate, int samplesPerFrame);

    void start();

    void stop();

    void playDecodedAudio(short[] audioData);

    void cleanup();
}
