package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The upgrade check (/upgrade/check?app_alias=..&ver=..): the newest version published for that app
 * (set by a test's own setLatest), or ver 0 when none is; /upgrade/apk/* serves that version's file.
 */
public final class UpdatePart implements StubServer.Part {
    private final Map<String, Map<String, Object>> latest = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "/upgrade/check", r -> {
            Map<String, Object> data = latest.get(String.valueOf(r.param("app_alias")));
            return StubServer.ok(data != null ? data : Map.of("ver", 0));
        });
        server.route("GET", "/upgrade/apk/*", r -> ("apk " + r.pathArgs.get(0)).getBytes(StandardCharsets.UTF_8));
    }

    public void setLatest(String appAlias, int ver, String verName, String url) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ver", ver);
        data.put("ver_name", verName);
        data.put("description", "Version " + verName);
        data.put("url", url);
        data.put("force_upgrade", false);
        latest.put(appAlias, data);
    }
}
