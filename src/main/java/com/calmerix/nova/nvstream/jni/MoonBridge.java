/*
 * Keeps, in static fields, the video renderer, audio renderer and connection listener for the
 * stream in progress, and relays the native core's callbacks to them. setupBridge has to run
 * before the core calls back. Until then, and after cleanupBridge, callbacks that return an int
 * give -1 and the others do nothing. Connection start and stop, input, text, server commands, and
 * lookups of stage names and port flags pass their arguments to the core unchanged and return its
 * results as they are.
 */
package com.calmerix.nova.nvstream.jni;

import com.calmerix.nova.nvstream.FrameSubmissionLaunchIdentity;
import com.calmerix.nova.nvstream.FrameSubmissionProducer;
import com.calmerix.nova.nvstream.NvConnection;
import com.calmerix.nova.nvstream.NvConnectionListener;
import com.calmerix.nova.nvstream.av.audio.AudioRenderer;
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer;
import com.calmerix.nova.stubs.device.StreamCoreStandIn;

/**
 * The app's bridge to the native streaming core: the core's calls come back through the bridge*
 * methods to the renderers and listener set up for the stream; the rest hand on to the core.
 */
public final class MoonBridge {
    public static final byte BUTTON_ACTION_PRESS = 0x07;
    public static final byte BUTTON_ACTION_RELEASE = 0x08;
    /** Every port flag: the streaming ports that stringifyPortFlags names. */
    public static final int ML_PORT_FLAG_ALL = 0x7F;

    /**
     * Static, so only one stream is served at a time; a second setupBridge replaces the previous
     * renderers and listener.
     */
    private static VideoDecoderRenderer videoRenderer;
    private static AudioRenderer audioRenderer;
    private static NvConnectionListener connectionListener;
    /**
     * Volatile, so any thread reading it sees the producer most recently set, or the null left by
     * cleanupBridge.
     */
    private static volatile FrameSubmissionProducer frameSubmissionProducer;

    private MoonBridge() {
    }

    /**
     * Callbacks from a connection started after this call reach these objects. The references stay
     * until cleanupBridge or the next setup.
     */
    public static void setupBridge(VideoDecoderRenderer video, AudioRenderer audio, NvConnectionListener listener) {
        videoRenderer = video;
        audioRenderer = audio;
        connectionListener = listener;
    }

    /**
     * Clears the frame submission producer too, so the next stream has to create it again with
     * setupFrameSubmissionProducer.
     */
    public static void cleanupBridge() {
        videoRenderer = null;
        audioRenderer = null;
        connectionListener = null;
        frameSubmissionProducer = null;
    }

    /** Ties the core's frame submissions to this connection and launch. */
    public static void setupFrameSubmissionProducer(NvConnection conn, FrameSubmissionLaunchIdentity launch) {
        // The epoch is read once here and kept by the producer, whereas
        // getVideoFrameSubmissionEpoch reads it afresh on every call.
        frameSubmissionProducer = new FrameSubmissionProducer(conn, launch, StreamCoreStandIn.frameSubmissionEpoch());
    }

    public static long getVideoFrameSubmissionEpoch() {
        return StreamCoreStandIn.frameSubmissionEpoch();
    }

    /**
     * Returns -1 when no video renderer is set; otherwise it returns the renderer's own setup
     * result unchanged.
     */
    public static int bridgeDrSetup(int videoFormat, int width, int height, int redrawRate) {
        return videoRenderer != null ? videoRenderer.setup(videoFormat, width, height, redrawRate) : -1;
    }

    public static void bridgeDrStart() {
        if (videoRenderer != null) videoRenderer.start();
    }

    public static void bridgeDrStop() {
        if (videoRenderer != null) videoRenderer.stop();
    }

    public static void bridgeDrCleanup() {
        if (videoRenderer != null) videoRenderer.cleanup();
    }

    /**
     * The frame fields pass through untouched. frameHostProcessingLatency is a Java char, an
     * unsigned 16-bit value, so it never arrives negative. Returns -1 when no renderer is set.
     */
    public static int bridgeDrSubmitDecodeUnit(byte[] frameData, int frameLength, int decodeUnitType, int frameNumber,
                                               int frameType, char frameHostProcessingLatency, long receiveTimeMs,
                                               long enqueueTimeMs) {
        return videoRenderer != null ? videoRenderer.submitDecodeUnit(frameData, frameLength, decodeUnitType, frameNumber,
            frameType, frameHostProcessingLatency, receiveTimeMs, enqueueTimeMs) : -1;
    }

    /**
     * Returns -1 when no audio renderer is set, otherwise the renderer's own result.
     */
    public static int bridgeArInit(int audioConfiguration, int sampleRate, int samplesPerFrame) {
        return audioRenderer != null ? audioRenderer.setup(audioConfiguration, sampleRate, samplesPerFrame) : -1;
    }

    public static void bridgeArStart() {
        if (audioRenderer != null) audioRenderer.start();
    }

    public static void bridgeArStop() {
        if (audioRenderer != null) audioRenderer.stop();
    }

    public static void bridgeArCleanup() {
        if (audioRenderer != null) audioRenderer.cleanup();
    }

    /**
     * Samples arrive as 16-bit shorts and are dropped when no audio renderer is set.
     */
    public static void bridgeArPlaySample(short[] pcmData) {
        if (audioRenderer != null) audioRenderer.playDecodedAudio(pcmData);
    }

    /**
     * The core reports stages as numbers; getStageName turns them into names before they reach the
     * listener.
     */
    public static void bridgeClStageStarting(int stage) {
        if (connectionListener != null) connectionListener.stageStarting(getStageName(stage));
    }

    public static void bridgeClStageComplete(int stage) {
        if (connectionListener != null) connectionListener.stageComplete(getStageName(stage));
    }

    /**
     * Gives the listener the stage name, the port flags the core ties to that stage, and the raw
     * error code.
     */
    public static void bridgeClStageFailed(int stage, int errorCode) {
        if (connectionListener != null) {
            connectionListener.stageFailed(getStageName(stage), getPortFlagsFromStage(stage), errorCode);
        }
    }

    public static void bridgeClConnectionStarted() {
        if (connectionListener != null) connectionListener.connectionStarted();
    }

    /**
     * The core's error code goes through unchanged; getPortFlagsFromTerminationErrorCode can map
     * it to port flags.
     */
    public static void bridgeClConnectionTerminated(int errorCode) {
        if (connectionListener != null) connectionListener.connectionTerminated(errorCode);
    }

    public static void bridgeClConnectionStatusUpdate(int connectionStatus) {
        if (connectionListener != null) connectionListener.connectionStatusUpdate(connectionStatus);
    }

    /**
     * Arguments reach the core in the same order, and its int result is returned unchanged.
     */
    public static int startConnection(String address, String appVersion, String gfeVersion, String rtspSessionUrl,
                                      int serverCodecModeSupport, int width, int height, int fps, int bitrate,
                                      int packetSize, int streamingRemotely, int audioConfiguration,
                                      int supportedVideoFormats, int clientRefreshRateX100, byte[] riAesKey,
                                      byte[] riAesIv, int videoCapabilities, int colorSpace, int colorRange,
                                      boolean workerProfile) {
        return StreamCoreStandIn.startConnection(address, appVersion, gfeVersion, rtspSessionUrl, serverCodecModeSupport,
            width, height, fps, bitrate, packetSize, streamingRemotely, audioConfiguration, supportedVideoFormats,
            clientRefreshRateX100, riAesKey, riAesIv, videoCapabilities, colorSpace, colorRange, workerProfile);
    }

    /** True when a started connection was stopped. */
    public static boolean stopConnection() {
        // Delegates to the core; the flag reports only whether a started connection was stopped.
        return StreamCoreStandIn.stopConnection();
    }

    /**
     * Each send passes a fixed string for the kind of event, followed by its arguments in order.
     * The void senders drop the core's result, while touch, controller touch and controller motion
     * return it.
     */
    public static void sendKeyboardInput(short keyMap, byte keyDirection, byte modifier, byte flags) {
        StreamCoreStandIn.send("key", keyMap, keyDirection, modifier, flags);
    }

    public static void sendMouseMove(short deltaX, short deltaY) {
        StreamCoreStandIn.send("mouseMove", deltaX, deltaY);
    }

    public static void sendMouseButton(byte buttonEvent, byte mouseButton) {
        StreamCoreStandIn.send("mouseButton", buttonEvent, mouseButton);
    }

    public static int sendTouchEvent(byte eventType, int pointerId, float x, float y, float pressure) {
        return StreamCoreStandIn.send("touch", eventType, pointerId, x, y, pressure);
    }

    public static void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, int buttonFlags,
                                                byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                                short rightStickX, short rightStickY) {
        StreamCoreStandIn.send("controller", controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
            leftStickX, leftStickY, rightStickX, rightStickY);
    }

    public static void sendControllerArrivalEvent(byte controllerNumber, short activeGamepadMask, byte type,
                                                  int supportedButtonFlags, short capabilities) {
        StreamCoreStandIn.send("controllerArrival", controllerNumber, activeGamepadMask, type, supportedButtonFlags,
            capabilities);
    }

    public static int sendControllerTouchEvent(byte controllerNumber, byte eventType, int pointerId, float x, float y,
                                               float pressure) {
        return StreamCoreStandIn.send("controllerTouch", controllerNumber, eventType, pointerId, x, y, pressure);
    }

    public static int sendControllerMotionEvent(byte controllerNumber, byte motionType, float x, float y, float z) {
        return StreamCoreStandIn.send("controllerMotion", controllerNumber, motionType, x, y, z);
    }

    public static void sendMouseHighResScroll(short scrollAmount) {
        StreamCoreStandIn.send("scroll", scrollAmount);
    }

    /** The host asks controller [controllerNumber] to rumble. */
    public static void bridgeClRumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
        // Dropped when no listener is set, like the other listener callbacks.
        if (connectionListener != null) connectionListener.rumble(controllerNumber, lowFreqMotor, highFreqMotor);
    }

    /** The host asks controller [controllerNumber] for accelerometer (1) or gyro (2) reports at [reportRateHz]; 0 stops them. */
    public static void bridgeClSetMotionEventState(short controllerNumber, byte motionType, short reportRateHz) {
        if (connectionListener != null) connectionListener.setMotionEventState(controllerNumber, motionType, reportRateHz);
    }

    public static void sendUtf8Text(String text) {
        StreamCoreStandIn.send("text", text);
    }

    /** Keeps the path to the host open while nothing else is sent. */
    public static void sendEmptyPayload() {
        StreamCoreStandIn.send("empty");
    }

    public static void sendExecServerCmd(int commandId) {
        StreamCoreStandIn.send("serverCmd", commandId);
    }

    /**
     * Asked of the core on each call; the stage callbacks above use it to name stages.
     */
    public static String getStageName(int stage) {
        return StreamCoreStandIn.stageName(stage);
    }

    public static int getPortFlagsFromStage(int stage) {
        return StreamCoreStandIn.portFlagsFromStage(stage);
    }

    /**
     * Together with stringifyPortFlags, a termination code can be shown as the names of its ports
     * joined by the separator.
     */
    public static int getPortFlagsFromTerminationErrorCode(int errorCode) {
        return StreamCoreStandIn.portFlagsFromTerminationErrorCode(errorCode);
    }

    public static String stringifyPortFlags(int portFlags, String separator) {
        return StreamCoreStandIn.stringifyPortFlags(portFlags, separator);
    }

    /** Tries each port of [testPortFlags] on [testServer] from this network; gives back the flags of those that do not answer. */
    public static int testClientConnectivity(String testServer, int testPortFlags) {
        // A result of 0 means every tested port answered.
        return StreamCoreStandIn.testClientConnectivity(testServer, testPortFlags);
    }

    /** The query a launch adds for the core (its protocol options). */
    public static String getLaunchUrlQueryParameters() {
        return StreamCoreStandIn.launchUrlQueryParameters();
    }
}
