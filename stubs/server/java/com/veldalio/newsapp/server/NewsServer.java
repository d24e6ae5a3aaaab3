/*
 * Stands in for the app's own server: the API hosts api.news.example and app.newsportal.example
 * (init data, headlines, topics, detail, recommendations, source pages, search, short URLs,
 * weather, comments, ad, votes, activity, statistics, suggestions) and the image, media and
 * mobile-page hosts that the data points at. It answers by path from the store in
 * stubs/server/data/newsdata.json; the app reaches it through the JVM's HTTP proxy setting.
 */
package com.veldalio.newsapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

    public static final int PAGE_SIZE = 10;
    private static final String STAT_URL = "http://app.newsportal.example/1/util/statistic?nid=";
    private static final String PAGE_URL = "http://m.news.example/article.html?nid=";
    private static NewsServer proxied;

    private final JSONObject data;
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, JSONObject> medias = new LinkedHashMap<>();
    /** nid -> (devid -> 1 or -1). */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private final Map<String, String> shortUrls = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;

    public NewsServer() {
        try (InputStream in = NewsServer.class.getResourceAsStream("/newsdata.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (JSONObject o : list(data.getJSONArray("news"))) news.add(o);
            for (JSONObject o : list(data.getJSONArray("comments"))) comments.add(o);
            for (JSONObject o : list(data.getJSONArray("medias"))) medias.put(o.getString("mid"), o);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("newsdata.json", e);
        }
        news.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
    }

    /** Starts on 127.0.0.1 and a free port, which it returns. */
    public synchronized int start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Starts one server (once per class loader) and points the JVM's HTTP proxy at it. */
    public static synchronized NewsServer startAndProxy() {
        if (proxied == null) {
            proxied = new NewsServer();
            proxied.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxied.port()));
        System.setProperty("http.nonProxyHosts", "");
        return proxied;
    }

    /** Every request received so far, as absolute URLs. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Number of received requests whose URL contains the given part. */
    public int count(String part) {
        int n = 0;
        for (String r : requests()) if (r.contains(part)) n++;
        return n;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        Map<String, String> q = query(uri.getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer;
            synchronized (this) {
                answer = route(host, path, q);
            }
            String lower = path.toLowerCase(Locale.ROOT);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".png") ? "image/png"
                        : lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
            } else if (answer == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                String s = answer.toString();
                if (!(answer instanceof JSONObject || answer instanceof JSONArray))
                    type = s.startsWith("<html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                body = s.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String host, String path, Map<String, String> q) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.matches(".*\\.(jpg|jpeg|png|gif)$")) return image(lower);
        if (lower.endsWith(".mp4") || lower.endsWith(".mp3")) return new byte[4096];
        if (lower.contains("suggest") || host.contains("suggest")) return suggest(q);
        if (lower.endsWith(".html") || host.startsWith("m.")) return page(q.get("nid"));
        String p = path.startsWith("/1/") ? path.substring(2) : path;
        switch (p) {
            case "/category/initialize": return init();
            case "/category/main": return headlines(q.get("cid"), page(q, "page"));
            case "/category/topic": return topic(q.get("tid"), page(q, "page"));
            case "/category/newsDetailHtml": return detail(q.get("nid"), q.get("devid"));
            case "/category/recmdNews": return recmd(q.get("nid"));
            case "/subscribe/newsList": return source(q.get("mid"));
            case "/search/mediaAndNews": return search(q.getOrDefault("keywords", ""));
            case "/util/shortenUrlService": return shorten(q.getOrDefault("url", ""));
            case "/util/wthrAndLocNew": return weather(q.getOrDefault("location", ""));
            case "/comment/querycomment": return queryComments(q.get("nid"), page(q, "page"), intOf(q.get("pageSize"), 20));
            case "/comment/insertcomment": return insertComment(q);
            case "/util/advertising": return new JSONObject(data.getJSONObject("ad").toString()).put("rtime", now());
            case "/util/activity": return new JSONObject(data.getJSONObject("activity").toString()).put("rtime", now());
            case "/news/upOrDown": return vote(q.get("nid"), q.getOrDefault("devid", ""), intOf(q.get("value"), 0));
            case "/util/statistic": return new JSONObject().put("result", true);
            default: return null;
        }
    }

    // ---- API answers ----

    private JSONObject init() throws JSONException {
        JSONArray channels = new JSONArray();
        for (JSONObject c : list(data.getJSONArray("channels"))) {
            String cid = c.getString("cyid");
            channels.put(new JSONObject(c.toString())
                    .put("list_url", "http://api.news.example/1/category/main?cid=" + cid)
                    .put("slide_url", "http://api.news.example/1/category/main?cid=" + cid));
        }
        JSONObject mediaMap = new JSONObject();
        for (JSONObject m : medias.values()) mediaMap.put(m.getString("mid"), m);
        return new JSONObject().put("version", data.getInt("version")).put("rtime", now())
                .put("categorys", new JSONArray().put(new JSONObject().put("channels", data.getJSONArray("subjects"))))
                .put("channelList", channels).put("medias", mediaMap);
    }

    private JSONObject headlines(String cid, int page) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray slide = new JSONArray();
        for (JSONObject t : list(data.getJSONArray("topics")))
            if (t.getString("channel").equals(cid)) items.add(topicItem(t));
        for (JSONObject n : news) {
            if (!n.optString("channel").equals(cid)) continue;
            items.add(item(n));
            if (page == 1 && n.optBoolean("slide")) slide.put(item(n));
        }
        items.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return new JSONObject().put("slide", slide).put("list", pageOf(items, page, PAGE_SIZE)).put("rtime", now());
    }

    private JSONObject topic(String tid, int page) throws JSONException {
        JSONObject resp = new JSONObject().put("tid", tid).put("rtime", now());
        for (JSONObject t : list(data.getJSONArray("topics")))
            if (t.getString("tid").equals(tid)) resp.put("tname", t.getString("tname"));
        List<JSONObject> items = new ArrayList<>();
        JSONArray slide = new JSONArray();
        for (JSONObject n : news) {
            if (!n.optString("topic").equals(tid)) continue;
            items.add(item(n));
            if (page == 1 && n.optBoolean("slide")) slide.put(item(n));
        }
        return resp.put("slide", slide).put("list", pageOf(items, page, PAGE_SIZE));
    }

    private JSONObject detail(String nid, String devid) throws JSONException {
        JSONObject n = find(nid);
        if (n == null) return new JSONObject().put("error_code", "404").put("error", "no news " + nid);
        JSONObject d = counts(item(n), nid, devid);
        return d.put("content", paragraphs(n)).put("ad", data.getJSONObject("ad")).put("source", PAGE_URL + nid)
                .put("statisticURL", STAT_URL + nid).put("rtime", now());
    }

    private JSONObject recmd(String nid) throws JSONException {
        JSONObject self = find(nid);
        String channel = self == null ? "" : self.optString("channel", self.optString("topic"));
        JSONArray same = new JSONArray(), pics = new JSONArray();
        for (JSONObject n : news) {
            if (n.getString("id").equals(nid)) continue;
            if (same.length() < 4 && (n.optString("channel").equals(channel) || n.optString("topic").equals(channel)))
                same.put(item(n));
            if (pics.length() < 4 && n.has("picture")) pics.put(item(n));
        }
        int commentNum = 0;
        for (JSONObject c : comments) if (c.getString("nid").equals(nid)) commentNum++;
        return new JSONObject().put("newsList", same).put("picNewsList", pics).put("commentNum", commentNum);
    }

    private JSONObject source(String mid) throws JSONException {
        JSONObject m = medias.get(mid);
        JSONObject resp = new JSONObject().put("mid", mid).put("rtime", now());
        if (m == null) return resp.put("articleList", new JSONArray());
        JSONArray articles = new JSONArray();
        for (JSONObject n : news) {
            if (!n.getString("mid").equals(mid)) continue;
            articles.put(new JSONObject().put("content", paragraphs(n).toString()).put("author", m.getString("mname"))
                    .put("source", n.optString("source")).put("time", date(n.getLong("time")))
                    .put("title", n.getString("title")).put("abstractContent", n.optString("description"))
                    .put("picture", n.optString("picture")));
        }
        String ptime = articles.length() == 0 ? "" : articles.getJSONObject(0).getString("time");
        return resp.put("mname", m.getString("mname")).put("description", m.optString("description"))
                .put("mlogo", m.optString("mlogo")).put("ptime", ptime).put("source", m.getString("mname"))
                .put("articleList", articles);
    }

    private JSONObject search(String keywords) throws JSONException {
        String k = keywords.trim().toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray(), sources = new JSONArray();
        if (!k.isEmpty()) {
            for (JSONObject n : news)
                if (n.getString("title").toLowerCase(Locale.ROOT).contains(k)) found.put(item(n));
            for (JSONObject m : medias.values())
                if (m.getString("mname").toLowerCase(Locale.ROOT).contains(k)) sources.put(m);
        }
        return new JSONObject().put("newsList", found).put("mediaList", sources).put("rtime", now());
    }

    /** JSONP: callback({"q": keyword, "s": [titles containing it]}); */
    private String suggest(Map<String, String> q) throws JSONException {
        String k = null;
        for (String key : new String[] {"q", "wd", "word", "keyword", "keywords"})
            if (k == null) k = q.get(key);
        if (k == null) k = q.isEmpty() ? "" : q.values().iterator().next();
        String cb = q.getOrDefault("cb", q.getOrDefault("callback", "suggest"));
        JSONArray s = new JSONArray();
        String lk = k.trim().toLowerCase(Locale.ROOT);
        for (JSONObject n : news)
            if (!lk.isEmpty() && s.length() < 10 && n.getString("title").toLowerCase(Locale.ROOT).contains(lk))
                s.put(n.getString("title"));
        return cb + "(" + new JSONObject().put("q", k).put("s", s) + ");";
    }

    private String shorten(String url) {
        return shortUrls.computeIfAbsent(url, u -> "http://s.news.example/" + Integer.toString(shortUrls.size() + 1, 36));
    }

    private JSONObject weather(String location) throws JSONException {
        String[] ll = location.split(",");
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        try {
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            for (JSONObject c : list(data.getJSONArray("cities"))) {
                double dLat = c.getDouble("lat") - lat, dLng = c.getDouble("lng") - lng;
                if (dLat * dLat + dLng * dLng < bestDist) {
                    bestDist = dLat * dLat + dLng * dLng;
                    best = c;
                }
            }
        } catch (RuntimeException e) {
            return new JSONObject().put("error_code", "400").put("error", "bad location");
        }
        return new JSONObject().put("rtime", now())
                .put("forcast", new JSONObject().put("weathers", new JSONArray().put(new JSONObject()
                        .put("temp", best.getString("temp")).put("weather", best.getString("weather")))))
                .put("cityExt", new JSONObject().put("city", best.getString("city")));
    }

    /** Newest first; each group is the quoted chain (following rid) ending with the comment. */
    private JSONArray queryComments(String nid, int page, int pageSize) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : comments) if (c.getString("nid").equals(nid)) mine.add(c);
        mine.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        JSONArray groups = new JSONArray();
        for (JSONObject c : pageList(mine, page, pageSize)) {
            List<JSONObject> chain = new ArrayList<>();
            for (JSONObject x = c; x != null && chain.size() < 20; x = comment(x.optString("rid", null)))
                chain.add(0, new JSONObject().put("id", x.getString("id")).put("bid", x.getString("bid"))
                        .put("nick", x.getString("nick")).put("content", x.getString("content"))
                        .put("supportCount", x.getInt("supportCount")).put("time", x.getLong("time")));
            groups.put(new JSONObject().put("bid", c.getString("bid")).put("comment", new JSONArray(chain)));
        }
        return groups;
    }

    private JSONObject insertComment(Map<String, String> q) throws JSONException {
        String nid = q.getOrDefault("nid", ""), content = q.getOrDefault("content", "").trim();
        if (nid.isEmpty() || content.isEmpty()) return new JSONObject().put("result", false);
        int id = 0;
        for (JSONObject c : comments) id = Math.max(id, intOf(c.getString("id"), 0));
        String sid = String.valueOf(id + 1);
        JSONObject c = new JSONObject().put("id", sid).put("nid", nid).put("bid", q.getOrDefault("bid", sid))
                .put("nick", q.getOrDefault("nick", "")).put("content", content).put("supportCount", 0)
                .put("uid", q.getOrDefault("uid", "")).put("time", System.currentTimeMillis());
        if (q.get("rid") != null) c.put("rid", q.get("rid"));
        comments.add(c);
        return new JSONObject().put("result", true).put("rtime", now());
    }

    private JSONObject vote(String nid, String devid, int value) throws JSONException {
        JSONObject n = find(nid);
        if (n == null) return new JSONObject().put("error_code", "404").put("error", "no news " + nid);
        Map<String, Integer> v = votes.computeIfAbsent(nid, k -> new HashMap<>());
        if (value == -1) v.remove(devid); // 1 supports, 0 opposes, -1 withdraws the vote
        else v.put(devid, value > 0 ? 1 : -1);
        return counts(item(n), nid, devid).put("rtime", now());
    }

    private JSONObject counts(JSONObject o, String nid, String devid) throws JSONException {
        JSONObject n = find(nid);
        int up = n.optInt("up"), down = n.optInt("down");
        Map<String, Integer> v = votes.getOrDefault(nid, Collections.emptyMap());
        for (int x : v.values()) {
            if (x > 0) up++;
            else down++;
        }
        Integer mine = devid == null ? null : v.get(devid);
        return o.put("nid", nid).put("upCount", String.valueOf(up)).put("downCount", String.valueOf(down))
                .put("participate", mine != null).put("participateResult", mine == null ? 0 : mine);
    }

    private String page(String nid) throws JSONException {
        JSONObject n = nid == null ? null : find(nid);
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        if (n == null) {
            sb.append("News</title></head><body><h1>News</h1>");
            for (JSONObject x : news) sb.append("<p><a href=\"").append(PAGE_URL).append(x.getString("id")).append("\">")
                    .append(x.getString("title")).append("</a></p>");
        } else {
            sb.append(n.getString("title")).append("</title></head><body><h1>").append(n.getString("title")).append("</h1>");
            for (JSONObject p : list(paragraphs(n)))
                sb.append(p.getString("type").equals("text") ? "<p>" + p.getString("value") + "</p>"
                        : "<p><img src=\"" + p.getString("value") + "\"></p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---- items ----

    /** A list item: the News keys, source name and logo from the medias table. */
    private JSONObject item(JSONObject n) throws JSONException {
        JSONObject o = new JSONObject(n.toString());
        for (String k : new String[] {"channel", "topic", "slide", "content", "up", "down"}) o.remove(k);
        JSONObject m = medias.get(n.optString("mid"));
        if (m != null) o.put("mname", m.getString("mname")).put("mlogo", m.optString("mlogo"));
        return o.put("type", 0).put("url", PAGE_URL + n.getString("id"));
    }

    private JSONObject topicItem(JSONObject t) throws JSONException {
        return new JSONObject().put("id", t.getString("tid")).put("title", t.getString("tname"))
                .put("description", t.optString("description")).put("time", t.getLong("time"))
                .put("picture", t.optString("picture")).put("type", 1).put("label", "Topic").put("label_color", "3366cc");
    }

    private JSONArray paragraphs(JSONObject n) throws JSONException {
        if (n.has("content")) return n.getJSONArray("content");
        return new JSONArray().put(new JSONObject().put("type", "text").put("value", n.optString("description")).put("attrs", "text_left"));
    }

    private JSONObject find(String nid) {
        for (JSONObject n : news) if (n.optString("id").equals(nid)) return n;
        return null;
    }

    private JSONObject comment(String id) {
        if (id == null) return null;
        for (JSONObject c : comments) if (c.optString("id").equals(id)) return c;
        return null;
    }

    // ---- images ----

    /** A placeholder image, its colour taken from the path; a 2-frame animation for .gif. */
    private byte[] image(String path) throws IOException {
        byte[] cached = images.get(path);
        if (cached != null) return cached;
        boolean small = path.contains("logo");
        int w = small ? 96 : 320, h = small ? 96 : 200, hash = path.hashCode();
        Color base = new Color(hash & 0x7f7f7f | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path.endsWith(".gif")) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                writer.prepareWriteSequence(null);
                for (int f = 0; f < 2; f++) {
                    BufferedImage img = picture(w, h, f == 0 ? base : base.darker(), f);
                    IIOMetadata md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                    String fmt = md.getNativeMetadataFormatName();
                    IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(fmt);
                    IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                    gce.setAttribute("disposalMethod", "none");
                    gce.setAttribute("userInputFlag", "FALSE");
                    gce.setAttribute("transparentColorFlag", "FALSE");
                    gce.setAttribute("delayTime", "50");
                    gce.setAttribute("transparentColorIndex", "0");
                    root.appendChild(gce);
                    md.setFromTree(fmt, root);
                    writer.writeToSequence(new IIOImage(img, null, md), null);
                }
                writer.endWriteSequence();
            } finally {
                writer.dispose();
            }
        } else {
            ImageIO.write(picture(w, h, base, 0), path.endsWith(".png") ? "png" : "jpg", out);
        }
        images.put(path, out.toByteArray());
        return out.toByteArray();
    }

    private static BufferedImage picture(int w, int h, Color c, int frame) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 4 + frame * w / 4, h / 4, w / 4, h / 2);
        g.dispose();
        return img;
    }

    // ---- helpers ----

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** Page numbers start at 1; a page past the end is an empty array. */
    private static List<JSONObject> pageList(List<JSONObject> items, int page, int size) {
        int from = Math.min(items.size(), (page - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private static JSONArray pageOf(List<JSONObject> items, int page, int size) {
        return new JSONArray(pageList(items, page, size));
    }

    private static int page(Map<String, String> q, String key) {
        return Math.max(1, intOf(q.get(key), 1));
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
