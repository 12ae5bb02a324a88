package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Config paths the start reads: the app config (feature switches of the tabs and tools), as
 * "data": version, discovery, league, discoverySearch, studytool, sharable, guide, checkin,
 * settingAbout. A test may turn a switch with {@link #set}.
 */
public final class ConfigPart implements StubServer.Part {
    private final Map<String, Object> appConfig = new LinkedHashMap<>();

    ConfigPart() {
        appConfig.put("version", 1);
        for (String key : new String[]{"discovery", "league", "discoverySearch", "studytool", "sharable",
                "guide", "checkin", "settingAbout"}) {
            appConfig.put(key, true);
        }
    }

    @Override
    public void register(StubServer server) {
        server.route("GET", "/api/v1/config/app", r -> StubServer.ok(appConfig));
    }

    public void set(String key, Object value) {
        appConfig.put(key, value);
    }
}
