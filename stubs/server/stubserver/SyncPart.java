package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account sync of the app's CardSyncer: each user's synced properties (study
 * records; "itemType" 3 marks the account as holding records). /User/Sync keeps the properties sent
 * ("data") and answers all the user holds with the time they last changed (0: never);
 * /User/Sync/Upload keeps the trial account's properties sent at login.
 */
public final class SyncPart implements StubServer.Part {

    private static final class Synced {
        final List<Map<String, Object>> properties = new ArrayList<>();
        long lastSyncTime;
    }

    private final Map<Long, Synced> users = new ConcurrentHashMap<>();
    private AccountPart accounts;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        server.route("POST", "/User/Sync", r -> accounts.withUser(r, u -> {
            Synced synced = keep(u, r.param("data"));
            synchronized (synced) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("data", new ArrayList<>(synced.properties));
                state.put("lastSyncTime", synced.lastSyncTime);
                return StubServer.ok(state);
            }
        }));
        server.route("POST", "/User/Sync/Upload", r -> accounts.withUser(r, u -> {
            keep(u, r.param("data"));
            return StubServer.ok(true);
        }));
    }

    /** A property sent replaces the one held with the same name and item. */
    private Synced keep(AccountPart.User u, String json) {
        Synced synced = users.computeIfAbsent(u.id, id -> new Synced());
        List<Map<String, Object>> sent = json == null ? null
                : new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
        if (sent != null && !sent.isEmpty()) {
            synchronized (synced) {
                for (Map<String, Object> property : sent) {
                    synced.properties.removeIf(p -> Objects.equals(p.get("name"), property.get("name"))
                            && Objects.equals(p.get("itemID"), property.get("itemID")));
                    synced.properties.add(property);
                }
                synced.lastSyncTime = System.currentTimeMillis();
            }
        }
        return synced;
    }
}
