/*
 * Builds OkHttp requests against the host ApiUrlImpl gives for "pass" and posts every answer back
 * through one main-thread handler. Most calls go through send, which puts the params in the query
 * for GET or in a form body otherwise, adds the token and User-Agent headers, parses the whole
 * body into the result class with GSON, and lets deliver choose success or failure. The avatar
 * upload and the picture-code check use sendForString instead, which unwraps the answer's data
 * with dataOf and gives it to a Holder as text; requestMaskCode unwraps data the same way but
 * parses it into a MaskCode. One client, one Gson and one handler are shared by every call.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ClubAuthCookieResult;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.api.model.RefreshTokenResult;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.VisibleUserInfoResult;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account server's API (the "pass" hosts, see {@link ApiUrlImpl}): user info, tokens, SMS
 * codes, phone and third-party binding, passwords. A call sends the user's token as the
 * Access-Token header and hands the parsed result to its callback on the main thread; a result
 * with code 0 is a success.
 */
public final class AccountAPI {

    /** When set, failed calls are logged with their HTTP status. */
    public static boolean debugEnabled = false;

    private static final String HEADER_ACCESS_TOKEN = "Access-Token";

    /**
     * One client serves every call, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Maps JSON keys to the result models' fields through Alias.NAMING; used by send and
     * requestMaskCode alike.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create();
    /**
     * OkHttp runs enqueue callbacks off the main thread, so every result is posted through this
     * handler before any callback or holder sees it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AccountAPI() {
    }

    /** The logged-in user's info; where no one is logged in, that of this device's trial account. */
    public static void getCurrentUserInfo(RequestCallback3<? super UserInfoResult> callback) {
        // Without a login the call goes to the guest login instead, with no token, so the same
        // callback receives the trial account's info either way.
        if (AccountManager2.getInstance().isLogin()) {
            send("GET", "/user", AccountManager2.getInstance().getAccessToken(), params(), UserInfoResult.class, callback);
        } else {
            send("POST", "/login/guest", null, params(), UserInfoResult.class, callback);
        }
    }

    /** The info of the user the token (such as the cookie a login page hands back) belongs to. */
    public static void getUserInfo(String token, RequestCallback3<? super UserInfoResult> callback) {
        send("GET", "/user", token, params(), UserInfoResult.class, callback);
    }

    /** The user's info as shown to the user: the phone comes Base64-encoded. */
    public static void getVisibleUserInfo(String token, RequestCallback3<? super VisibleUserInfoResult> callback) {
        send("GET", "/user/visible", token, params(), VisibleUserInfoResult.class, callback);
    }

    public static void refreshToken(String refreshToken, RequestCallback3<? super RefreshTokenResult> callback) {
        // No Access-Token header here: the refresh token travels as a form field instead.
        send("POST", "/token/refresh", null, params("refresh_token", refreshToken), RefreshTokenResult.class, callback);
    }

    public static void sendSmsCode(int business, String phone, RequestCallback3<? super BaseAccountModel> callback) {
        // business is sent as its decimal text; a null phone drops the mobile field entirely,
        // since params skips null values.
        send("POST", "/sms/send", null, params("mobile", phone, "business", String.valueOf(business)),
                BaseAccountModel.class, callback);
    }

    public static void sendSmsCodeByPhone(int business, String phone, RequestCallback3<? super BaseAccountModel> callback) {
        sendSmsCode(business, phone, callback);
    }

    /** The code is read out in a call instead of sent as a text. */
    public static void sendVoiceCode(int business, int type, String phone, RequestCallback3<? super BaseAccountModel> callback) {
        // Same endpoint as sendSmsCode, told apart only by the extra type field.
        send("POST", "/sms/send", null, params("mobile", phone, "business", String.valueOf(business),
                "type", String.valueOf(type)), BaseAccountModel.class, callback);
    }

    public static void bindMobile(String token, String phone, String code, RequestCallback3<? super BaseAccountModel> callback) {
        send("POST", "/mobile/bind", token, params("mobile", phone, "code", code), BaseAccountModel.class, callback);
    }

    public static void loginWithSms(String token, String phone, String code, RequestCallback3<? super BaseAccountModel> callback) {
        bindMobile(token, phone, code, callback);
    }

    /** Binds the given third-party account (platform, open id and its token) to the user's. */
    public static void bindPhone(int platform, String openId, String socialToken, String token,
            RequestCallback3<? super BaseAccountModel> callback) {
        // Sends exactly the same request as bindSocialAccount.
        send("POST", "/thirdparty/bind", token, params("platform", String.valueOf(platform), "open_id", openId,
                "social_token", socialToken), BaseAccountModel.class, callback);
    }

    /** Unbinds the user's third-party account of the given platform. */
    public static void sendBindSms(int platform, String token, RequestCallback3<? super BaseAccountModel> callback) {
        send("POST", "/thirdparty/unbind", token, params("platform", String.valueOf(platform)),
                BaseAccountModel.class, callback);
    }

    public static void getThirdPartUserInfoList(String token, RequestCallback3<? super ThirdPartUserInfoListResult> callback) {
        send("GET", "/thirdparty/list", token, params(), ThirdPartUserInfoListResult.class, callback);
    }

    public static void checkPhone(String token, RequestCallback3<? super CheckResult> callback) {
        send("GET", "/mobile/check", token, params(), CheckResult.class, callback);
    }

    /** The club (circle) site's sign-in cookie of the user the token belongs to. */
    public static void getClubAuthCookie(String token, RequestCallback3<? super ClubAuthCookieResult> callback) {
        send("GET", "/club/cookie", token, params(), ClubAuthCookieResult.class, callback);
    }

    public static void getSecurityInfo(RequestCallback3<? super SecurityResult> callback) {
        // The token is read from AccountManager2 at call time; a null token means send leaves the
        // Access-Token header out.
        send("GET", "/security", AccountManager2.getInstance().getAccessToken(), params(), SecurityResult.class, callback);
    }

    public static void modifyPassword(String newPassword, RequestCallback3<? super ModifyPasswordResult> callback) {
        // Sends only the new password, authorised by the stored token; modifyPasswordBySms also
        // sends the old password and uses the token it is given.
        send("POST", "/password/update", AccountManager2.getInstance().getAccessToken(),
                params("new_password", newPassword), ModifyPasswordResult.class, callback);
    }

    public static void modifyPasswordBySms(String token, String password, String newPassword,
            RequestCallback3<? super ModifyPasswordResult> callback) {
        send("POST", "/password/update", token, params("password", password, "new_password", newPassword),
                ModifyPasswordResult.class, callback);
    }

    public static void bindSocialAccount(int platform, String openId, String socialToken, String token,
            RequestCallback3<? super BaseAccountModel> callback) {
        send("POST", "/thirdparty/bind", token, params("platform", String.valueOf(platform), "open_id", openId,
                "social_token", socialToken), BaseAccountModel.class, callback);
    }

    /** Whether the name may be taken as the user's new name. */
    public static void checkUserName(String userName, RequestCallback3<? super CheckResult> callback) {
        send("GET", "/username/check", AccountManager2.getInstance().getAccessToken(), params("user_name", userName),
                CheckResult.class, callback);
    }

    public static void updateUserInfo(String userName, String nickName, String token,
            RequestCallback3<? super UpdateUserInfoResult> callback) {
        // A null user name or nickname is left out of the form by params, so only the fields given
        // are sent.
        send("POST", "/user/update", token, params("user_name", userName, "nick_name", nickName),
                UpdateUserInfoResult.class, callback);
    }

    /** Uploads the image file as the user's avatar; the holder gets the new avatar's URL. */
    public static void getUserInfoWithPath(String userId, String imagePath, Holder holder) {
        // The file is read when OkHttp writes the body, not here; the part's content type comes
        // from UploadTypeHelper.
        File image = new File(imagePath);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("user_id", String.valueOf(userId))
                .addFormDataPart("avatar", image.getName(), RequestBody.create(MediaType.parse(UploadTypeHelper.getContentType()), image))
                .build();
        // Goes through sendForString, so the holder gets the answer's data as text rather than a
        // parsed model.
        sendForString(new Request.Builder().url(new ApiUrlImpl().getApiUrl("pass") + "/avatar/upload").post(body),
                AccountManager2.getInstance().getAccessToken(), holder);
    }

    /** A new picture code (its token and image path), asked before an SMS code is sent. */
    public static void requestMaskCode(final HttpCallback<MaskCode> callback) {
        // Built outside send: it carries no token or User-Agent header, and the answer is
        // unwrapped with dataOf rather than parsed whole into a model.
        Request.Builder request = new Request.Builder().url(new ApiUrlImpl().getApiUrl("pass") + "/captcha").get();
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // A network failure reaches the callback as status 0 with no data, which
                // deliverMaskCode reports as a failure.
                deliverMaskCode(callback, 0, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on OkHttp's thread; a non-200 answer still goes through
                // dataOf, and deliverMaskCode then reports it as a failure with whatever data was
                // parsed.
                JsonElement data = dataOf(response.body().string());
                deliverMaskCode(callback, response.code(), data == null ? null : GSON.fromJson(data, MaskCode.class));
            }
        });
    }

    /** Checks the text typed for the picture code of that token; the holder gets "1" when it is right. */
    public static void checkMaskCode(String code, String token, Holder holder) {
        // String.valueOf turns a null token into the text "null"; no Access-Token header is sent
        // for this check.
        FormEncodingBuilder form = new FormEncodingBuilder().add("code", code).add("token", String.valueOf(token));
        sendForString(new Request.Builder().url(new ApiUrlImpl().getApiUrl("pass") + "/captcha/check").post(form.build()),
                null, holder);
    }

    private static void deliverMaskCode(final HttpCallback<MaskCode> callback, final int httpStatus, final MaskCode data) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = Collections.emptyMap();
                // Success needs both status 200 and parsed data; the headers are always an empty
                // map and the last three arguments are fixed values.
                if (httpStatus == 200 && data != null) {
                    callback.onSuccess(httpStatus, data, headers, false, 0, "UTF-8");
                } else {
                    callback.onFailure(httpStatus, data, headers, false, 0, "UTF-8");
                }
            }
        });
    }

    /** Sends the request; a status-0 answer's data goes to the holder as text, anything else as a failure. */
    private static void sendForString(Request.Builder request, String token, final Holder holder) {
        if (token != null) {
            request.header(HEADER_ACCESS_TOKEN, token);
        }
        // onStart runs on the calling thread before the request is queued; onSuccess or onFailure
        // and then onFinish always follow on the main thread.
        holder.onStart();
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, final IOException e) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network error has no HTTP status, so 0 is passed along with the
                        // exception's message.
                        holder.onFailure(0, e.getMessage(), e);
                        holder.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read here on OkHttp's thread; only the text and the unwrapped data
                // cross to the main thread.
                final String body = response.body().string();
                final JsonElement data = dataOf(body);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200 && data != null) {
                            // A primitive data value is handed over as its plain text, anything
                            // else as JSON: {"status":0,"data":"1"} gives 1, while
                            // {"status":0,"data":{"a":2}} gives {"a":2}.
                            holder.onSuccess(response.code(), data.isJsonPrimitive() ? data.getAsString() : data.toString());
                        } else {
                            // The holder gets the whole raw body here, not just a data part,
                            // together with the real HTTP status.
                            holder.onFailure(response.code(), body, null);
                        }
                        holder.onFinish();
                    }
                });
            }
        });
    }

    /** The "data" of a status-0 answer, or null. */
    private static JsonElement dataOf(String body) {
        try {
            // Answers such as {"status":3,"data":...}, or ones without a status or without data,
            // yield null.
            JsonObject root = new JsonParser().parse(body).getAsJsonObject();
            return root.has("status") && root.get("status").getAsInt() == 0 && root.has("data") ? root.get("data") : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> params(String... keysAndValues) {
        // Keys keep their call order, which is the order they take in the query string or form.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Arguments are read as key/value pairs; a pair with a null value is dropped and a
        // trailing key without a value is ignored, so params("a", "1", "b", null, "c") gives
        // {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return params;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <D extends AbsRequestData> void send(String method, String path, String token,
            Map<String, String> params, final Class<D> dataClass, final RequestCallback3 callback) {
        String host = new ApiUrlImpl().getApiUrl("pass");
        // path must start with "/", since it is appended straight to the host text and the first
        // character is stripped again for the WebRequest below.
        HttpUrl.Builder url = HttpUrl.parse(host + path).newBuilder();
        Request.Builder request = new Request.Builder();
        // GET carries the params in the URL; every other method sends them as a form body, even an
        // empty one.
        if ("GET".equals(method)) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.get();
        } else {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.method(method, form.build());
        }
        if (token != null) {
            request.header(HEADER_ACCESS_TOKEN, token);
        }
        // Every call made through send carries the app's User-Agent; sendForString and
        // requestMaskCode set none.
        request.header("User-Agent", AppContext.getInstance().getUserAgent());
        // Callbacks of this type are given a WebRequest naming the same host and method, the path
        // without its leading slash, and an empty token.
        if (callback instanceof APICallbackWithRequest) {
            ((APICallbackWithRequest) callback).setRequest(new WebRequest(host, path.substring(1), "").setMethod(method));
        }
        // onRequestStart runs on the calling thread before the request is queued; the result and
        // onRequestFinish come later on the main thread.
        if (callback != null) {
            callback.onRequestStart();
        }
        CLIENT.newCall(request.url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // A network error gives status 0 and the empty model, or null where dataClass
                // cannot be instantiated.
                deliver(callback, emptyResult(dataClass), 0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                D data = null;
                try {
                    // An empty body parses to null, and a body that is not valid JSON for
                    // dataClass is caught; both fall back to the empty model while the real HTTP
                    // status is kept.
                    data = GSON.fromJson(response.body().string(), dataClass);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                deliver(callback, data != null ? data : emptyResult(dataClass), response.code());
            }
        });
    }

    /** A failed call's result: the model with no answer in it (code -1), so callbacks read no null. */
    private static <D extends AbsRequestData> D emptyResult(Class<D> dataClass) {
        try {
            // Needs an accessible no-argument constructor; if that fails, null reaches deliver and
            // the call counts as failed.
            return dataClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void deliver(final RequestCallback3 callback, final AbsRequestData data, final int httpStatus) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Success needs all three: status 200, a parsed model and its code 0; a 200 answer
                // with any other code still goes to onRequestFail.
                boolean success = httpStatus == 200 && data != null && data.getCode() == 0;
                // Failures are logged even when the callback is null, but only while debugEnabled
                // is set.
                if (!success && debugEnabled) {
                    Logger5.log("AccountAPI", "failed, http status " + httpStatus);
                }
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onRequestSuccess(data, httpStatus);
                } else {
                    callback.onRequestFail(data, httpStatus);
                }
                // onRequestFinish follows either outcome, after the result callback.
                callback.onRequestFinish();
            }
        });
    }
}
