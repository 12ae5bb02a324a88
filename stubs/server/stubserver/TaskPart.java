package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Task (lesson) paths of the home tab: the signed-in user's subscribed tasks, a task, subscribe
 * and unsubscribe, and pinning one (listed first). The server starts with no tasks; a test or the
 * start command adds them with {@link #addTask}. A task is a map of the task model's keys (id,
 * title, imageUrl, digest, sectionCount, subtaskCount, subscribed...); lists answer
 * {"data":{"totalCount","data":[...]}}.
 */
public final class TaskPart implements StubServer.Part {
    private final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private AccountPart accounts;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        server.route("GET", "/api/v1/me/tasks", r -> accounts.withUser(r, u -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (String id : subscribed(u)) {
                mine.add(view(tasks.get(id), u));
            }
            int start = Math.min(intParam(r, "start", 0), mine.size());
            int end = Math.min(start + intParam(r, "limit", mine.size()), mine.size());
            return StubServer.list(mine.subList(start, end), mine.size());
        }));
        server.route("GET", "/api/v1/tasks/*", r -> {
            Map<String, Object> task = tasks.get(r.pathArgs.get(0));
            return task == null ? StubServer.fail(404, "no such task") : StubServer.ok(view(task, accounts.user(r)));
        });
        server.route("POST", "/api/v1/tasks/*/subscribe", r -> accounts.withUser(r, u -> {
            if (!tasks.containsKey(r.pathArgs.get(0))) return StubServer.fail(404, "no such task");
            subscribed(u).add(r.pathArgs.get(0));
            return StubServer.ok(view(tasks.get(r.pathArgs.get(0)), u));
        }));
        server.route("POST", "/api/v1/me/tasks/*/top", r -> accounts.withUser(r, u -> { // pinned: listed first
            Set<String> mine = subscribed(u);
            if (!mine.contains(r.pathArgs.get(0))) return StubServer.fail(404, "not subscribed");
            synchronized (mine) {
                List<String> rest = new ArrayList<>(mine);
                rest.remove(r.pathArgs.get(0));
                mine.clear();
                mine.add(r.pathArgs.get(0));
                mine.addAll(rest);
            }
            return StubServer.ok(view(tasks.get(r.pathArgs.get(0)), u));
        }));
        server.route("POST", "/api/v1/tasks/*/unsubscribe", r -> accounts.withUser(r, u -> {
            subscribed(u).remove(r.pathArgs.get(0));
            return StubServer.ok(tasks.containsKey(r.pathArgs.get(0)) ? view(tasks.get(r.pathArgs.get(0)), u) : null);
        }));
    }

    /** Adds a task; the answer is its map, for more of the model's keys. */
    public Map<String, Object> addTask(String id, String title) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", id);
        task.put("title", title);
        tasks.put(id, task);
        return task;
    }

    /** All tasks as the caller sees them (the lesson store lists them). */
    public List<Map<String, Object>> allTasks(StubServer.Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> task : tasks.values()) {
            all.add(view(task, accounts.user(r)));
        }
        return all;
    }

    private Set<String> subscribed(AccountPart.User u) {
        return subscriptions.computeIfAbsent(u.id, id -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private Map<String, Object> view(Map<String, Object> task, AccountPart.User u) {
        Map<String, Object> copy = new LinkedHashMap<>(task);
        copy.put("subscribed", u != null && subscribed(u).contains(String.valueOf(task.get("id"))));
        return copy;
    }

    private static int intParam(StubServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
