/*
 * Keeps every account, token, SMS code, reset token and picture code in maps held by this process
 * only, so all of them are lost when the server stops. It sends no text and no mail: a test reads
 * the codes through smsCode and captchaCode. Other parts find the caller of a request through user
 * and withUser, which look the call's token up in byToken.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account paths, under /pass (the "pass_url" host): register, log in (name and password, or phone and SMS code), guest
 * log in, user info (and its visible form, the phone Base64-encoded), token refresh, log out, rename, bind phone, security info, password,
 * third-party bindings and sign-in, the club sign-in cookie, find password by phone, picture codes, user name check, avatar upload. A plain stand-in sign-in: accounts registered here log in; a wrong
 * password or an unknown name is refused.
 *
 * <p>User info, as "data": user_id, user_name, nick_name, access_token, refresh_token, expire_in
 * (seconds), avatar, email, mobile, signature, is_trial (guest). Tokens (refresh, password
 * change): access_token, refresh_token, expire_in. Security: is_changed_password, mobile_num,
 * email, real_name_auth, set_pay_password, user_id, user_name, nick_name, avatar. Third-party
 * list: [{third_party, open_id}].
 */
public final class AccountPart implements StubServer.Part {
    public static final int WRONG_PASSWORD = 1001;
    public static final int NAME_TAKEN = 1002;
    public static final int BAD_TOKEN = 1003;
    public static final int BAD_PARAMS = 1004;
    public static final int BAD_SMS_CODE = 1005;
    /**
     * Sent as seven days, but no token here ever lapses: only log out removes an access token.
     */
    private static final long EXPIRE_IN = 7 * 24 * 3600;
    /** The platform names of the login page and their numbers in the bind list (the app's ThirdPartInfo). */
    private static final Map<String, Integer> PLATFORMS = Map.of("qq", 2, "weixin", 3, "weibo", 4);

    static final class User {
        long id;
        String name;
        String password;
        String nickName;
        String mobile = "";
        String email = "";
        String avatar = "";
        String signature = "";
        boolean guest;
        boolean renamed;
        final Map<Integer, String> thirdParties = new ConcurrentHashMap<>();
        String accessToken;
        String refreshToken;
    }

    private final Map<String, User> byName = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byRefreshToken = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, User> resetTokens = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private long nextId = 10001;

    @Override
    public void register(StubServer server) {
        server.route("POST", "/pass/register", this::register);
        server.route("POST", "/pass/login", this::login);
        server.route("POST", "/pass/login/guest", r -> StubServer.ok(info(signIn(newUser("guest" + nextId, null, true)))));
        server.route("GET", "/pass/user", r -> withUser(r, u -> StubServer.ok(info(u))));
        // The user info as shown to the user: the phone Base64-encoded
        server.route("GET", "/pass/user/visible", r -> withUser(r, u -> {
            Map<String, Object> data = info(u);
            data.put("mobile", Base64.getEncoder().encodeToString(u.mobile.getBytes(StandardCharsets.UTF_8)));
            return StubServer.ok(data);
        }));
        server.route("POST", "/pass/token/refresh", this::refresh);
        server.route("POST", "/pass/logout", r -> withUser(r, u -> {
            byToken.remove(r.token);
            return StubServer.ok(null);
        }));
        server.route("POST", "/pass/user/update", r -> withUser(r, u -> {
            String newName = r.param("user_name");
            if (newName != null && !newName.equals(u.name)) {
                if (u.guest || u.renamed) return StubServer.fail(BAD_PARAMS, "the user name can be changed only once");
                if (byName.putIfAbsent(newName, u) != null) return StubServer.fail(NAME_TAKEN, "user name taken");
                byName.remove(u.name);
                u.name = newName;
                u.renamed = true;
            }
            if (r.param("nick_name") != null) u.nickName = r.param("nick_name");
            if (r.param("signature") != null) u.signature = r.param("signature");
            if (r.param("avatar") != null) u.avatar = r.param("avatar");
            return StubServer.ok(info(u));
        }));
        server.route("POST", "/pass/sms/send", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || mobile.isEmpty()) return StubServer.fail(BAD_PARAMS, "no mobile");
            // The code is only stored, never texted, and a new send replaces the phone's earlier
            // code.
            smsCodes.put(mobile, String.format("%06d", (long) (Math.random() * 1000000)));
            return StubServer.ok(null);
        });
        // SMS-code log in: the phone's account, made on its first log in
        server.route("POST", "/pass/login/sms", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !smsCodes.getOrDefault(mobile, "-").equals(r.param("code"))) {
                return StubServer.fail(BAD_SMS_CODE, "wrong sms code");
            }
            smsCodes.remove(mobile);
            User u = byAccount(mobile);
            if (u == null) (u = newUser("m" + mobile, null, false)).mobile = mobile;
            return StubServer.ok(info(signIn(u)));
        });
        server.route("POST", "/pass/mobile/bind", r -> withUser(r, u -> {
            String mobile = r.param("mobile");
            if (mobile == null || !smsCodes.getOrDefault(mobile, "-").equals(r.param("code"))) {
                return StubServer.fail(BAD_SMS_CODE, "wrong sms code");
            }
            smsCodes.remove(mobile);
            u.mobile = mobile;
            return StubServer.ok(info(u));
        }));
        registerSecurity(server);
        registerRecovery(server);
        // The login page's version: the hjPassport package KitPart holds (one login package, served by both checks),
        // not forced; while it holds none, "0", below the page bundled with the app, which the app keeps
        server.route("GET", "/pass/v1.1/getHtmlVersion.json", r -> {
            KitPart.Package p = server.part(KitPart.class).held("hjPassport");
            return StubServer.ok(Map.of("version", p == null ? "0" : p.version, "min_version", "0",
                    "download_url", p == null ? "" : server.part(KitPart.class).zipUrl("hjPassport", p), "online_url", ""));
        });
    }

    /** Find password (by the account's phone), picture codes, user name check and avatar upload. */
    private void registerRecovery(StubServer server) {
        server.route("POST", "/pass/password/reset/info", r -> {
            User u = byAccount(r.param("account"));
            if (u == null) return StubServer.fail(BAD_PARAMS, "no such account");
            String validToken = UUID.randomUUID().toString().replace("-", "");
            resetTokens.put(validToken, u);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("email", u.email);
            data.put("mobile", u.mobile);
            data.put("user_name", u.name);
            data.put("valid_token", validToken);
            return StubServer.ok(data);
        });
        server.route("POST", "/pass/password/reset/sms", r -> withResetUser(r, u -> {
            smsCodes.put(u.mobile, String.format("%06d", (long) (Math.random() * 1000000)));
            return StubServer.ok(null);
        }));
        // Sends no mail: it only checks the reset token and answers ok.
        server.route("POST", "/pass/password/reset/email", r -> withResetUser(r, u -> StubServer.ok(null)));
        server.route("POST", "/pass/password/reset", r -> withResetUser(r, u -> {
            if (!smsCodes.getOrDefault(u.mobile, "-").equals(r.param("code"))) {
                return StubServer.fail(BAD_SMS_CODE, "wrong sms code");
            }
            String newPassword = r.param("new_password");
            if (newPassword == null || newPassword.isEmpty()) return StubServer.fail(BAD_PARAMS, "no new password");
            smsCodes.remove(u.mobile);
            resetTokens.remove(r.param("valid_token"));
            u.password = newPassword;
            return StubServer.ok(null);
        }));
        server.route("GET", "/pass/captcha", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            captchas.put(token, String.format("%04d", (long) (Math.random() * 10000)));
            return StubServer.ok(Map.of("token", token, "img", "//127.0.0.1/pass/captcha/image?token=" + token));
        });
        server.route("POST", "/pass/captcha/check", r -> {
            String code = captchas.get(String.valueOf(r.param("token")));
            return StubServer.ok(code != null && code.equals(r.param("code")) ? "1" : "0");
        });
        server.route("GET", "/pass/username/check", r -> withUser(r, u -> {
            String name = r.param("user_name");
            return StubServer.ok(name != null && !name.isEmpty() && (name.equals(u.name) || !byName.containsKey(name)));
        }));
        // The image itself is not kept: the user gets a new avatar URL
        server.route("POST", "/pass/avatar/upload", r -> withUser(r, u -> {
            u.avatar = "http://127.0.0.1/pass/avatar/" + u.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
            return StubServer.ok(u.avatar);
        }));
    }

    private User byAccount(String account) {
        if (account == null) return null;
        User u = byName.get(account);
        if (u != null) return u;
        for (User user : byName.values()) {
            if (account.equals(user.mobile) || account.equals(user.email)) return user;
        }
        return null;
    }

    private Object withResetUser(StubServer.Request r, java.util.function.Function<User, Object> action) {
        User user = resetTokens.get(String.valueOf(r.param("valid_token")));
        return user == null ? StubServer.fail(BAD_TOKEN, "invalid reset token") : action.apply(user);
    }

    /** The text of the picture code of that token, as a test reads it off the "screen". */
    public String captchaCode(String token) {
        return captchas.get(token);
    }

    private void registerSecurity(StubServer server) {
        // Whether the user may still change the user name: a registered user, once
        server.route("GET", "/pass/mobile/check", r -> withUser(r, u -> StubServer.ok(!u.guest && !u.renamed)));
        server.route("GET", "/pass/security", r -> withUser(r, u -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_changed_password", u.password != null);
            data.put("mobile_num", u.mobile);
            data.put("email", u.email);
            data.put("real_name_auth", false);
            data.put("set_pay_password", false);
            data.put("user_id", String.valueOf(u.id));
            data.put("user_name", u.name);
            data.put("nick_name", u.nickName);
            data.put("avatar", u.avatar);
            return StubServer.ok(data);
        }));
        server.route("GET", "/pass/club/cookie", r -> withUser(r, u -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cookie_name", "club_auth");
            data.put("cookie_value", u.accessToken);
            data.put("cookie_domains", List.of("127.0.0.1"));
            return StubServer.ok(data);
        }));
        // A set password changes only with the old one given
        server.route("POST", "/pass/password/update", r -> withUser(r, u -> {
            String newPassword = r.param("new_password");
            if (newPassword == null || newPassword.isEmpty()) return StubServer.fail(BAD_PARAMS, "no new password");
            if (u.password != null && !u.password.equals(r.param("password"))) {
                return StubServer.fail(WRONG_PASSWORD, "wrong password");
            }
            u.password = newPassword;
            return StubServer.ok(tokens(signIn(u)));
        }));
        server.route("GET", "/pass/thirdparty/list", r -> withUser(r, u -> {
            List<Map<String, Object>> list = new ArrayList<>();
            u.thirdParties.forEach((platform, openId) -> list.add(Map.of("third_party", platform, "open_id", openId)));
            return StubServer.ok(list);
        }));
        server.route("POST", "/pass/thirdparty/bind", r -> withUser(r, u -> {
            u.thirdParties.put(Integer.parseInt(r.param("platform")), String.valueOf(r.param("open_id")));
            return StubServer.ok(null);
        }));
        // A platform's sign-in (the login page's): the account bound to that open id, made on its first sign-in
        server.route("POST", "/pass/thirdparty/login", r -> {
            Integer platform = PLATFORMS.get(String.valueOf(r.param("platform")));
            String openId = r.param("open_id");
            if (platform == null || openId == null || openId.isEmpty()) return StubServer.fail(BAD_PARAMS, "no platform account");
            synchronized (this) {
                User u = null;
                for (User user : byName.values()) {
                    if (openId.equals(user.thirdParties.get(platform))) u = user;
                }
                if (u == null) (u = newUser(r.param("platform") + "_" + openId, null, false)).thirdParties.put(platform, openId);
                return StubServer.ok(info(signIn(u)));
            }
        });
        server.route("POST", "/pass/thirdparty/unbind", r -> withUser(r, u -> {
            u.thirdParties.remove(Integer.parseInt(r.param("platform")));
            return StubServer.ok(null);
        }));
    }

    /** The last code sent to this phone, as a test reads it from its own "phone". */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Object register(StubServer.Request r) {
        String name = r.param("user_name");
        String password = r.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return StubServer.fail(BAD_PARAMS, "user name and password are required");
        }
        synchronized (this) {
            if (byName.containsKey(name)) {
                return StubServer.fail(NAME_TAKEN, "user name taken");
            }
            User user = newUser(name, password, false);
            if (r.param("email") != null) user.email = r.param("email");
            return StubServer.ok(info(signIn(user)));
        }
    }

    private Object login(StubServer.Request r) {
        User user = byName.get(String.valueOf(r.param("user_name")));
        if (user == null || user.password == null || !user.password.equals(r.param("password"))) {
            return StubServer.fail(WRONG_PASSWORD, "wrong user name or password");
        }
        return StubServer.ok(info(signIn(user)));
    }

    private Object refresh(StubServer.Request r) {
        User user = byRefreshToken.get(String.valueOf(r.param("refresh_token")));
        if (user == null) {
            return StubServer.fail(BAD_TOKEN, "invalid refresh token");
        }
        byRefreshToken.remove(user.refreshToken);
        return StubServer.ok(tokens(signIn(user)));
    }

    private static Map<String, Object> tokens(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", u.accessToken);
        data.put("refresh_token", u.refreshToken);
        data.put("expire_in", EXPIRE_IN);
        return data;
    }

    /** The signed-in user of the call's token, or null. Other parts ask this. */
    User user(StubServer.Request r) {
        return r.token == null ? null : byToken.get(r.token);
    }

    Object withUser(StubServer.Request r, java.util.function.Function<User, Object> action) {
        User user = user(r);
        return user == null ? StubServer.fail(BAD_TOKEN, "not signed in") : action.apply(user);
    }

    private synchronized User newUser(String name, String password, boolean guest) {
        User user = new User();
        user.id = nextId++;
        user.name = name;
        user.password = password;
        user.nickName = name;
        user.guest = guest;
        byName.put(name, user);
        return user;
    }

    /** Gives the user new tokens (a token works until its own log out). */
    private User signIn(User user) {
        user.accessToken = UUID.randomUUID().toString().replace("-", "");
        user.refreshToken = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.accessToken, user);
        byRefreshToken.put(user.refreshToken, user);
        return user;
    }

    private static Map<String, Object> info(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("user_name", u.name);
        data.put("nick_name", u.nickName);
        data.put("access_token", u.accessToken);
        data.put("refresh_token", u.refreshToken);
        data.put("expire_in", EXPIRE_IN);
        data.put("avatar", u.avatar);
        data.put("email", u.email);
        data.put("mobile", u.mobile);
        data.put("signature", u.signature);
        data.put("is_trial", u.guest);
        return data;
    }
}
