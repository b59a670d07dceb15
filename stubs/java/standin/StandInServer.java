/*
 * Stand-in server for the network services the app reaches (YouTube Data API v3, suggest, ip-api,
 * more apps, video pages/streams, thumbnails); not part of the app.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {

    static class Channel { String id, title; }
    static class Video {
        String id, title, channelId, publishedAt, categoryId, defaultLanguage, defaultAudioLanguage;
        int durationSeconds; long viewCount; boolean restricted;
        List<String> topicIds, regions;
    }
    static class Playlist { String id, title, channelId; List<String> videoIds; }
    static class Account { String email, channelId, publishedAt; List<String> likes, favorites; List<Playlist> playlists; }
    static class App { String id, app_name, package_name, description; }
    static class Company { String id, name; List<App> apps; }
    static class Catalogue { List<Channel> channels; List<Video> videos; List<Account> accounts; List<Company> companies; }

    /** An error reply of the YouTube Data API. */
    static class ApiError extends RuntimeException {
        final int code; final String reason, location;
        ApiError(int code, String reason, String message, String location) {
            super(message);
            this.code = code; this.reason = reason; this.location = location;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int[] ITAGS = {22, 18, 36}, RATES = {16000, 11025, 8000};
    private static final String[] QUALITIES = {"hd720", "medium", "small"};

    private final Catalogue cat;
    private final String region;
    private final Set<String> keys;
    private HttpServer server;
    private ExecutorService pool;

    private StandInServer(String region, String... apiKeys) {
        this.region = region;
        keys = new HashSet<>(Arrays.asList(apiKeys));
        cat = GSON.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/standin/catalogue.json"), UTF_8), Catalogue.class);
        Collections.sort(cat.videos, new Comparator<Video>() {
            public int compare(Video a, Video b) { return Long.compare(b.viewCount, a.viewCount); }
        });
    }

    /** Port 0 takes a free port; the server listens on 127.0.0.1 only. */
    public static StandInServer start(int port, String regionCode, String... apiKeys) {
        StandInServer s = new StandInServer(regionCode, apiKeys);
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.server.createContext("/", s);
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The API root for the YouTube client, and this server as the HTTP proxy for the plain-http addresses. */
    public void pointAppHere() {
        System.setProperty("youtube.rootUrl", baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Arguments: port region keys... */
    public static void main(String[] args) {
        StandInServer s = start(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
        System.out.println("Stand-in server at " + s.baseUrl() + " (HTTP proxy 127.0.0.1:" + s.getPort() + ")");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = u.getPath();
            Map<String, String> q = params(u.getRawQuery());
            switch (path.startsWith("/youtube/v3/") ? "api" : host.toLowerCase(Locale.ROOT) + path) {
                case "api": youtube(ex, path.substring(12), q); break;
                case "ip-api.com/json": ipApi(ex); break;
                case "suggestqueries.google.com/complete/search": suggest(ex, q); break;
                case "moreapps-service.example/MoreApps/webservices/get_company_detail.php": moreApps(ex, q); break;
                case "www.youtube.com/get_video_info": videoInfo(ex, q); break;
                case "r1.googlevideo.com/videoplayback": stream(ex, q); break;
                default:
                    String[] p = path.split("/");
                    if (host.equals("i.ytimg.com") && p.length == 4 && p[1].equals("vi")) thumbnail(ex, p[2], p[3]);
                    else if (host.equals("moreapps-service.example") && path.startsWith("/MoreApps/images/"))
                        send(ex, 200, "image/png", png(path.contains("/icon_") ? 96 : 480, path.contains("/icon_") ? 96 : 240, path.hashCode()));
                    else notFound(ex);
            }
        } catch (ApiError e) {
            String domain = e.reason.equals("quotaExceeded") ? "youtube.quota" : e.code == 400 ? "youtube.parameter" : "global";
            String where = e.location == null ? null : e.location.equals("Authorization") ? "header" : e.location.endsWith(".") ? "other" : "parameter";
            json(ex, e.code, obj("error", obj("code", e.code, "message", e.getMessage(), "errors", Collections.singletonList(
                    obj("message", e.getMessage(), "domain", domain, "reason", e.reason, "location", e.location, "locationType", where)))));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- YouTube Data API v3 ----

    private void youtube(HttpExchange ex, String endpoint, Map<String, String> q) throws IOException {
        Account account = null;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            // Only bearer tokens shaped as GoogleAuthUtil.getToken returns them are accepted,
            // matched to an account by email (case ignored) or channel id; the real API checks
            // OAuth tokens, and any other token here gets 401.
            String token = auth.startsWith("Bearer standin-token:") ? auth.substring(21) : "";
            for (Account a : cat.accounts) if (a.email.equalsIgnoreCase(token) || a.channelId.equals(token)) account = a;
            if (account == null) throw new ApiError(401, "authError", "Invalid Credentials", "Authorization");
        }
        String key = q.get("key");
        // An unknown key is answered as exhausted quota, where the real API reports an invalid key
        // with a 400.
        if (key != null && !keys.contains(key))
            throw new ApiError(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.", null);
        if (key == null && account == null) throw new ApiError(403, "forbidden", "The request is missing a valid API key.", null);
        if (q.get("part") == null || q.get("part").trim().isEmpty()) throw new ApiError(400, "required", "Required parameter: part", "part");
        // Items never carry an etag, which the real API always includes.
        Set<String> keep = new HashSet<>(Arrays.asList("kind", "id"));
        for (String p : q.get("part").split(",")) keep.add(p.trim());
        Map<String, Object> resp = obj("kind", "youtube#" + endpoint.replaceAll("s$", "") + "ListResponse");
        List<Map<String, Object>> items = new ArrayList<>();
        switch (endpoint) {
            case "search":
                resp.put("regionCode", q.getOrDefault("regionCode", region));
                for (Video v : page(search(q), q, resp))
                    items.add(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", v.id), "snippet", snippet(v, false)));
                break;
            case "videos":
                List<Video> list = new ArrayList<>();
                if (q.get("id") != null) {
                    for (String id : q.get("id").split(",")) if (video(id.trim()) != null) list.add(video(id.trim()));
                    resp.put("pageInfo", obj("totalResults", list.size(), "resultsPerPage", list.size()));
                } else if ("mostPopular".equals(q.get("chart"))) {
                    String r = q.getOrDefault("regionCode", region), c = q.get("videoCategoryId");
                    for (Video v : cat.videos) if (v.regions.contains(r) && (c == null || c.equals(v.categoryId))) list.add(v);
                    list = page(list, q, resp);
                } else {
                    // myRating, though named in the message, is not served here and also gets this
                    // 400.
                    throw noFilter("id, chart, myRating");
                }
                // likeCount is made up as viewCount / 40, e.g. 4000 views give 100.
                for (Video v : list)
                    items.add(obj("kind", "youtube#video", "id", v.id, "snippet", snippet(v, true), "contentDetails", obj("duration", iso(v.durationSeconds)),
                            "statistics", obj("viewCount", String.valueOf(v.viewCount), "likeCount", String.valueOf(v.viewCount / 40))));
                break;
            case "playlistItems":
                if (q.get("playlistId") == null) throw noFilter("playlistId, id");
                Playlist pl = playlist(q.get("playlistId"));
                if (pl == null)
                    throw new ApiError(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.", "playlistId");
                int position = Math.min(offset(q), pl.videoIds.size());
                for (String id : page(pl.videoIds, q, resp)) {
                    Map<String, Object> s = snippet(video(id), false);
                    s.putAll(obj("channelId", pl.channelId, "channelTitle", channel(pl.channelId).title, "playlistId", pl.id,
                            "position", position++, "resourceId", obj("kind", "youtube#video", "videoId", id)));
                    items.add(obj("kind", "youtube#playlistItem", "id", Base64.getEncoder().encodeToString((pl.id + id).getBytes(UTF_8)), "snippet", s,
                            "contentDetails", obj("videoId", id, "videoPublishedAt", video(id).publishedAt)));
                }
                break;
            case "channels":
                // Only mine=true with a signed-in account is served; an id or forUsername lookup,
                // which the real API answers, gets a 400 here, and playlists likewise accept only
                // mine.
                Account a = mine(q, account, "mine, id, forUsername");
                String rest = a.channelId.substring(2);
                resp.put("pageInfo", obj("totalResults", 1, "resultsPerPage", 1));
                items.add(obj("kind", "youtube#channel", "id", a.channelId,
                        "snippet", obj("title", channel(a.channelId).title, "description", "", "publishedAt", a.publishedAt),
                        "contentDetails", obj("relatedPlaylists", obj("likes", "LL" + rest, "favorites", "FL" + rest, "uploads", "UU" + rest))));
                break;
            case "playlists":
                Account o = mine(q, account, "mine, id, channelId");
                for (Playlist p : page(o.playlists, q, resp))
                    items.add(obj("kind", "youtube#playlist", "id", p.id, "snippet", obj("publishedAt", o.publishedAt, "channelId", o.channelId,
                            "title", p.title, "description", "", "thumbnails", p.videoIds.isEmpty() ? null : thumbnails(p.videoIds.get(0)),
                            "channelTitle", channel(o.channelId).title), "contentDetails", obj("itemCount", p.videoIds.size())));
                break;
            default:
                throw new ApiError(404, "notFound", "Not Found", null);
        }
        for (Map<String, Object> item : items) item.keySet().retainAll(keep);
        resp.put("items", items);
        json(ex, 200, resp);
    }

    /** Videos matching all the search filters; related ones by shared topics, the rest most viewed first. */
    private List<Video> search(Map<String, String> q) {
        String type = q.get("type");
        final Video related = video(q.get("relatedToVideoId"));
        String[] terms = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Video> out = new ArrayList<>();
        // Only videos are ever returned; a type list without video gives an empty result, though
        // the real API would return channels or playlists.
        if (type != null && !Arrays.asList(type.replace(" ", "").split(",")).contains("video")) return out;
        // Every query term must appear in the title or channel title; the order parameter is
        // ignored, so unrelated results stay most viewed first, where the real API defaults to
        // relevance.
        for (Video v : cat.videos) {
            String text = (v.title + " " + channel(v.channelId).title).toLowerCase(Locale.ROOT);
            boolean ok = !v.restricted || "none".equals(q.get("safeSearch"));
            for (String t : terms) ok &= text.contains(t);
            ok &= !q.containsKey("videoCategoryId") || q.get("videoCategoryId").equals(v.categoryId);
            ok &= !q.containsKey("topicId") || v.topicIds.contains(q.get("topicId"));
            ok &= !q.containsKey("regionCode") || v.regions.contains(q.get("regionCode"));
            ok &= !q.containsKey("relatedToVideoId") || related != null && v != related && shared(v, related) > 0;
            if (ok) out.add(v);
        }
        if (related != null) Collections.sort(out, new Comparator<Video>() {
            public int compare(Video a, Video b) { return shared(b, related) - shared(a, related); }
        });
        return out;
    }

    private static int shared(Video a, Video b) {
        int n = 0;
        for (String t : a.topicIds) if (b.topicIds.contains(t)) n++;
        return n;
    }

    private static Account mine(Map<String, String> q, Account account, String filters) {
        if (!"true".equals(q.get("mine"))) throw noFilter(filters);
        if (account == null) throw new ApiError(401, "required", "Login Required.", "Authorization");
        return account;
    }

    private static ApiError noFilter(String expected) {
        return new ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: " + expected, "parameters.");
    }

    /** Page tokens as the API writes them ("CAUQAA"): field 1 = offset, then 0x10 0x00. */
    private static int offset(Map<String, String> q) {
        String token = q.get("pageToken");
        if (token == null || token.isEmpty()) return 0;
        try {
            byte[] b = Base64.getUrlDecoder().decode(token);
            if (b[0] != 8) throw new IllegalArgumentException();
            int n = 0;
            for (int i = 1, shift = 0; ; i++, shift += 7) {
                n |= (b[i] & 0x7f) << shift;
                if ((b[i] & 0x80) == 0) return n;
            }
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalidPageToken", "The request specifies an invalid page token.", "pageToken");
        }
    }

    private static String token(int offset) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(8);
        for (; offset >= 0x80; offset >>>= 7) b.write((offset & 0x7f) | 0x80);
        b.write(offset);
        b.write(0x10);
        b.write(0);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b.toByteArray());
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q, Map<String, Object> resp) {
        String m = q.getOrDefault("maxResults", "5");
        int max = m.matches("\\d{1,2}") ? Integer.parseInt(m) : -1;
        if (max < 0 || max > 50)
            throw new ApiError(400, "invalidParameter", "Invalid value '" + m + "'. Values must be within the range: [0, 50]", "maxResults");
        int from = Math.min(offset(q), all.size()), to = Math.min(all.size(), from + max);
        if (max > 0 && to < all.size()) resp.put("nextPageToken", token(to));
        resp.put("pageInfo", obj("totalResults", all.size(), "resultsPerPage", max));
        return all.subList(from, to);
    }

    private Map<String, Object> snippet(Video v, boolean full) {
        // Descriptions are always empty, unlike the real API.
        Map<String, Object> s = obj("publishedAt", v.publishedAt, "channelId", v.channelId, "title", v.title, "description", "",
                "thumbnails", thumbnails(v.id), "channelTitle", channel(v.channelId).title);
        if (full) s.putAll(obj("categoryId", v.categoryId, "liveBroadcastContent", "none",
                "defaultLanguage", v.defaultLanguage, "defaultAudioLanguage", v.defaultAudioLanguage));
        return s;
    }

    private static Map<String, Object> thumbnails(String id) {
        String base = "http://i.ytimg.com/vi/" + id + "/";
        return obj("default", obj("url", base + "default.jpg", "width", 120, "height", 90),
                "medium", obj("url", base + "mqdefault.jpg", "width", 320, "height", 180),
                "high", obj("url", base + "hqdefault.jpg", "width", 480, "height", 360));
    }

    private static String iso(int s) {
        return s == 0 ? "P0D" : "PT" + (s >= 3600 ? s / 3600 + "H" : "") + (s % 3600 >= 60 ? s % 3600 / 60 + "M" : "") + (s % 60 > 0 ? s % 60 + "S" : "");
    }

    private Video video(String id) {
        for (Video v : cat.videos) if (v.id.equals(id)) return v;
        return null;
    }

    private Channel channel(String id) {
        for (Channel c : cat.channels) if (c.id.equals(id)) return c;
        return null;
    }

    /** An account's own playlists, its likes (LL), favorites (FL) and uploads (UU: its channel's videos, newest first). */
    private Playlist playlist(String id) {
        for (Account a : cat.accounts) {
            TreeMap<String, String> uploads = new TreeMap<>(Collections.reverseOrder());
            for (Video v : cat.videos) if (v.channelId.equals(a.channelId)) uploads.put(v.publishedAt + v.id, v.id);
            List<Playlist> all = new ArrayList<>(a.playlists);
            all.add(playlist("LL", a.likes));
            all.add(playlist("FL", a.favorites));
            all.add(playlist("UU", new ArrayList<>(uploads.values())));
            for (Playlist p : all) if (p.id.equals(id) || (p.id + a.channelId.substring(2)).equals(id)) {
                p.id = id;
                p.channelId = a.channelId;
                return p;
            }
        }
        return null;
    }

    private static Playlist playlist(String prefix, List<String> videoIds) {
        Playlist p = new Playlist();
        p.id = prefix;
        p.videoIds = videoIds;
        return p;
    }

    // ---- the other services ----

    private void ipApi(HttpExchange ex) throws IOException {
        // Only these four fields are sent, and the country comes from the configured region, not
        // from the caller's address as ip-api would derive it.
        json(ex, 200, obj("status", "success", "country", new Locale.Builder().setRegion(region).build().getDisplayCountry(Locale.ENGLISH),
                "countryCode", region, "query", ex.getRemoteAddress().getAddress().getHostAddress()));
    }

    /** Titles starting with q, then titles containing it; non-ASCII written as \\uXXXX like the real service. */
    private void suggest(HttpExchange ex, Map<String, String> q) throws IOException {
        String term = q.getOrDefault("q", ""), t = term.toLowerCase(Locale.ROOT);
        List<String> hits = new ArrayList<>();
        for (int pass = 0; pass < 2 && !t.isEmpty(); pass++)
            for (Video v : cat.videos) {
                String title = v.title.toLowerCase(Locale.ROOT);
                // At most 10 suggestions, each a catalogue video title, where the real service
                // suggests search queries.
                if (hits.size() < 10 && title.contains(t) && title.startsWith(t) == (pass == 0)) hits.add(v.title);
            }
        StringBuilder b = new StringBuilder();
        for (char c : GSON.toJson(Arrays.asList(term, hits)).toCharArray()) b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        send(ex, 200, "text/javascript; charset=UTF-8", b.toString().getBytes(UTF_8));
    }

    private void moreApps(HttpExchange ex, Map<String, String> q) throws IOException {
        q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        List<Object> data = new ArrayList<>();
        String images = "http://moreapps-service.example/MoreApps/images/";
        for (Company c : cat.companies)
            for (App a : c.apps)
                if (c.id.equals(q.get("id")))
                    data.add(obj("id", a.id, "app_name", a.app_name, "package_name", a.package_name, "icon_url", images + "icon_" + a.id + ".png",
                            "image_url", images + "banner_" + a.id + ".png", "company_id", c.id, "company_name", c.name, "description", a.description));
        json(ex, 200, obj("Data", data));
    }

    private void videoInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        Video v = video(q.get("video_id"));
        String body;
        if (v == null) body = "status=fail&errorcode=100&reason=" + enc("This video does not exist.");
        else if (!v.regions.contains(region)) body = "status=fail&errorcode=150&reason=" + enc("The uploader has not made this video available in your country.");
        else {
            List<String> streams = new ArrayList<>();
            // Every stream is WAV audio, whereas on YouTube these itags name MP4 and 3GP video
            // formats.
            for (int i = 0; i < ITAGS.length; i++)
                streams.add("itag=" + ITAGS[i] + "&quality=" + QUALITIES[i] + "&type=" + enc("audio/wav")
                        + "&url=" + enc("http://r1.googlevideo.com/videoplayback?id=" + v.id + "&itag=" + ITAGS[i]));
            body = "status=ok&video_id=" + v.id + "&title=" + enc(v.title) + "&author=" + enc(channel(v.channelId).title)
                    + "&length_seconds=" + v.durationSeconds + "&view_count=" + v.viewCount + "&url_encoded_fmt_stream_map=" + enc(String.join(",", streams));
        }
        send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(UTF_8));
    }

    /** Two seconds of 16-bit mono PCM WAV, a tone pitched by the video id at the itag's rate. */
    private void stream(HttpExchange ex, Map<String, String> q) throws IOException {
        Video v = video(q.get("id"));
        int rate = 0;
        for (int i = 0; i < ITAGS.length; i++) if (String.valueOf(ITAGS[i]).equals(q.get("itag"))) rate = RATES[i];
        if (v == null || rate == 0) {
            notFound(ex);
            return;
        }
        int n = rate * 2;
        double freq = 220 + Math.floorMod(v.id.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes(UTF_8)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 9000 * Math.min(1, Math.min(i, n - i) / (rate * 0.05))));
        send(ex, 200, "audio/wav", b.array());
    }

    private void thumbnail(HttpExchange ex, String id, String name) throws IOException {
        int n = Arrays.asList("default.jpg", "mqdefault.jpg", "hqdefault.jpg").indexOf(name);
        // Served as PNG under the .jpg name, though real thumbnails are JPEG; the sizes match the
        // real ones.
        if (n < 0 || video(id) == null) notFound(ex);
        else send(ex, 200, "image/png", png(new int[]{120, 320, 480}[n], new int[]{90, 180, 360}[n], id.hashCode()));
    }

    /** A solid-colour RGB PNG; the colour comes from the seed. */
    private static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x404040 + (seed & 0x7f7f7f);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w * 3; x++) row[1 + x] = (byte) (rgb >> (16 - x % 3 * 8));
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) z.write(row);
        z.close();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(UTF_8)).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    // ---- plumbing ----

    /** A JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (!p.isEmpty()) m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException { send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8)); }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
