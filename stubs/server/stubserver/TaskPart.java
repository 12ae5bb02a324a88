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
 * and unsubscribe, pinning one (listed first), and the first-run guide's interests (the tasks'
 * hobbies). The server starts with no tasks; a test or the start command adds them with {@link #addTask}. A task is a map of the task model's keys (id,
 * title, imageUrl, digest, sectionCount, subtaskCount, subscribed...), and may hold its "type" (a title) and
 * "level" (an id of {@link #LEVELS}), answered as the model's tags; lists answer {"data":{"totalCount","data":[...]}}.
 */
public final class TaskPart implements StubServer.Part {
    /** The levels a task can have: id and title (the store's level filter lists them). */
    static final Map<String, String> LEVELS = new LinkedHashMap<>();

    static {
        LEVELS.put("1", "Beginner");
        LEVELS.put("2", "Advanced");
    }

    private final Map<String, Map<String, Object>> tasks = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Long, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private AccountPart accounts;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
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
        // The first-run guide's interests: the hobbies ({title, language}) of the tasks held in the language asked, each with its tasks.
        server.route("GET", "/api/v1/guide/recommends", r -> {
            Map<Object, Map<String, Object>> interests = new LinkedHashMap<>();
            for (Map<String, Object> task : allTasks(r)) {
                if (task.get("hobby") instanceof Map<?, ?> hobby && String.valueOf(r.param("lang")).equals(hobby.get("language"))) {
                    Map<String, Object> tag = interests.computeIfAbsent(hobby.get("title"),
                            title -> new LinkedHashMap<>(Map.of("title", title, "selected", false, "tasks", new ArrayList<>())));
                    ((List<Object>) tag.get("tasks")).add(task);
                }
            }
            return StubServer.ok(Map.of("tags", new ArrayList<>(interests.values())));
        });
    }

    /** Adds a task; the answer is its map, for more of the model's keys. */
    public Map<String, Object> addTask(String id, String title) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", id);
        task.put("title", title);
        tasks.put(id, task);
        return task;
    }

    /** All tasks as the caller sees them, in the order they were added (the lesson store lists them). */
    public List<Map<String, Object>> allTasks(StubServer.Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (tasks) {
            for (Map<String, Object> task : tasks.values()) {
                all.add(view(task, accounts.user(r)));
            }
        }
        return all;
    }

    /** How many users subscribed the task. */
    public int subscriberCount(String taskId) {
        int count = 0;
        for (Set<String> mine : subscriptions.values()) {
            if (mine.contains(taskId)) count++;
        }
        return count;
    }

    private Set<String> subscribed(AccountPart.User u) {
        return subscriptions.computeIfAbsent(u.id, id -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private Map<String, Object> view(Map<String, Object> task, AccountPart.User u) {
        Map<String, Object> copy = new LinkedHashMap<>(task);
        copy.put("subscribed", u != null && subscribed(u).contains(String.valueOf(task.get("id"))));
        // The model reads its type and level from its tags, by category.
        List<Map<String, Object>> tags = new ArrayList<>();
        if (task.get("type") != null) {
            tags.add(tag("type", task.get("type"), task.get("type"), task.get("template")));
        }
        if (task.get("level") != null) {
            tags.add(tag("level", task.get("level"), LEVELS.get(String.valueOf(task.get("level"))), null));
        }
        copy.put("tags", tags);
        copy.putAll(server.part(LessonPart.class).ratingSummary(String.valueOf(task.get("id"))));
        return copy;
    }

    private static Map<String, Object> tag(String category, Object id, Object title, Object template) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("id", id);
        tag.put("category", category);
        tag.put("title", title);
        tag.put("template", template);
        return tag;
    }

    private static int intParam(StubServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
