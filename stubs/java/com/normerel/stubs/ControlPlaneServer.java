/*
 * Stand-in for the activation server (the "control plane": the maker's licence and sign-in server
 * that the app reaches through data/network/ControlPlaneApi). A small HTTP server on 127.0.0.1 (a
 * free port) that always refuses: the handshake answers the asking device (its mac and device_key)
 * with no active plan, and the playlist list and playlist open answer 403 with a reason. Nothing
 * makes it grant. The app is pointed at it through its own control-plane URL override.
 */
package com.normerel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public final class ControlPlaneServer implements AutoCloseable {
    private HttpServer server;
    /** How many handshakes were asked, so a caller can see a device ask again. */
    public final AtomicInteger handshakes = new AtomicInteger();

    public ControlPlaneServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The address to save as the app's control-plane URL override. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/api/v1/device/handshake") && ex.getRequestMethod().equals("POST")) {
                handshakes.incrementAndGet();
                JSONObject asked = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, 200, new JSONObject()
                        .put("status", "inactive")
                        .put("mac", asked.optString("mac"))
                        .put("device_key", asked.optString("device_key"))
                        .put("plan", "NONE")
                        .put("server_time", System.currentTimeMillis())
                        .put("note", "This device has no active plan."));
            } else if (path.endsWith("/api/v1/device/playlists") || path.endsWith("/api/v1/device/playlist/open")) {
                send(ex, 403, new JSONObject().put("status", "error").put("reason", "Device is not activated"));
            } else {
                send(ex, 404, new JSONObject().put("status", "error").put("reason", "not_found"));
            }
        } catch (Exception e) {
            send(ex, 400, "{\"status\":\"error\",\"reason\":\"bad_request\"}");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
