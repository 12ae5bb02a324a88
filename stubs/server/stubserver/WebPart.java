package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paths of the web part: the ad server (GET /v2/appadvert/{width}/{height}?adIDs=1,2 answers the
 * ads given for those ids with {@link #addAd}; none until then) and the push analytics
 * (POST /push/v1/analytic keeps each event, see {@link #pushAnalytics}), and the analytics SDK's
 * upload (POST /bisdk/v1/records {"records":[{id, action_type, content}]} keeps each record, see
 * {@link #analytics}); its reports (POST /bisdk/v1/client, /logconfig, /crash) answer {"flag":1}
 * and are kept by path, see {@link #reports}; a page's upload (POST /web/upload, multipart field "file") answers
 * the name and size of the file received. The comment box's uploads (POST /upload/image and /upload/audio,
 * multipart field "image" or "audio") keep the file and answer its address, which serves it back.
 */
public final class WebPart implements StubServer.Part {
    private final Map<String, Map<String, Object>> ads = new ConcurrentHashMap<>();
    private final List<Map<String, String>> pushAnalytics = new CopyOnWriteArrayList<>();
    private final List<JsonElement> analytics = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<byte[]> files = new CopyOnWriteArrayList<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "/v2/appadvert/*/*", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (String id : String.valueOf(r.param("adIDs")).split(",")) {
                if (ads.containsKey(id.trim())) found.add(ads.get(id.trim()));
            }
            return StubServer.ok(found);
        });
        server.route("POST", "/push/v1/analytic", r -> {
            pushAnalytics.add(new LinkedHashMap<>(r.params));
            return StubServer.ok(null);
        });
        server.route("POST", "/bisdk/v1/records", r -> {
            if (r.param("records") == null) return StubServer.fail(400, "no records");
            JsonParser.parseString(r.param("records")).getAsJsonArray().forEach(analytics::add);
            return StubServer.ok(null);
        });
        // a page's upload (multipart, field "file"): the name and size of the file received
        server.route("POST", "/web/upload", r -> r.param("file") == null ? StubServer.fail(400, "no file")
                : StubServer.ok(Map.of("name", r.param("file"), "size", Integer.parseInt(r.param("file_size")))));
        for (String kind : List.of("image", "audio")) {
            server.route("POST", "/upload/" + kind, r -> {
                if (r.param(kind) == null) return StubServer.fail(400, "no file");
                files.add(r.param(kind + "_bytes").getBytes(StandardCharsets.ISO_8859_1));
                return StubServer.ok(Map.of("url", server.getUrl() + "/upload/files/" + (files.size() - 1)));
            });
        }
        server.route("GET", "/upload/files/*", r -> {
            int at = Integer.parseInt(r.pathArgs.get(0));
            return at < files.size() ? files.get(at) : StubServer.fail(404, "no such file");
        });
        for (String report : List.of("client", "logconfig", "crash")) {
            server.route("POST", "/bisdk/v1/" + report, r -> {
                reports.add(r.path);
                return Map.of("flag", 1);
            });
        }
    }

    /** The push analytic events received, in order (their JSON keys: type, postfix, data...). */
    public List<Map<String, String>> pushAnalytics() {
        return new ArrayList<>(pushAnalytics);
    }

    /** The analytics records uploaded, in order (each with its action_type and its content). */
    public List<JsonElement> analytics() {
        return new ArrayList<>(analytics);
    }

    /** The paths of the SDK's reports received, in order. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Gives the ad server one ad of one item (the ad model's keys; more can be put in the answer). */
    public Map<String, Object> addAd(int adId, String title, String imageUrl, String actionUrl) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ad_item_id", adId * 100L);
        item.put("title", title);
        item.put("image_url", imageUrl);
        item.put("action_url", actionUrl);
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", adId);
        ad.put("ad_item_list", new ArrayList<>(List.of(item)));
        ads.put(String.valueOf(adId), ad);
        return item;
    }
}
