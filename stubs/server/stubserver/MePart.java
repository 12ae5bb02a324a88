package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "Me" paths: the user's favourite subtasks (/api/v1/me/favorites, paged by start and limit), as
 * marked through SubtaskPart's favourite path.
 */
public final class MePart implements StubServer.Part {

    @Override
    public void register(StubServer server) {
        AccountPart accounts = server.part(AccountPart.class);
        SubtaskPart subtasks = server.part(SubtaskPart.class);
        server.route("GET", "/api/v1/me/favorites", r -> accounts.withUser(r, u -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> subtask : subtasks.favouriteSubtasks(u)) {
                Map<String, Object> fav = new LinkedHashMap<>();
                fav.put("task", subtask.get("task"));
                fav.put("subtask", subtask);
                fav.put("title", subtask.get("title"));
                fav.put("imgUrl", "");
                fav.put("createDate", "2026-01-01T00:00:00");
                all.add(fav);
            }
            int start = Math.min(intParam(r.param("start"), 0), all.size());
            int end = Math.min(start + intParam(r.param("limit"), all.size()), all.size());
            return StubServer.list(new ArrayList<>(all.subList(start, end)), all.size());
        }));
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
