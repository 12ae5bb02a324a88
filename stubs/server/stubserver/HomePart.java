package stubserver;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Home tab paths besides the task list (TaskPart): daily check-in and the gold balance, the daily
 * sentence (and its audio, a stand-in body under /daily/audio/), the study plan and the push
 * settings of the reminder screen. A user checks in once a day: a second check-in the same day
 * answers status 63011 with the day's check-in.
 */
public final class HomePart implements StubServer.Part {
    public static final int HAS_CHECKED_IN = 63011;
    public static final int CHECK_IN_AWARD = 5;

    private static final class Home {
        LocalDate lastCheckIn;
        int checkInDays;
        int consecutiveDays;
        int balance;
        int planTarget = 10;
        int planDays;
        boolean receiveMessage = true;
        boolean receiveRatingMessage = true;
    }

    private final Map<Long, Home> homes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sentences = new ConcurrentHashMap<>();
    private AccountPart accounts;

    @Override
    public void register(StubServer server) {
        accounts = server.part(AccountPart.class);
        server.route("POST", "/checkin", r -> accounts.withUser(r, this::checkIn));
        server.route("GET", "/fund/balance", r -> accounts.withUser(r, u -> {
            Map<String, Object> data = withUser(u);
            data.put("balance", home(u).balance);
            return StubServer.ok(data);
        }));
        server.route("GET", "/sentence", r -> {
            Map<String, Object> sentence = sentences.get(String.valueOf(r.param("pubdate")));
            return sentence == null ? StubServer.fail(404, "no sentence that day") : StubServer.ok(sentence);
        });
        server.route("GET", "/daily/audio/*", r -> StubServer.ok(r.pathArgs.get(0)));
        server.route("GET", "/api/v1/me/plansv2", r -> accounts.withUser(r, u -> StubServer.ok(plan(home(u)))));
        server.route("POST", "/api/v1/me/plansv2/complete", r -> accounts.withUser(r, u -> {
            Home home = home(u);
            synchronized (home) {
                try {
                    home.planTarget = Integer.parseInt(r.param("target"));
                } catch (NumberFormatException e) {
                    return StubServer.fail(AccountPart.BAD_PARAMS, "target");
                }
                home.planDays++;
            }
            return StubServer.ok(plan(home));
        }));
        server.route("GET", "/api/v1/me/config/planShare", r -> StubServer.ok(new LinkedHashMap<>()));
        server.route("GET", "/api/v1/push_config/", r -> accounts.withUser(r, u -> StubServer.ok(pushConfig(home(u)))));
        server.route("PUT", "/api/v1/push_config/", r -> accounts.withUser(r, u -> {
            Home home = home(u);
            home.receiveMessage = Boolean.parseBoolean(r.param("isReceiveMessage"));
            home.receiveRatingMessage = Boolean.parseBoolean(r.param("isReceiveRatingMessage"));
            return StubServer.ok(pushConfig(home));
        }));
    }

    /** Adds the sentence of one day (pubdate "yyyyMMdd"); the answer is its map, for more keys. */
    public Map<String, Object> addSentence(String pubDate, String sentence, String translate, String audioPath) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", pubDate);
        item.put("sentence", sentence);
        item.put("translate", translate);
        item.put("audioPath", audioPath);
        item.put("coverImageUrl", "");
        item.put("shareLink", "http://127.0.0.1/daily/" + pubDate);
        sentences.put(pubDate, item);
        return item;
    }

    private Object checkIn(AccountPart.User u) {
        Home home = home(u);
        synchronized (home) {
            LocalDate today = LocalDate.now();
            if (today.equals(home.lastCheckIn)) {
                Map<String, Object> answer = StubServer.fail(HAS_CHECKED_IN, "already checked in today");
                answer.put("data", checkInData(u, home));
                return answer;
            }
            home.consecutiveDays = today.minusDays(1).equals(home.lastCheckIn) ? home.consecutiveDays + 1 : 1;
            home.lastCheckIn = today;
            home.checkInDays++;
            home.balance += CHECK_IN_AWARD;
            return StubServer.ok(checkInData(u, home));
        }
    }

    private Map<String, Object> checkInData(AccountPart.User u, Home home) {
        Map<String, Object> data = withUser(u);
        data.put("checkin_days", home.checkInDays);
        data.put("consecutive_days", home.consecutiveDays);
        data.put("award", CHECK_IN_AWARD);
        return data;
    }

    private static Map<String, Object> withUser(AccountPart.User u) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", u.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_info", user);
        return data;
    }

    private static Map<String, Object> plan(Home home) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("target", home.planTarget);
        plan.put("totalDays", home.planDays);
        plan.put("totalMaxContinueDays", home.planDays);
        plan.put("totalRecentContinueDays", home.planDays);
        return plan;
    }

    private static Map<String, Object> pushConfig(Home home) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("isReceiveMessage", home.receiveMessage);
        config.put("isReceiveRatingMessage", home.receiveRatingMessage);
        return config;
    }

    private Home home(AccountPart.User u) {
        return homes.computeIfAbsent(u.id, id -> new Home());
    }
}
