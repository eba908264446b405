package com.calmerix.nova.stubs.device;

import com.calmerix.nova.nvstream.jni.MoonBridge;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native streaming core behind MoonBridge, which cannot load here. It connects
 * to nothing real: it runs the connection stages against the host stand-in's session (the RTSP
 * handshake stage opens the session URL's TCP port), reports them through MoonBridge's callbacks
 * as the core would, sets up the decoder and audio renderers, and records the input sent to it.
 * The host stand-in sends no video, so no decode units arrive. Its network test tries the streaming ports on the
 * server it is given, each where the network forwards it (routePorts; by default the named port).
 */
public final class StreamCoreStandIn {
    private static final String[] STAGES = {
        "none", "platform initialization", "name resolution", "audio stream initialization", "RTSP handshake",
        "control stream initialization", "video stream initialization", "input stream initialization",
        "control stream establishment", "video stream establishment", "audio stream establishment",
        "input stream establishment",
    };
    private static final int RTSP = 4;
    /** Port flag bits: TCP 47984, 47989, 48010; UDP 47998, 47999, 48000, 48010. */
    private static final String[] PORTS = {"TCP 47984", "TCP 47989", "TCP 48010", "UDP 47998", "UDP 47999", "UDP 48000", "UDP 48010"};
    /** The port the network test tries for each flag bit: the named one, unless the network forwards it (routePorts). */
    private static final int[] routes = {47984, 47989, 48010, 47998, 47999, 48000, 48010};

    private static final List<String> sent = new ArrayList<>();
    private static boolean running;
    private static long epoch;

    private StreamCoreStandIn() {
    }

    public static synchronized int startConnection(String address, String appVersion, String gfeVersion,
                                                   String rtspSessionUrl, int serverCodecModeSupport, int width,
                                                   int height, int fps, int bitrate, int packetSize,
                                                   int streamingRemotely, int audioConfiguration,
                                                   int supportedVideoFormats, int clientRefreshRateX100,
                                                   byte[] riAesKey, byte[] riAesIv, int videoCapabilities,
                                                   int colorSpace, int colorRange, boolean workerProfile) {
        for (int stage = 1; stage < STAGES.length; stage++) {
            MoonBridge.bridgeClStageStarting(stage);
            int error = runStage(stage, address, rtspSessionUrl, supportedVideoFormats, width, height, fps, audioConfiguration);
            if (error != 0) {
                MoonBridge.bridgeClStageFailed(stage, error);
                cleanup();
                return error;
            }
            MoonBridge.bridgeClStageComplete(stage);
        }
        running = true;
        epoch++;
        MoonBridge.bridgeClConnectionStarted();
        return 0;
    }

    private static int runStage(int stage, String address, String rtspSessionUrl, int formats, int width, int height,
                                int fps, int audioConfiguration) {
        switch (stage) {
            case 2:
                return address == null || address.isEmpty() ? -1 : 0;
            case RTSP:
                if (rtspSessionUrl == null) return -1;
                URI url = URI.create(rtspSessionUrl);
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), 3000);
                    return 0;
                } catch (Exception e) {
                    return 10061;
                }
            case 3:
                return MoonBridge.bridgeArInit(audioConfiguration, 48000, 240);
            case 6:
                // The first format both sides support, H.264 when the client offers it.
                int format = (formats & 0x0001) != 0 ? 0x0001 : Integer.lowestOneBit(formats);
                return MoonBridge.bridgeDrSetup(format, width, height, fps);
            case 9:
                MoonBridge.bridgeDrStart();
                return 0;
            case 10:
                MoonBridge.bridgeArStart();
                return 0;
            default:
                return 0;
        }
    }

    private static void cleanup() {
        MoonBridge.bridgeDrStop();
        MoonBridge.bridgeArStop();
        MoonBridge.bridgeDrCleanup();
        MoonBridge.bridgeArCleanup();
    }

    public static synchronized boolean stopConnection() {
        if (!running) return false;
        running = false;
        cleanup();
        return true;
    }

    /**
     * The host ends the stream: the core reports the termination with [errorCode]. As with the real
     * core, the connection stays the app's to stop, which gives back its start permit.
     */
    public static void terminate(int errorCode) {
        synchronized (StreamCoreStandIn.class) {
            if (!running) return;
        }
        MoonBridge.bridgeClConnectionTerminated(errorCode);
    }

    /** The host rumbles controller [controllerNumber] through the core. */
    public static void rumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
        MoonBridge.bridgeClRumble(controllerNumber, lowFreqMotor, highFreqMotor);
    }

    /** The host asks controller [controllerNumber] for motion reports of [motionType] through the core. */
    public static void setMotionEventState(short controllerNumber, byte motionType, short reportRateHz) {
        MoonBridge.bridgeClSetMotionEventState(controllerNumber, motionType, reportRateHz);
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized long frameSubmissionEpoch() {
        return epoch;
    }

    /** Records one send while a connection runs; returns 0 when taken, -1 with no connection. */
    public static synchronized int send(String kind, Object... values) {
        if (!running) return -1;
        sent.add(values.length == 0 ? kind : kind + " " + Arrays.deepToString(values));
        return 0;
    }

    /** The sends recorded so far, oldest first; clears the record. */
    public static synchronized List<String> takeSent() {
        List<String> copy = new ArrayList<>(sent);
        sent.clear();
        return copy;
    }

    public static String stageName(int stage) {
        return stage >= 0 && stage < STAGES.length ? STAGES[stage] : "unknown";
    }

    public static int portFlagsFromStage(int stage) {
        switch (stage) {
            case RTSP: return (1 << 2) | (1 << 6);
            case 5: case 8: return 1 << 4;
            case 6: case 9: return 1 << 3;
            case 3: case 10: return 1 << 5;
            default: return 0;
        }
    }

    /** An end for want of video traffic (-100) points at the video port; other ends at none. */
    public static int portFlagsFromTerminationErrorCode(int errorCode) {
        return errorCode == -100 ? portFlagsFromStage(9) : 0;
    }

    public static String stringifyPortFlags(int portFlags, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < PORTS.length; i++) {
            if ((portFlags & (1 << i)) != 0) {
                if (out.length() > 0) out.append(separator);
                out.append(PORTS[i]);
            }
        }
        return out.toString();
    }

    /** The network between this device and the test server forwards each flag bit's port to [ports], in bit order. */
    public static synchronized void routePorts(int... ports) {
        System.arraycopy(ports, 0, routes, 0, ports.length);
    }

    /**
     * The core's network test: each port of [portFlags] is tried on [server], TCP by connecting, UDP by a datagram
     * that the server echoes; gives back the flags of the ports that do not answer (0 when all do).
     */
    public static int testClientConnectivity(String server, int portFlags) {
        int blocked = 0;
        for (int i = 0; i < PORTS.length; i++) {
            if ((portFlags & (1 << i)) == 0) continue;
            int port;
            synchronized (StreamCoreStandIn.class) {
                port = routes[i];
            }
            if (!answers(new InetSocketAddress(server, port), PORTS[i].startsWith("TCP"))) blocked |= 1 << i;
        }
        return blocked;
    }

    private static boolean answers(InetSocketAddress address, boolean tcp) {
        try {
            if (tcp) {
                try (Socket socket = new Socket()) {
                    socket.connect(address, 3000);
                }
            } else {
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.connect(address);
                    socket.setSoTimeout(3000);
                    socket.send(new DatagramPacket(new byte[] {1}, 1));
                    socket.receive(new DatagramPacket(new byte[16], 16));
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String launchUrlQueryParameters() {
        return "&corever=1";
    }
}
