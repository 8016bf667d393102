// Stand-in for the app's backend server (the real one can't be had here).
// It serves the app's HTTP API (videos, video, like, view) from the data file
// stubs/backend/videos.txt, for the app's tests and for running the app in its host.
// Run from the project root: java stubs/backend/com/telvenix/backend/Backend.java [port]   (default 8080)
// The data file path can be overridden with -Dbackend.data=<path>.
package com.telvenix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Reads video records, split on tabs or on pipes, from a data file, orders them newest first and
 * serves them as JSON from an HTTP server bound to the loopback address. Each request merges form
 * parameters from the query string and the body, then, holding the instance lock, dispatches on
 * the path with its slashes trimmed to handlers for a filtered ten-row page, one video with
 * same-category videos, a per-device like toggle, or a view counter. Unknown paths get HTTP 404,
 * while an unmatched id or an empty page gets HTTP 200 with a body whose response field is "404".
 * Likes and views change only the in-memory records and are never written back to the file.
 */
public final class Backend {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).withZone(ZoneOffset.UTC);

    /** One line of the data file plus its mutable counters. */
    private static final class Video {
        String id, video, title, image, postedBy, channelId, channelName, poster, duration, category;
        long publishDate;
        int views;
        final Set<String> likedBy = new HashSet<>();
        String date() { return DATE.format(Instant.ofEpochSecond(publishDate)); }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Video> videos = new LinkedHashMap<>(); // id -> video, newest first

    private Backend(HttpServer server, ExecutorService executor, List<Video> data) {
        this.server = server;
        this.executor = executor;
        data.sort(Comparator.comparingLong((Video v) -> v.publishDate).reversed());
        for (Video v : data) videos.put(v.id, v);
    }

    public static Backend start(int port) throws IOException {
        List<Video> data = load(Path.of(System.getProperty("backend.data", "stubs/backend/videos.txt")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        Backend backend = new Backend(server, executor, data);
        server.createContext("/", backend::handle);
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    private static List<Video> load(Path file) throws IOException {
        List<Video> list = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(line.contains("\t") ? "\t" : "\\|", -1);
            if (f.length < 12) throw new IOException("bad line in " + file + ": " + line);
            Video v = new Video();
            v.id = f[0].trim(); v.video = f[1].trim(); v.title = f[2].trim(); v.image = f[3].trim();
            v.publishDate = Long.parseLong(f[4].trim()); v.postedBy = f[5].trim(); v.channelId = f[6].trim();
            v.channelName = f[7].trim(); v.poster = f[8].trim(); v.duration = f[9].trim();
            v.category = f[10].trim(); v.views = Integer.parseInt(f[11].trim());
            list.add(v);
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body;
            int status = 200;
            synchronized (this) {
                switch (path) {
                    case "videos": body = videos(p); break;
                    case "video": body = video(p); break;
                    case "like": body = like(p); break;
                    case "view": body = view(p); break;
                    default: body = NOT_FOUND; status = 404;
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final String NOT_FOUND = "{\"response\":\"404\"}";

    private String videos(Map<String, String> p) {
        String device = p.getOrDefault("device", ""), value = p.getOrDefault("value", "");
        Video similarTo = videos.get(value);
        Predicate<Video> filter;
        switch (p.getOrDefault("section", "")) {
            case "all": filter = v -> true; break;
            case "category": filter = v -> v.category.equals(value); break;
            case "channel": filter = v -> v.channelId.equals(value); break;
            case "user": filter = v -> v.poster.equals(value); break;
            case "liked": filter = v -> v.likedBy.contains(device); break;
            case "similar": filter = v -> similarTo != null && v != similarTo && v.category.equals(similarTo.category); break;
            default: filter = v -> false;
        }
        int page;
        try { page = Integer.parseInt(p.getOrDefault("page", "0").trim()); } catch (NumberFormatException e) { page = 0; }
        List<Video> rows = videos.values().stream().filter(filter)
                .skip(Math.max(0, (long) page * PAGE_SIZE)).limit(page < 0 ? 0 : PAGE_SIZE).toList();
        if (rows.isEmpty()) return NOT_FOUND;
        StringBuilder sb = new StringBuilder("{\"response\":\"200\",\"count\":").append(q(String.valueOf(rows.size()))).append(",\"data\":[");
        for (int i = 0; i < rows.size(); i++) {
            Video v = rows.get(i);
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(q(v.id)).append(",\"image\":").append(q(v.image))
              .append(",\"title\":").append(q(v.title)).append(",\"publish_date\":").append(q(v.date()))
              .append(",\"posted_by\":").append(q(v.postedBy)).append(",\"channel_id\":").append(q(v.channelId))
              .append(",\"channel_name\":").append(q(v.channelName)).append(",\"poster\":").append(q(v.poster))
              .append(",\"duration\":").append(q(v.duration)).append(",\"favourited\":").append(v.likedBy.contains(device))
              .append(",\"video\":").append(q(v.video)).append('}');
        }
        return sb.append("]}").toString();
    }

    private String video(Map<String, String> p) {
        Video v = videos.get(p.getOrDefault("id", "").trim());
        if (v == null) return NOT_FOUND;
        StringBuilder sb = new StringBuilder("{\"response\":\"200\",\"video\":{\"title\":").append(q(v.title))
                .append(",\"posted_by\":").append(q(v.postedBy)).append(",\"time\":").append(q(v.date()))
                .append(",\"views\":").append(q(String.valueOf(v.views)))
                .append(",\"likes\":").append(q(String.valueOf(v.likedBy.size())))
                .append(",\"liked\":").append(v.likedBy.contains(p.getOrDefault("device", ""))).append(",\"similars\":[");
        boolean first = true;
        for (Video s : videos.values()) {
            if (s == v || !s.category.equals(v.category)) continue;
            sb.append(first ? "" : ",").append("{\"id\":").append(q(s.id)).append(",\"image\":").append(q(s.image))
              .append(",\"video_id\":").append(q(s.video)).append(",\"title\":").append(q(s.title))
              .append(",\"duration\":").append(q(s.duration)).append(",\"posted_by\":").append(q(s.postedBy)).append('}');
            first = false;
        }
        return sb.append("]}}").toString();
    }

    private String like(Map<String, String> p) {
        Video v = videos.get(p.getOrDefault("id", "").trim());
        if (v == null) return NOT_FOUND;
        String device = p.getOrDefault("device", "");
        if (v.likedBy.remove(device)) return "{\"response\":\"204\"}";
        v.likedBy.add(device);
        return "{\"response\":\"201\"}";
    }

    private String view(Map<String, String> p) {
        Video v = videos.get(p.getOrDefault("id", "").trim());
        if (v == null) return NOT_FOUND;
        v.views++;
        return "{\"response\":\"200\"}";
    }

    /** A JSON string literal. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
