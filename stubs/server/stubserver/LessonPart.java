package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lesson paths: the content shelf pages (galleries), the lesson store (filters and its list of the
 * tasks TaskPart holds), a lesson's sections, ratings (list, mine, one, create or update, reply,
 * tags), the paid-content check and order creation, and lesson and teacher search. Everything is empty until a
 * test or the start command adds it (addBrick, addSection, addRatingTag). Paid subtasks stay unpaid
 * unless the test marks the task paid through PayPart; an order is created but nothing here pays it.
 */
public final class LessonPart implements StubServer.Part {
    private final Map<String, List<Map<String, Object>>> galleryBricks = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> sections = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> ratings = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> ratingTags = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private AccountPart accounts;
    private TaskPart tasks;
    private PayPart pay;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        tasks = server.part(TaskPart.class);
        pay = server.part(PayPart.class);
        // A shelf page: its frames under "data"; the bricks of a gallery make one grid frame.
        server.route("GET", "/api/v1/galleries2/*", r -> StubServer.ok(gallery(r.pathArgs.get(0))));

        // The store: a sort group and a level group; its list holds all tasks, filtered by level, the most
        // subscribed first ("hot") or the last added first ("new").
        server.route("GET", "/api/v1/stores/*/filters", r -> {
            List<Map<?, ?>> levels = new ArrayList<>(List.of(item("level", "all", "All levels")));
            TaskPart.LEVELS.forEach((id, title) -> levels.add(item("level", id, title)));
            return StubServer.ok(List.of(
                    filter("sort", item("sort", "hot", "Popular"), item("sort", "new", "Newest")),
                    filter("level", levels.toArray(new Map<?, ?>[0]))));
        });
        server.route("GET", "/api/v1/stores/*/tasks", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String level = r.param("level");
            for (Map<String, Object> task : tasks.allTasks(r)) {
                if (level == null || "all".equals(level) || level.equals(String.valueOf(task.get("level")))) {
                    found.add(task);
                }
            }
            if ("new".equals(r.param("sort"))) {
                java.util.Collections.reverse(found);
            } else if ("hot".equals(r.param("sort"))) {
                found.sort(java.util.Comparator.comparingInt(t -> -tasks.subscriberCount(String.valueOf(t.get("id")))));
            }
            return page(found, r, "start", "limit");
        });
        // The hot words are the titles of the tasks; the box's hint is the first of them.
        server.route("GET", "/api/v1/search/hot", r -> {
            List<Object> words = new ArrayList<>();
            for (Map<String, Object> task : tasks.allTasks(r)) {
                words.add(task.get("title"));
            }
            return StubServer.ok(Map.of("searchHotWords", words, "searchHint", words.isEmpty() ? "" : words.get(0)));
        });
        server.route("GET", "/api/v1/search/tasks", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> task : tasks.allTasks(r)) {
                if (r.param("keyword") != null && String.valueOf(task.get("title")).contains(r.param("keyword"))) {
                    found.add(task);
                }
            }
            return page(found, r, "start", "limit");
        });

        // Teachers: the creators of the tasks whose id or name holds the keyword.
        server.route("GET", "/api/v1/search/teachers", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String keyword = r.param("keyword") == null ? "" : r.param("keyword");
            for (Map<String, Object> task : tasks.allTasks(r)) {
                Object creator = task.get("creator");
                if (creator instanceof Map && !found.contains(creator)
                        && (String.valueOf(((Map<?, ?>) creator).get("hujiangid")).equals(keyword)
                        || String.valueOf(((Map<?, ?>) creator).get("name")).contains(keyword))) {
                    found.add((Map<String, Object>) creator);
                }
            }
            return page(found, r, "start", "limit");
        });
        server.route("GET", "/api/v1/tasks/*/sections", r -> {
            List<Map<String, Object>> list = sections.getOrDefault(r.pathArgs.get(0), List.of());
            return StubServer.list(list, list.size());
        });
        // The cards of a section: one a subtask ({id, title, type, needPay, price}), its study the subtask as added; a card
        // that needs paying stays unpaid until PayPart says the task is paid.
        server.route("GET", "/api/v1/tasks/*/sections/*", r -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> section : sections.getOrDefault(r.pathArgs.get(0), List.of())) {
                if (!section.get("id").equals(r.pathArgs.get(1))) continue;
                for (Object item : (List<?>) section.get("subtasks")) {
                    Map<?, ?> subtask = (Map<?, ?>) item;
                    boolean needPay = Boolean.TRUE.equals(subtask.get("needPay"));
                    Map<String, Object> card = new LinkedHashMap<>();
                    card.put("subtask_id", subtask.get("id"));
                    card.put("title", subtask.get("title"));
                    card.put("price", needPay ? subtask.get("price") : 0);
                    card.put("paid", !needPay || pay.isPaid(r.pathArgs.get(0)));
                    card.put("study", subtask);
                    cards.add(card);
                }
            }
            return StubServer.list(cards, cards.size());
        });
        // The subtasks of a task that need paying and are not paid (all are paid once PayPart says so).
        server.route("GET", "/api/v1/tasks/*/groups", r -> {
            List<Map<String, Object>> unpaid = new ArrayList<>();
            if (!pay.isPaid(r.pathArgs.get(0))) {
                for (Map<String, Object> section : sections.getOrDefault(r.pathArgs.get(0), List.of())) {
                    for (Object subtask : (List<?>) section.get("subtasks")) {
                        if (Boolean.TRUE.equals(((Map<?, ?>) subtask).get("needPay"))) {
                            unpaid.add(Map.of("id", ((Map<?, ?>) subtask).get("id")));
                        }
                    }
                }
            }
            return StubServer.list(unpaid, unpaid.size());
        });
        // An order ({"taskId", "groupIds"}) to pay on the pay page; nothing here pays it.
        server.route("POST", "/api/v1/orders2", r -> accounts.withUser(r, u -> {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "order-" + (orders.size() + 1));
            order.put("taskId", r.param("taskId"));
            order.put("groupIds", r.param("groupIds"));
            order.put("paid", false);
            orders.add(order);
            return StubServer.ok(order);
        }));

        server.route("GET", "/api/v1/tasks/*/ratingsv2", r -> {
            List<Map<String, Object>> list = ratings.getOrDefault(r.pathArgs.get(0), List.of());
            return page(list, r, "start", "limit");
        });
        server.route("POST", "/api/v1/tasks/*/ratingsv2", r -> accounts.withUser(r, u -> {
            Map<String, Object> rating = mine(r.pathArgs.get(0), u.id);
            if (rating == null) {
                rating = new LinkedHashMap<>();
                rating.put("id", r.pathArgs.get(0) + "," + u.id);
                rating.put("creator", Map.of("id", u.id, "name", u.name));
                ratings.computeIfAbsent(r.pathArgs.get(0), t -> new ArrayList<>()).add(0, rating);
            }
            rating.put("comment", r.param("comment"));
            rating.put("star", Float.parseFloat(r.param("star") == null ? "0" : r.param("star")));
            // The body names the chosen tags by id (a JSON array); the rating carries the tags themselves.
            List<Map<String, Object>> chosen = new ArrayList<>();
            if (r.param("tags") != null) {
                for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(r.param("tags")).getAsJsonArray()) {
                    for (Map<String, Object> tag : ratingTags) {
                        if (tag.get("id").equals(id.getAsString())) chosen.add(tag);
                    }
                }
            }
            rating.put("tags", chosen);
            return StubServer.ok(rating);
        }));
        server.route("POST", "/api/v1/tasks/*/ratingsv2/reply", r -> accounts.withUser(r, u -> {
            Map<String, Object> rating = one(r.param("to"));
            if (rating == null) return StubServer.fail(404, "no such rating");
            rating.put("reply", r.param("reply"));
            return StubServer.ok(rating);
        }));
        server.route("GET", "/api/v1/me/tasks/*/ratings", r -> accounts.withUser(r, u -> StubServer.ok(mine(r.pathArgs.get(0), u.id))));
        server.route("GET", "/api/v1/ratingsv2/*", r -> {
            Map<String, Object> rating = one(r.pathArgs.get(0));
            return rating == null ? StubServer.fail(404, "no such rating") : StubServer.ok(rating);
        });
        server.route("GET", "/api/v1/tasks/*/ratingTags", r -> StubServer.ok(Map.of("tags", ratingTags)));
    }

    /** Adds a brick whose tap opens the given link (a web address or an app link). */
    public void addBrick(String galleryId, String id, String title, String imageUrl, String link) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("title", title);
        metadata.put("imageUrl", imageUrl);
        metadata.put("imageScale", 2);
        metadata.put("actionType", "link");
        metadata.put("actionValue", link);
        galleryBricks.computeIfAbsent(galleryId, g -> new ArrayList<>()).add(node(id, "brick", metadata, null));
    }

    /** Adds a section of subtasks ({id, title, needPay, price}) to a task; the answer is its map. */
    public Map<String, Object> addSection(String taskId, String id, String title, List<Map<String, Object>> subtasks) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("id", id);
        section.put("title", title);
        section.put("subtasks", subtasks);
        sections.computeIfAbsent(taskId, t -> new ArrayList<>()).add(section);
        return section;
    }

    /** Adds the rating a user gave a task (as a signed-in user's POST would). */
    public Map<String, Object> addRating(String taskId, long userId, String userName, float star, String comment) {
        Map<String, Object> rating = new LinkedHashMap<>();
        rating.put("id", taskId + "," + userId);
        rating.put("creator", Map.of("id", userId, "name", userName));
        rating.put("star", star);
        rating.put("comment", comment);
        ratings.computeIfAbsent(taskId, t -> new ArrayList<>()).add(rating);
        return rating;
    }

    /** A task's ratings as the task model keeps them: their count, the sum and the average of their stars. */
    Map<String, Object> ratingSummary(String taskId) {
        List<Map<String, Object>> list = new ArrayList<>(ratings.getOrDefault(taskId, List.of()));
        float sum = 0;
        for (Map<String, Object> rating : list) {
            sum += ((Number) rating.get("star")).floatValue();
        }
        return Map.of("rating_times", list.size(), "star_count", sum, "star", list.isEmpty() ? 0f : sum / list.size());
    }

    public void addRatingTag(String id, String title) {
        ratingTags.add(Map.of("id", id, "title", title));
    }

    private Map<String, Object> mine(String taskId, long userId) {
        return one(taskId + "," + userId);
    }

    private Map<String, Object> one(String ratingId) {
        for (List<Map<String, Object>> list : ratings.values()) {
            for (Map<String, Object> rating : list) {
                if (rating.get("id").equals(ratingId)) return rating;
            }
        }
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, StubServer.Request r, String startKey, String limitKey) {
        int start = Math.min(intParam(r, startKey, 0), all.size());
        int end = Math.min(start + intParam(r, limitKey, all.size()), all.size());
        return StubServer.list(new ArrayList<>(all.subList(start, end)), all.size());
    }

    private static int intParam(StubServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> filter(String key, Map<?, ?>... items) {
        return Map.of("key", key, "list", List.of(items));
    }

    private static Map<String, Object> item(String key, String id, String title) {
        return Map.of("key", key, "id", id, "title", title);
    }

    private Map<String, Object> gallery(String id) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("pullrefresh", true);
        metadata.put("loadmore", false);
        metadata.put("background", "FFFFFF");
        List<Object> frames = new ArrayList<>();
        List<Map<String, Object>> bricks = galleryBricks.get(id);
        if (bricks != null) {
            List<Object> body = new ArrayList<>();
            body.add(node(id + "-body", "body", null, new ArrayList<Object>(bricks)));
            frames.add(node(id + "-grid", "grid", new LinkedHashMap<>(), body));
        }
        return node(id, "gallery", metadata, frames);
    }

    private static Map<String, Object> node(String id, String template, Map<String, Object> metadata, List<Object> data) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        node.put("template", template);
        if (metadata != null) node.put("metadata", metadata);
        if (data != null) node.put("data", data);
        return node;
    }
}
