/*
 * Holds every circle, topic, comment, like, membership, check-in and read mark in maps held by
 * this process, keyed by user id. It gets that id from the call's token through the AccountPart
 * that register fetches from the server. Answers are copies built for each caller by circleView
 * and topicView, so member and like counts are counted from the sets at each call rather than
 * stored. No message is pushed to anyone: a user's messages are found by scanning the stored items
 * for "@name" in their content, or for replies under the user's own topics and comments.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Circle paths (the circle and magazine hosts): my circles, hot and recommended circles, a
 * circle and its topics, posting, topics and their comments, like, favourite, join and quit,
 * check in, messages (read once a page has shown them) and their unread counts, search, reports
 * and magazine cards with their issues. The server starts with no circles; a test adds them with
 * {@link #addCircle}, {@link #addTopic} and {@link #addMagazine}.
 * Circles, topics and comments are maps of the models' keys (ID, name, title, content...). The
 * caller is the user of the Access-Token.
 */
public final class CirclePart implements StubServer.Part {
    private final Map<Long, Map<String, Object>> circles = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> topics = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> replies = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> joined = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> pending = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> likes = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> favourites = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> checkIns = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> readAtMe = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> readReplies = new ConcurrentHashMap<>();
    /** The reports received, for a test to read. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The hot search words, for a test to set. */
    public final List<String> hotWords = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Object>> cards = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> issues = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(5001);
    private AccountPart accounts;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        server.route("GET", "/User/Circles/Hot", r -> StubServer.ok(page(r, myCircles(r))));
        server.route("GET", "/User/Circles", r -> list(r, myCircles(r)));
        server.route("GET", "/User/Circle/Property", r -> {
            List<Map<String, Object>> statuses = new ArrayList<>();
            for (Long id : circles.keySet()) {
                statuses.add(map("circleID", id, "status", status(r, id), "isCheckIn", set(checkIns, uid(r)).contains(id)));
            }
            return StubServer.ok(statuses);
        });
        server.route("GET", "/v1/league/recommend", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> c : circles.values()) {
                if (status(r, (Long) c.get("ID")) == 0) {
                    items.add(map("longLeagueID", c.get("ID"), "leagueName", c.get("name"), "summary", c.get("summary"),
                            "avatar", c.get("avatarUrl"), "userCount", circleView(r, c).get("memberCount"), "topicCount", c.get("topicCount")));
                }
            }
            return list(r, items);
        });
        server.route("GET", "/Circle/BoardList", r -> { // the boards (categories) the circles are in
            Map<Object, Object> boards = new LinkedHashMap<>();
            for (Map<String, Object> c : circles.values()) boards.putIfAbsent(((Map<?, ?>) c.get("circleBoard")).get("ID"), c.get("circleBoard"));
            return StubServer.ok(new ArrayList<>(boards.values()));
        });
        server.route("GET", "/Circle/BoardCircleList", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : circles.values()) {
                if (longParam(r, "boardId") == ((Number) ((Map<?, ?>) c.get("circleBoard")).get("ID")).longValue()) found.add(circleView(r, c));
            }
            return list(r, found);
        });
        server.route("GET", "/Circle/Detail", r -> {
            Map<String, Object> c = circles.get(longParam(r, "circleId"));
            return c == null ? StubServer.fail(404, "no such circle") : StubServer.ok(circleView(r, c));
        });
        server.route("GET", "/Circle/TopicList", r -> {
            long circleId = longParam(r, "circleId");
            long tagId = longParam(r, "tagID"); // 0: all of the circle's topics
            List<Map<String, Object>> found = topicsWhere(r, t -> circleId == (Long) ((Map<?, ?>) t.get("source")).get("ID")
                    && (tagId == 0 || tagId == ((Number) t.get("tagID")).longValue()));
            // No topic is ever pinned here: topTopicList is always empty.
            return StubServer.ok(map("topicList", map("totalCount", found.size(), "data", page(r, found)),
                    "topTopicList", new ArrayList<>()));
        });
        server.route("GET", "/User/Circle/Topic", r -> {
            Set<Long> mine = set(joined, uid(r));
            return list(r, topicsWhere(r, t -> mine.contains((Long) ((Map<?, ?>) t.get("source")).get("ID"))));
        });
        server.route("GET", "/User/Topic", r -> withUser(r, u -> list(r, topicsWhere(r, t -> u.equals(((Map<?, ?>) t.get("poster")).get("ID"))))));
        server.route("POST", "/Circle/Topic/Add", r -> withUser(r, u -> {
            Map<String, Object> c = circles.get(longParam(r, "circleId"));
            if (c == null) return StubServer.fail(404, "no such circle");
            Map<String, Object> t = addTopic((Long) c.get("ID"), r.param("title"), r.param("content"));
            t.put("poster", user(r));
            t.put("tagID", longParam(r, "tagID"));
            t.put("audioPath", r.params.getOrDefault("audioUrl", ""));
            t.put("imageList", r.params.getOrDefault("imageUrl", "").isEmpty() ? List.of() : List.of(r.param("imageUrl").split(",")));
            t.put("thumbImageList", t.get("imageList"));
            return StubServer.ok(topicView(r, t));
        }));
        server.route("GET", "/Circle/Topic/Detail", r -> {
            Map<String, Object> t = topics.get(longParam(r, "topicId"));
            return t == null ? StubServer.fail(404, "no such topic") : StubServer.ok(topicView(r, t));
        });
        server.route("GET", "/Circle/Topic/CommentList", r -> {
            List<Map<String, Object>> wrapped = new ArrayList<>();
            List<Map<String, Object>> all = comments.getOrDefault(longParam(r, "topicId"), Collections.emptyList());
            for (int i = 0; i < all.size(); i++) {
                wrapped.add(map("comment", all.get(i), "gradCommentList", replies.getOrDefault((Long) all.get(i).get("ID"), List.of()), "floor", i + 1));
            }
            return list(r, wrapped);
        });
        server.route("POST", "/User/Topic/Comment/add", r -> withUser(r, u -> {
            Map<String, Object> t = topics.get(longParam(r, "topicId"));
            if (t == null) return StubServer.fail(404, "no such topic");
            Map<String, Object> comment = addComment(user(r), t, longParam(r, "commentID"), r.param("content"));
            comment.put("audioPath", r.param("audioUrl"));
            return StubServer.ok(comment);
        }));
        server.route("GET", "/Circle/Topic/Comment/Detail", r -> {
            long topicId = longParam(r, "topicId");
            List<Map<String, Object>> all = comments.getOrDefault(topicId, List.of());
            for (int i = 0; i < all.size(); i++) {
                if (longParam(r, "commentID") == (Long) all.get(i).get("ID")) {
                    return StubServer.ok(map("comment", all.get(i), "gradCommentList", replies.getOrDefault((Long) all.get(i).get("ID"), List.of()),
                            "floor", i + 1, "relationTopic", topicView(r, topics.get(topicId))));
                }
            }
            return StubServer.fail(404, "no such comment");
        });
        server.route("GET", "/Circle/Topic/GradeCommentList", r -> list(r, replies.getOrDefault(longParam(r, "parentId"), List.of())));
        server.route("POST", "/User/Like/add", r -> withUser(r, u -> StubServer.ok(set(likes, u).add(longParam(r, "itemId")))));
        server.route("POST", "/User/Like/remove", r -> withUser(r, u -> StubServer.ok(set(likes, u).remove(longParam(r, "itemId")))));
        server.route("POST", "/User/Favorite/add", r -> withUser(r, u -> StubServer.ok(set(favourites, u).add(longParam(r, "itemId")))));
        server.route("POST", "/User/Favorite/remove", r -> withUser(r, u -> StubServer.ok(set(favourites, u).remove(longParam(r, "itemId")))));
        server.route("GET", "/User/Favorite", r -> withUser(r, u -> {
            List<Map<String, Object>> favs = new ArrayList<>();
            for (Long id : set(favourites, u)) {
                Map<String, Object> t = topics.get(id);
                if (t != null) favs.add(map("ID", id, "type", "circleTopic", "title", t.get("title"), "time", t.get("createTime"),
                        "extProperty", List.of(map("name", "poster", "value", new com.google.gson.Gson().toJson(t.get("poster"))))));
            }
            return list(r, favs);
        }));
        server.route("POST", "/User/Circle/Add", r -> withUser(r, u -> {
            Map<String, Object> c = circles.get(longParam(r, "circleId"));
            if (c == null) return StubServer.fail(404, "no such circle");
            set(Boolean.TRUE.equals(c.get("needReview")) ? pending : joined, u).add((Long) c.get("ID"));
            return StubServer.ok(true);
        }));
        server.route("POST", "/User/Circle/Remove", r -> withUser(r, u -> StubServer.ok(set(joined, u).remove(longParam(r, "circleId")))));
        server.route("POST", "/V2/User/Circle/Checkin", r -> withUser(r, u -> {
            long circleId = longParam(r, "circleId");
            if (!set(joined, u).contains(circleId)) return StubServer.fail(403, "not a member");
            set(checkIns, u).add(circleId);
            // Fixed counts of 1 whatever the history; only membership is checked before the
            // check-in is recorded.
            return StubServer.ok(map("circleID", circleId, "result", true, "signedDays", 1, "currentIndex", 1, "totalCheckInNumber", 1));
        }));
        server.route("GET", "/User/Circle/Message", r -> withUser(r, u -> StubServer.ok(map("atMeCount", unread(r, true), "replyMeCount", unread(r, false)))));
        server.route("GET", "/api/v1/messages/unread_count", r -> withUser(r, u -> StubServer.ok(map("unread", unread(r, true) + unread(r, false)))));
        // Does nothing here: messages count as read only once readPage has put them on a page.
        server.route("POST", "/User/Circle/Message/Consume", r -> StubServer.ok(true));
        server.route("GET", "/Circle/Search", r -> {
            String keyword = String.valueOf(r.param("keyword"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : circles.values()) {
                if (String.valueOf(c.get("name")).contains(keyword)) found.add(circleView(r, c));
            }
            List<Map<String, Object>> foundTopics = topicsWhere(r, t -> String.valueOf(t.get("title")).contains(keyword)
                    || String.valueOf(t.get("content")).contains(keyword));
            return StubServer.ok(map("circleList", map("totalCount", found.size(), "data", found),
                    "topicList", map("totalCount", foundTopics.size(), "data", foundTopics)));
        });
        server.route("GET", "/Search/HotLabel", r -> {
            List<Map<String, Object>> words = new ArrayList<>();
            for (String w : hotWords.subList(0, (int) Math.min(hotWords.size(), longParam(r, "count")))) words.add(map("keyword", w));
            return StubServer.ok(words);
        });
        server.route("GET", "/Search", r -> { // searchType: all, circle or topic (cards are not kept here)
            String keyword = String.valueOf(r.param("keyword"));
            String type = String.valueOf(r.param("searchType"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : circles.values()) {
                if (!"topic".equals(type) && String.valueOf(c.get("name")).contains(keyword)) found.add(circleView(r, c));
            }
            List<Map<String, Object>> foundTopics = "circle".equals(type) ? new ArrayList<>() : topicsWhere(r,
                    t -> String.valueOf(t.get("title")).contains(keyword) || String.valueOf(t.get("content")).contains(keyword));
            return StubServer.ok(map("circles", map("type", "circle", "totalCount", found.size(), "data", page(r, found)),
                    "topics", map("type", "topic", "totalCount", foundTopics.size(), "data", page(r, foundTopics)),
                    "cards", map("type", "card", "totalCount", 0, "data", List.of())));
        });
        server.route("GET", "/v1/league/*/board", r -> { // the circle's own tags; the app adds "all" and "best"
            Map<String, Object> c = circles.get(Long.parseLong(r.pathArgs.get(0)));
            return StubServer.ok(c == null ? List.of() : c.get("tags"));
        });
        // Always the one tag "All", whatever the circle.
        server.route("GET", "/api/v1/circles/*/tags", r -> StubServer.ok(List.of(map("id", 0, "name", "All"))));
        // Always an empty list, whatever the circle.
        server.route("GET", "/v1/league/*/magazine", r -> list(r, new ArrayList<>()));
        server.route("GET", "/Card/Detail", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (String id : String.valueOf(r.param("cardIds")).split(",")) {
                if (cards.containsKey(id)) found.add(cards.get(id));
            }
            return StubServer.ok(found);
        });
        server.route("GET", "/v1/magazine/*/submagazine", r -> list(r, issues.getOrDefault(r.pathArgs.get(0), List.of())));
        server.route("GET", "/v1/magazine/*/page", r -> { // the issues before and after one, nearest last and first
            List<Map<String, Object>> all = issues.getOrDefault(r.pathArgs.get(0), List.of());
            int at = 0;
            while (at < all.size() && longParam(r, "submagazineid") != (Long) all.get(at).get("subMagazineID")) at++;
            if (at == all.size()) return StubServer.fail(404, "no such issue");
            int limit = (int) longParam(r, "limit");
            return StubServer.ok(map("preItemList", all.subList(Math.max(0, at - limit), at),
                    "nextItemList", all.subList(at + 1, Math.min(all.size(), at + 1 + limit))));
        });
        server.route("GET", "/Circle/Topic/UGC", r -> {
            long topicId = longParam(r, "topicId");
            Map<String, Object> t = topics.get(topicId);
            if (t == null) return StubServer.fail(404, "no such topic");
            Map<String, Object> view = topicView(r, t);
            // isReply is always false, even when the caller has commented on the topic.
            return StubServer.ok(map("likeCount", view.get("likeCount"), "replyCount", t.get("replyCount"),
                    "isLike", view.get("isLike"), "isFavorite", set(favourites, uid(r)).contains(topicId), "isReply", false));
        });
        server.route("GET", "/User/AtTopic", r -> withUser(r, u -> readPage(r, true)));
        server.route("GET", "/User/Reply", r -> withUser(r, u -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map.Entry<Long, List<Map<String, Object>>> e : comments.entrySet()) {
                for (Map<String, Object> c : e.getValue()) {
                    if (u.equals(((Map<?, ?>) c.get("user")).get("ID"))) {
                        mine.add(relation(c, topics.get(e.getKey()), c));
                    }
                }
            }
            return list(r, mine);
        }));
        server.route("GET", "/User/ReplyToMe", r -> withUser(r, u -> readPage(r, false)));
        server.route("POST", "/Circle/Topic/Report", r -> {
            reports.add(new LinkedHashMap<>(r.params));
            return StubServer.ok(true);
        });
    }

    /**
     * Adds a circle (on the board "General", with no tags); the answer is its map, for more of the
     * model's keys (needReview, circleBoard, tags: maps of boardID, title, typeID...).
     */
    public Map<String, Object> addCircle(String name) {
        long id = nextId.getAndIncrement();
        Map<String, Object> c = map("ID", id, "name", name, "summary", "", "avatarUrl", "", "memberCount", 0,
                "topicCount", 0, "needReview", false, "leagueType", 1, "enableCheckin", true, "proprieter", map("ID", 0L, "name", ""), "circleBoard", map("ID", 1L, "name", "General"),
                "tags", new CopyOnWriteArrayList<>());
        circles.put(id, c);
        return c;
    }

    /** Adds a topic to a circle, posted by no one, with no tag (its map's tagID). */
    public Map<String, Object> addTopic(long circleId, String title, String content) {
        long id = nextId.getAndIncrement();
        long now = System.currentTimeMillis();
        Map<String, Object> c = circles.get(circleId);
        c.put("topicCount", (Integer) c.get("topicCount") + 1);
        Map<String, Object> t = map("ID", id, "title", title, "content", content, "source", c, "poster", map("ID", 0L, "name", ""),
                "likeCount", 0, "replyCount", 0, "createTime", now, "lastReplyTime", now, "audioPath", "", "tagID", 0);
        topics.put(id, t);
        return t;
    }

    /**
     * Adds a comment to a topic, or a reply to one of its comments (commentId > 0), written by the
     * user of the token (null: by no one); the answer is its map.
     */
    public Map<String, Object> addComment(String token, long topicId, long commentId, String content) {
        Map<String, Object> writer = token == null ? map("ID", 0L, "name", "")
                : user(new StubServer.Request("POST", "", List.of(), Map.of(), token));
        return addComment(writer, topics.get(topicId), commentId, content);
    }

    private Map<String, Object> addComment(Map<String, Object> writer, Map<String, Object> t, long commentId, String content) {
        Map<String, Object> comment = map("ID", nextId.getAndIncrement(), "user", writer, "content", content,
                "time", System.currentTimeMillis(), "audioPath", "");
        // a reply to a comment joins that comment's thread
        (commentId > 0 ? replies : comments).computeIfAbsent(commentId > 0 ? commentId : (Long) t.get("ID"),
                k -> new CopyOnWriteArrayList<>()).add(comment);
        t.put("replyCount", (Integer) t.get("replyCount") + 1);
        t.put("lastReplyTime", comment.get("time"));
        return comment;
    }

    /**
     * The user's messages: topics, comments and replies by others that name "@user" (atMe), or
     * else the comments on the user's topics and the replies to the user's comments.
     */
    private List<Map<String, Object>> messages(StubServer.Request r, boolean atMe) {
        AccountPart.User me = accounts.user(r);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : topics.values()) {
            Object poster = ((Map<?, ?>) t.get("poster")).get("ID");
            if (atMe && isForMe(me, poster, t, true, false)) found.add(relation(t, t, null));
            for (Map<String, Object> c : comments.getOrDefault((Long) t.get("ID"), List.of())) {
                Object writer = ((Map<?, ?>) c.get("user")).get("ID");
                if (isForMe(me, writer, c, atMe, poster.equals(me.id))) found.add(relation(c, t, c));
                for (Map<String, Object> reply : replies.getOrDefault((Long) c.get("ID"), List.of())) {
                    if (isForMe(me, ((Map<?, ?>) reply.get("user")).get("ID"), reply, atMe, writer.equals(me.id))) found.add(relation(reply, t, c));
                }
            }
        }
        return found;
    }

    /** A page of the user's messages (@me or replies); the ones on it count as read from now on. */
    private Map<String, Object> readPage(StubServer.Request r, boolean atMe) {
        List<Map<String, Object>> all = messages(r, atMe);
        List<Map<String, Object>> shown = page(r, all);
        for (Map<String, Object> m : shown) set(atMe ? readAtMe : readReplies, uid(r)).add((Long) m.get("ID"));
        return StubServer.list(shown, all.size());
    }

    /** How many of the user's messages (@me or replies) no page has shown yet. */
    private int unread(StubServer.Request r, boolean atMe) {
        int count = 0;
        for (Map<String, Object> m : messages(r, atMe)) count += set(atMe ? readAtMe : readReplies, uid(r)).contains((Long) m.get("ID")) ? 0 : 1;
        return count;
    }

    private static boolean isForMe(AccountPart.User me, Object writer, Map<String, Object> item, boolean atMe, boolean answersMine) {
        return !writer.equals(me.id) && (atMe ? String.valueOf(item.get("content")).contains("@" + me.name) : answersMine);
    }

    /** A message (CircleRelation): the item (topic, comment or reply) and the topic and comment it belongs to. */
    private static Map<String, Object> relation(Map<String, Object> item, Map<String, Object> t, Map<String, Object> comment) {
        return map("ID", item.get("ID"), "user", item.getOrDefault("user", t.get("poster")), "content", item.get("content"),
                "time", item.getOrDefault("time", t.get("createTime")), "topicID", t.get("ID"),
                "commentID", comment == null ? 0L : comment.get("ID"), "targetTitle", t.get("title"),
                "targetContent", comment == null || comment == item ? t.get("content") : comment.get("content"),
                "circleName", ((Map<?, ?>) t.get("source")).get("name"));
    }

    /** Adds a magazine card with its issues (titles), each a topic of a circle of the magazine; the answer is the card's id. */
    public long addMagazine(String name, String... titles) {
        long cardId = nextId.getAndIncrement();
        long magazineId = nextId.getAndIncrement();
        List<Map<String, Object>> list = new ArrayList<>();
        long circleId = (Long) addCircle(name).get("ID"); // each issue is a topic of the magazine's circle
        for (int i = 0; i < titles.length; i++) {
            list.add(map("subMagazineID", nextId.getAndIncrement(), "longMagazineID", magazineId, "stage", i + 1, "title", titles[i],
                    "longTopicID", addTopic(circleId, titles[i], "").get("ID"), "imageUrl", ""));
        }
        issues.put(String.valueOf(magazineId), list);
        cards.put(String.valueOf(cardId), map("ID", cardId, "name", name, "updatedTime", System.currentTimeMillis(),
                "cardProperty", List.of(map("name", "magazineID", "value", String.valueOf(magazineId)),
                        map("name", "updateStage", "value", String.valueOf(titles.length)))));
        return cardId;
    }

    /** Makes the user of the token a member of the circle. */
    public void join(String token, long circleId) {
        set(joined, uidOf(token)).add(circleId);
    }

    private Object withUser(StubServer.Request r, java.util.function.Function<Long, Object> action) {
        return accounts.withUser(r, u -> action.apply(u.id));
    }

    private long uid(StubServer.Request r) {
        AccountPart.User u = accounts.user(r);
        return u == null ? -1 : u.id;
    }

    private long uidOf(String token) {
        return uid(new StubServer.Request("GET", "", List.of(), Map.of(), token));
    }

    private Map<String, Object> user(StubServer.Request r) {
        AccountPart.User u = accounts.user(r);
        return map("ID", u.id, "name", u.name, "nickName", u.nickName, "avatarUrl", u.avatar);
    }

    private int status(StubServer.Request r, long circleId) {
        return set(joined, uid(r)).contains(circleId) ? 1 : set(pending, uid(r)).contains(circleId) ? 2 : 0;
    }

    private List<Map<String, Object>> myCircles(StubServer.Request r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Long id : set(joined, uid(r))) {
            mine.add(circleView(r, circles.get(id)));
        }
        return mine;
    }

    private Map<String, Object> circleView(StubServer.Request r, Map<String, Object> c) {
        Map<String, Object> copy = new LinkedHashMap<>(c);
        int members = 0;
        for (Set<Long> s : joined.values()) members += s.contains(c.get("ID")) ? 1 : 0;
        copy.put("memberCount", members);
        copy.put("isAdd", status(r, (Long) c.get("ID")) == 1);
        copy.put("isInReview", status(r, (Long) c.get("ID")) == 2);
        copy.put("isCheckin", set(checkIns, uid(r)).contains(c.get("ID")));
        return copy;
    }

    private Map<String, Object> topicView(StubServer.Request r, Map<String, Object> t) {
        Map<String, Object> copy = new LinkedHashMap<>(t);
        int likeCount = 0;
        for (Set<Long> s : likes.values()) likeCount += s.contains(t.get("ID")) ? 1 : 0;
        copy.put("likeCount", likeCount);
        copy.put("isLike", set(likes, uid(r)).contains(t.get("ID")));
        List<Map<String, Object>> latest = new ArrayList<>(comments.getOrDefault((Long) t.get("ID"), Collections.emptyList()));
        Collections.reverse(latest);
        copy.put("commentList", latest.subList(0, Math.min(2, latest.size())));
        return copy;
    }

    private List<Map<String, Object>> topicsWhere(StubServer.Request r, java.util.function.Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : topics.values()) {
            if (test.test(t)) found.add(topicView(r, t));
        }
        found.sort((a, b) -> Long.compare((Long) b.get("ID"), (Long) a.get("ID")));
        return found;
    }

    private static Map<String, Object> list(StubServer.Request r, List<Map<String, Object>> all) {
        return StubServer.list(page(r, all), all.size());
    }

    private static List<Map<String, Object>> page(StubServer.Request r, List<Map<String, Object>> all) {
        int start = (int) Math.min(Math.max(longParam(r, "start"), 0), all.size());
        long limit = r.param("limit") == null ? all.size() : longParam(r, "limit");
        return new ArrayList<>(all.subList(start, (int) Math.min(start + limit, all.size())));
    }

    private static Set<Long> set(Map<Long, Set<Long>> sets, long user) {
        return sets.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static long longParam(StubServer.Request r, String name) {
        try {
            return Long.parseLong(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
