package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subtask paths: a subtask's detail (news, listening, exercise, slide), favourite, mark (read) and
 * complete, the comment summary and the subtask's comments (list, post, reply, like, delete), the
 * exercise records, and the quick dictionary (/dict/quick/{from}/{to}/{word}). A subtask's detail
 * recommends the other tasks held (see {@link #recommended}); completing the last subtask of a task
 * answers the task with its reward.
 * Empty until a test adds subtasks ({@link #addSubtask}) or words ({@link #addWord}).
 */
public final class SubtaskPart implements StubServer.Part {
    private final Map<String, Map<String, Object>> subtasks = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> favourites = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> marked = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> records = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> words = new ConcurrentHashMap<>();
    private final AtomicLong commentIds = new AtomicLong(1000);
    private AccountPart accounts;
    private TaskPart tasks;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        tasks = server.part(TaskPart.class);
        String sub = "/api/v1/tasks/*/subtasks/*";
        server.route("GET", sub, r -> {
            Map<String, Object> subtask = view(r);
            if (subtask == null) return StubServer.fail(404, "no such subtask");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("subtask", subtask);
            data.put("recommendTasks", recommended(r));
            return StubServer.ok(data);
        });
        server.route("GET", "/api/v1/tasks/*/subtasksv2/*", r -> {
            Map<String, Object> subtask = view(r);
            return subtask == null ? StubServer.fail(404, "no such subtask") : StubServer.ok(subtask);
        });
        server.route("GET", "/api/v1/tasks/*/sections/*/playlistv2", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> subtask : subtasks.values()) {
                Object section = subtask.get("section");
                if (r.pathArgs.get(0).equals(((Map<?, ?>) subtask.get("task")).get("id"))
                        && section instanceof Map && r.pathArgs.get(1).equals(((Map<?, ?>) section).get("id"))) {
                    list.add(subtask);
                }
            }
            list.sort((a, b) -> String.valueOf(a.get("id")).compareTo(String.valueOf(b.get("id"))));
            return StubServer.ok(list);
        });
        server.route("GET", "/api/v1/me/playlistv2", r -> accounts.withUser(r, u -> StubServer.ok(favouriteSubtasks(u))));
        server.route("POST", sub + "/favorite", r -> accounts.withUser(r, u -> setFlag(favourites, u, r, true)));
        server.route("POST", sub + "/unfavorite", r -> accounts.withUser(r, u -> setFlag(favourites, u, r, false)));
        server.route("POST", sub + "/mark", r -> accounts.withUser(r, u -> setFlag(marked, u, r, true)));
        server.route("POST", sub + "/completev2", r -> accounts.withUser(r, u -> {
            setFlag(marked, u, r, true);
            return StubServer.ok(tasks == null ? null : completed(r, u));
        }));
        server.route("GET", sub + "/comments/summary", r -> {
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("totalCount", comments(r).size());
            return StubServer.ok(summary);
        });
        server.route("GET", sub + "/comments", r -> {
            List<Map<String, Object>> all = new ArrayList<>(comments(r));
            Collections.reverse(all);
            return page(r, all);
        });
        server.route("POST", sub + "/comments", r -> accounts.withUser(r, u -> post(r, u)));
        server.route("GET", sub + "/comments/*/children", r -> {
            Map<String, Object> main = find(r);
            if (main == null) return StubServer.fail(404, "no such comment");
            return page(r, children(main));
        });
        server.route("GET", sub + "/comments/*", r -> {
            Map<String, Object> main = find(r);
            return main == null ? StubServer.fail(404, "no such comment") : StubServer.ok(main);
        });
        server.route("POST", sub + "/comments/*/rate", r -> accounts.withUser(r, u -> {
            Map<String, Object> info = comment(find(r));
            if (info == null) return StubServer.fail(404, "no such comment");
            if (!Boolean.TRUE.equals(info.get("isLike"))) {
                info.put("isLike", true);
                info.put("likeCount", ((Number) info.get("likeCount")).intValue() + 1);
            }
            return StubServer.ok(true);
        }));
        server.route("DELETE", sub + "/comments/*", r -> accounts.withUser(r, u -> {
            Map<String, Object> main = find(r);
            if (main == null) return StubServer.fail(404, "no such comment");
            Object owner = ((Map<?, ?>) comment(main).get("user")).get("ID");
            if (!String.valueOf(u.id).equals(String.valueOf(owner))) return StubServer.fail(403, "not your comment");
            comments(r).remove(main);
            return StubServer.ok(true);
        }));
        server.route("GET", sub + "/records", r -> {
            Map<String, Object> record = records.get(key(r));
            return StubServer.list(record == null ? new ArrayList<>() : List.of(record), record == null ? 0 : 1);
        });
        server.route("GET", sub + "/full_records", r -> {
            Map<String, Object> record = records.get(key(r));
            if (record == null) return StubServer.ok(null);
            // The listening pages read the record under "content".
            Map<String, Object> full = new LinkedHashMap<>(record);
            full.put("content", record);
            return StubServer.ok(full);
        });
        server.route("POST", sub + "/recordsv2", r -> accounts.withUser(r, u -> {
            Map<String, Object> record = new LinkedHashMap<>(r.params);
            records.put(key(r), record);
            setFlag(marked, u, r, true);
            Map<String, Object> task = taskOf(r);
            task.put("score", score(r));
            return StubServer.ok(task);
        }));
        server.route("GET", "/dict/quick/*/*/*", r -> {
            Map<String, Object> entry = words.get(r.pathArgs.get(2).toLowerCase());
            return entry == null ? StubServer.fail(404, "no such word") : StubServer.ok(entry);
        });
    }

    /** Adds a subtask of a task; cmsData is its content (keys of the app's cms data model). A listening
     *  subtask joins its section's play list once the test puts "section": {"id": ...} into the map. */
    public Map<String, Object> addSubtask(String taskId, String subtaskId, String title, Object cmsData) {
        Map<String, Object> subtask = new LinkedHashMap<>();
        subtask.put("id", subtaskId);
        subtask.put("title", title);
        subtask.put("cms_data", cmsData);
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", taskId);
        subtask.put("task", task);
        subtasks.put(taskId + "/" + subtaskId, subtask);
        return subtask;
    }

    /** The subtasks the user marked favourite, oldest first (the "me" part lists them). */
    List<Map<String, Object>> favouriteSubtasks(AccountPart.User u) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String key : new ArrayList<>(flags(favourites, u))) {
            if (subtasks.containsKey(key)) all.add(subtasks.get(key));
        }
        return all;
    }

    /** Adds a word to the quick dictionary: its explanations by part of speech. */
    public void addWord(String word, String partOfSpeech, String... definitions) {
        List<Map<String, Object>> defs = new ArrayList<>();
        for (String d : definitions) {
            defs.add(Map.of("value", d));
        }
        Map<String, Object> explanation = Map.of("typeString", partOfSpeech, "definitions", defs);
        Map<String, Object> subEntry = Map.of("queryWord", word, "partOfSpeeches", List.of(explanation),
                "pronounces", new ArrayList<>());
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("headword", word);
        entry.put("subEntries", List.of(subEntry));
        entry.put("redirectionType", new ArrayList<>());
        words.put(word.toLowerCase(), entry);
    }

    /** Whether the user with this id has read (marked or completed) the subtask. */
    public boolean isMarked(long userId, String taskId, String subtaskId) {
        return marked.getOrDefault(userId, Set.of()).contains(taskId + "/" + subtaskId);
    }

    private Map<String, Object> view(StubServer.Request r) {
        Map<String, Object> subtask = subtasks.get(key(r));
        if (subtask == null) return null;
        Map<String, Object> copy = new LinkedHashMap<>(subtask);
        AccountPart.User u = accounts.user(r);
        copy.put("favorited", u != null && flags(favourites, u).contains(key(r)));
        copy.put("status", u != null && flags(marked, u).contains(key(r)) ? 2 : 0);
        return copy;
    }

    private Object setFlag(Map<Long, Set<String>> store, AccountPart.User u, StubServer.Request r, boolean on) {
        if (!subtasks.containsKey(key(r))) return StubServer.fail(404, "no such subtask");
        if (on) flags(store, u).add(key(r));
        else flags(store, u).remove(key(r));
        return StubServer.ok(true);
    }

    /** A dictation sends its score; an exercise's score is its share of right answers (0-100). */
    private static float score(StubServer.Request r) {
        if (r.param("score") != null) return Float.parseFloat(r.param("score"));
        if (r.param("results") == null) return 0f;
        com.google.gson.JsonArray results = com.google.gson.JsonParser.parseString(r.param("results")).getAsJsonArray();
        int right = 0;
        for (com.google.gson.JsonElement e : results) {
            if (e.getAsJsonObject().has("isCorrect") && e.getAsJsonObject().get("isCorrect").getAsBoolean()) right++;
        }
        return results.size() == 0 ? 0f : Math.round(right * 100f / results.size());
    }

    private Map<String, Object> taskOf(StubServer.Request r) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", r.pathArgs.get(0));
        return task;
    }

    /** The other tasks held that the user has not subscribed, of the subtask's task's language when it has one. */
    private List<Map<String, Object>> recommended(StubServer.Request r) {
        List<Map<String, Object>> all = tasks.allTasks(r);
        Object language = null;
        for (Map<String, Object> t : all) {
            if (r.pathArgs.get(0).equals(String.valueOf(t.get("id")))) language = t.get("language");
        }
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> t : all) {
            if (r.pathArgs.get(0).equals(String.valueOf(t.get("id"))) || Boolean.TRUE.equals(t.get("subscribed"))) continue;
            if (language == null || language.equals(t.get("language"))) others.add(t);
        }
        return others;
    }

    /** The task as the user sees it, with its progress (subtasks done of those held); completing the
     *  last one adds the task's reward (the gold its "reward" key holds, if any). */
    private Map<String, Object> completed(StubServer.Request r, AccountPart.User u) {
        Map<String, Object> task = taskOf(r);
        for (Map<String, Object> t : tasks.allTasks(r)) {
            if (task.get("id").equals(String.valueOf(t.get("id")))) task = t;
        }
        int total = 0;
        int complete = 0;
        for (String key : subtasks.keySet()) {
            if (!key.startsWith(task.get("id") + "/")) continue;
            total++;
            if (flags(marked, u).contains(key)) complete++;
        }
        task.put("total", total);
        task.put("complete", complete);
        if (complete == total && task.get("reward") != null) {
            task.put("task_reward", Map.of("reward", task.get("reward"), "is_limit", false, "add_fund_success", true));
        }
        return task;
    }

    private Object post(StubServer.Request r, AccountPart.User u) {
        String text = r.param("contents");
        String audio = r.param("audioUrl");
        String images = r.param("imageUrl");
        if (empty(text) && empty(audio) && empty(images)) return StubServer.fail(400, "empty comment");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ID", String.valueOf(commentIds.incrementAndGet()));
        info.put("isLike", false);
        info.put("likeCount", 0);
        info.put("replyCount", 0);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("ID", u.id);
        user.put("name", u.name);
        user.put("nickName", u.nickName);
        user.put("avatarUrl", u.avatar);
        info.put("user", user);
        info.put("time", String.valueOf(System.currentTimeMillis()));
        info.put("visibility", "true".equals(r.param("visibility")) ? 1 : 0);
        info.put("content", text == null ? "" : text);
        Map<String, Object> ext = new LinkedHashMap<>();
        List<Map<String, Object>> imgs = new ArrayList<>();
        if (!empty(images)) {
            for (String src : images.split(",")) imgs.add(Map.of("src", src));
        }
        ext.put("img", imgs);
        List<Map<String, Object>> audios = new ArrayList<>();
        if (!empty(audio)) {
            String[] parts = audio.split(",");
            audios.add(Map.of("src", parts[0], "time", parts.length > 1 ? Integer.parseInt(parts[1]) : 0));
        }
        ext.put("audio", audios);
        info.put("contentExt", ext);
        String parent = r.param("commentId");
        if (!empty(parent)) {
            Map<String, Object> main = null;
            for (Map<String, Object> c : comments(r)) {
                if (parent.equals(comment(c).get("ID"))) main = c;
            }
            if (main == null) return StubServer.fail(404, "no such comment");
            children(main).add(info);
            Map<String, Object> mainInfo = comment(main);
            mainInfo.put("replyCount", ((Number) mainInfo.get("replyCount")).intValue() + 1);
            return StubServer.ok(info);
        }
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("comment", info);
        main.put("gradCommentList", Collections.synchronizedList(new ArrayList<>()));
        main.put("floor", comments(r).size() + 1);
        comments(r).add(main);
        return StubServer.ok(info);
    }

    private Map<String, Object> find(StubServer.Request r) {
        String id = r.pathArgs.get(2);
        for (Map<String, Object> c : comments(r)) {
            if (id.equals(comment(c).get("ID"))) return c;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> comment(Map<String, Object> main) {
        return main == null ? null : (Map<String, Object>) main.get("comment");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> main) {
        return (List<Map<String, Object>>) main.get("gradCommentList");
    }

    private List<Map<String, Object>> comments(StubServer.Request r) {
        return comments.computeIfAbsent(key(r), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private Set<String> flags(Map<Long, Set<String>> store, AccountPart.User u) {
        return store.computeIfAbsent(u.id, id -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static Object page(StubServer.Request r, List<Map<String, Object>> all) {
        int start = Math.min(intParam(r, "start", 0), all.size());
        int end = Math.min(start + intParam(r, "limit", all.size()), all.size());
        return StubServer.list(new ArrayList<>(all.subList(start, end)), all.size());
    }

    private static String key(StubServer.Request r) {
        return r.pathArgs.get(0) + "/" + r.pathArgs.get(1);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intParam(StubServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
