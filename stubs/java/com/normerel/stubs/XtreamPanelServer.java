/*
 * Stand-in for the Xtream-Codes panel (a third party's IPTV server that the app reads its catalogue
 * from). A small HTTP server on 127.0.0.1 (a free port) that answers only from the data folder it
 * is given:
 *   user_info.json (the account: username, password, exp_date, ...), live_categories.json,
 *   live_streams.json, vod_categories.json, vod_streams.json, series_categories.json, series.json,
 *   series_info.json (per series id: info and episodes by season), epg.xml (XMLTV),
 *   media/sample.EXT (the body of every stream URL with that extension), profile.ovpn.
 * player_api.php checks username and password (a wrong pair gets user_info.auth = 0) and filters the
 * listings by category_id. get_short_epg and get_simple_data_table are read from epg.xml through the
 * stream's epg_channel_id; a programme is archived when its stream has tv_archive = 1 and it ended
 * within the stream's tv_archive_duration days. Stream URLs follow player/PlaybackUrlFactory
 * (live|movie|series/U/P/ID.EXT, timeshift/U/P/DUR/START/ID.EXT); ovpn.php serves the profile.
 */
package com.normerel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XtreamPanelServer implements AutoCloseable {
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private static final DateTimeFormatter LISTING_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File data;
    private HttpServer server;
    /** The paths of the stream URLs served, in order. */
    public final List<String> streamsServed = new CopyOnWriteArrayList<>();

    public XtreamPanelServer(File dataFolder) {
        this.data = dataFolder;
    }

    public XtreamPanelServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The panel address, as a playlist's server_url would give it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        boolean authorized = authorized(q.get("username"), q.get("password"));
        switch (path) {
            case "/player_api.php":
                // The speed test sends HEAD without credentials and reads only the status.
                if (ex.getRequestMethod().equals("HEAD")) { send(ex, 200, "application/json", null); return; }
                sendJson(ex, authorized ? playerApi(q) : new JSONObject().put("user_info", new JSONObject().put("auth", 0)).toString());
                return;
            case "/xmltv.php":
                if (authorized) send(ex, 200, "application/xml", read("epg.xml")); else send(ex, 401, "text/plain", null);
                return;
            case "/ovpn.php":
                if (authorized) send(ex, 200, "application/x-openvpn-profile", read("profile.ovpn")); else send(ex, 401, "text/plain", null);
                return;
            default:
                stream(ex, path);
        }
    }

    private String playerApi(Map<String, String> q) throws Exception {
        String action = q.get("action");
        String category = q.get("category_id");
        if (action == null) return login();
        switch (action) {
            case "get_live_categories": return array("live_categories.json").toString();
            case "get_vod_categories": return array("vod_categories.json").toString();
            case "get_series_categories": return array("series_categories.json").toString();
            case "get_live_streams": return byCategory(array("live_streams.json"), category).toString();
            case "get_vod_streams": return byCategory(array("vod_streams.json"), category).toString();
            case "get_series": return byCategory(array("series.json"), category).toString();
            case "get_series_info": {
                JSONObject info = new JSONObject(text("series_info.json")).optJSONObject(String.valueOf(q.get("series_id")));
                return info == null ? "{}" : info.toString();
            }
            case "get_short_epg": return listings(q.get("stream_id"), q.get("limit"), false).toString();
            case "get_simple_data_table": return listings(q.get("stream_id"), null, true).toString();
            default: return "[]";
        }
    }

    private String login() throws Exception {
        JSONObject user = new JSONObject(text("user_info.json")).put("auth", 1);
        long now = System.currentTimeMillis() / 1000;
        // server_info is fixed here to this local address and port, http and UTC, whereas a panel
        // reports its own.
        JSONObject serverInfo = new JSONObject()
                .put("url", "127.0.0.1")
                .put("port", String.valueOf(server.getAddress().getPort()))
                .put("server_protocol", "http")
                .put("timezone", "UTC")
                .put("timestamp_now", now)
                .put("time_now", LocalDateTime.ofEpochSecond(now, 0, ZoneOffset.UTC).format(LISTING_TIME));
        return new JSONObject().put("user_info", user).put("server_info", serverInfo).toString();
    }

    /**
     * The programmes of the stream's EPG channel. The short EPG keeps those not yet ended, up to
     * limit; the data table lists all, each with has_archive.
     */
    private JSONObject listings(String streamId, String limit, boolean table) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject stream = find(array("live_streams.json"), "stream_id", streamId);
        String channel = stream == null ? "" : stream.optString("epg_channel_id", "");
        long nowMs = System.currentTimeMillis();
        long archiveFromMs = stream == null || stream.optInt("tv_archive") != 1 ? Long.MAX_VALUE
                : nowMs - stream.optLong("tv_archive_duration") * 24 * 3600 * 1000;
        NodeList programmes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(data, "epg.xml")).getElementsByTagName("programme");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < programmes.getLength(); i++) {
            Element p = (Element) programmes.item(i);
            if (channel.isEmpty() || !channel.equals(p.getAttribute("channel"))) continue;
            long start = xmltvMs(p.getAttribute("start"));
            long stop = xmltvMs(p.getAttribute("stop"));
            if (!table && stop <= nowMs) continue;
            JSONObject row = new JSONObject()
                    .put("id", String.valueOf(i + 1))
                    .put("channel_id", channel)
                    .put("title", child(p, "title"))
                    .put("description", child(p, "desc"))
                    .put("start", LocalDateTime.ofEpochSecond(start / 1000, 0, ZoneOffset.UTC).format(LISTING_TIME))
                    .put("end", LocalDateTime.ofEpochSecond(stop / 1000, 0, ZoneOffset.UTC).format(LISTING_TIME))
                    .put("start_timestamp", String.valueOf(start / 1000))
                    .put("stop_timestamp", String.valueOf(stop / 1000));
            if (table) row.put("has_archive", start >= archiveFromMs && stop <= nowMs ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(a.optLong("start_timestamp"), b.optLong("start_timestamp")));
        int max = limit == null ? rows.size() : Math.min(rows.size(), Integer.parseInt(limit));
        for (int i = 0; i < max; i++) out.put(rows.get(i));
        return new JSONObject().put("epg_listings", out);
    }

    /** live|movie|series/U/P/ID.EXT and timeshift/U/P/DUR/START/ID.EXT: the sample of EXT for a known id. */
    private void stream(HttpExchange ex, String path) throws Exception {
        String[] parts = path.substring(1).split("/");
        String kind = parts[0];
        int expected = kind.equals("timeshift") ? 6 : 4;
        if (parts.length != expected || !List.of("live", "movie", "series", "timeshift").contains(kind)) {
            send(ex, 404, "text/plain", null);
            return;
        }
        if (!authorized(parts[1], parts[2])) { send(ex, 401, "text/plain", null); return; }
        String file = parts[expected - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        boolean known;
        switch (kind) {
            case "live": known = find(array("live_streams.json"), "stream_id", id) != null; break;
            case "movie": known = find(array("vod_streams.json"), "stream_id", id) != null; break;
            case "series": known = episodeExists(id); break;
            default: {
                JSONObject live = find(array("live_streams.json"), "stream_id", id);
                known = live != null && live.optInt("tv_archive") == 1;
            }
        }
        File media = new File(data, "media/sample." + ext);
        if (!known || !media.isFile()) { send(ex, 404, "text/plain", null); return; }
        String type = ext.equals("ts") ? "video/mp2t" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        streamsServed.add(path);
        // Every known id with that extension gets the same sample file in full, after which the
        // response ends, whereas a panel serves each stream's own media and keeps live streams
        // flowing.
        send(ex, 200, type, ex.getRequestMethod().equals("HEAD") ? null : Files.readAllBytes(media.toPath()));
    }

    private boolean episodeExists(String id) throws Exception {
        JSONObject all = new JSONObject(text("series_info.json"));
        for (String seriesId : all.keySet()) {
            JSONObject seasons = all.getJSONObject(seriesId).optJSONObject("episodes");
            if (seasons == null) continue;
            for (String season : seasons.keySet()) {
                if (find(seasons.getJSONArray(season), "id", id) != null) return true;
            }
        }
        return false;
    }

    private boolean authorized(String username, String password) throws IOException, JSONException {
        JSONObject account = new JSONObject(text("user_info.json"));
        return username != null && password != null
                && username.equals(account.optString("username")) && password.equals(account.optString("password"));
    }

    private static JSONArray byCategory(JSONArray all, String category) throws JSONException {
        if (category == null) return all;
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (category.equals(o.optString("category_id"))) out.put(o);
        }
        return out;
    }

    private static JSONObject find(JSONArray all, String key, String value) throws JSONException {
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.has(key) && o.get(key).toString().equals(value)) return o;
        }
        return null;
    }

    private static String child(Element p, String tag) {
        NodeList n = p.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    private static long xmltvMs(String raw) {
        String t = raw.trim();
        if (t.length() == 14) t += " +0000";
        return OffsetDateTime.parse(t, XMLTV_TIME).toInstant().toEpochMilli();
    }

    private JSONArray array(String name) throws IOException, JSONException {
        return new JSONArray(text(name));
    }

    private String text(String name) throws IOException {
        return new String(read(name), StandardCharsets.UTF_8);
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(data, name).toPath());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void sendJson(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
