// Stand-in for the app's release server, for runs and tests: serves the latest release on 127.0.0.1.
package com.calmerix.nova.stubs.host;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers GET /releases/latest with the release it was given (tag, notes, one APK asset) in the
 * release document form NovaUpdateChecker reads, and serves the APK and release page it names.
 */
public final class ReleaseServerStandIn {
    private final HttpServer server;
    private volatile String tag;
    private volatile String notes;

    public ReleaseServerStandIn(String tag, String notes) throws IOException {
        this.tag = tag;
        this.notes = notes;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/releases/latest", exchange -> {
            String base = base();
            JSONObject release;
            try {
                release = new JSONObject().put("tag_name", this.tag).put("body", this.notes)
                    .put("html_url", base + "/releases/" + this.tag)
                    .put("assets", new JSONArray().put(new JSONObject().put("name", "nova-" + this.tag + ".apk")
                            .put("browser_download_url", base + "/download/nova-" + this.tag + ".apk")));
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            byte[] body = release.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The release offered from now on. */
    public void publish(String tag, String notes) {
        this.tag = tag;
        this.notes = notes;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String latestUrl() {
        return base() + "/releases/latest";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
