/*
 * Sends form POSTs to the account server's "pass" host for login and the password-reset steps.
 * Every public method passes its path, result type and key/value pairs to post(). post() enqueues
 * the call on a shared OkHttpClient and parses the JSON body with Gson. deliver() then hops to the
 * main thread and picks the success or the failure callback.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.ResetPasswordResult;
import com.quavivik.account.api.model.UserInfoResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import app.core.Alias;
import app.core.ApiUrlImpl;
import app.core.LoginRequestCallback;

/**
 * Log-in and password-reset requests to the account server (the "pass" host). The parsed answer
 * goes to the callback on the main thread; a code of 0 is a success.
 */
public class LoginRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Gson maps JSON names to the models' fields through Alias.NAMING rather than the field names
     * themselves.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create();
    /**
     * Handler on the main looper: OkHttp answers on a background thread, and the callbacks touch
     * UI.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void login(String userName, String password, String source, LoginRequestCallback callback) {
        post("/login", UserInfoResult.class, callback, "user_name", userName, "password", password, "source", source);
    }

    /** The phone and email a user can reset the password with, and the token that allows it. */
    public static void getResetPasswordInfo(String account, String source, LoginRequestCallback callback) {
        // A reset starts here. The validToken from this answer is what the sms, email and reset
        // calls below take.
        post("/password/reset/info", ResetPasswordResult.class, callback, "account", account, "source", source);
    }

    public static void sendResetSmsCode(String validToken, LoginRequestCallback callback) {
        post("/password/reset/sms", BaseAccountModel.class, callback, "valid_token", validToken);
    }

    public static void resetPasswordBySmsCode(String validToken, String source, String code, String newPassword,
            LoginRequestCallback callback) {
        post("/password/reset", BaseAccountModel.class, callback, "valid_token", validToken, "source", source,
                "code", code, "new_password", newPassword);
    }

    public static void sendResetEmail(String validToken, String source, LoginRequestCallback callback) {
        post("/password/reset/email", BaseAccountModel.class, callback, "valid_token", validToken, "source", source);
    }

    private static void post(String path, final Class<? extends BaseAccountModel> type,
            final LoginRequestCallback callback, String... keysAndValues) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // keysAndValues is read as key, value pairs. An odd trailing key is ignored, and a pair
        // with a null value is left out of the form. For example, source null sends only user_name
        // and password.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                form.add(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        Request request = new Request.Builder().url(new ApiUrlImpl().getApiUrl("pass") + path).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // A network failure reports no data and status 0, which deliver turns into
                // onRequestFail(null, 0).
                deliver(callback, null, 0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                BaseAccountModel data = null;
                try {
                    // A body that is not valid JSON for the type leaves data null. The HTTP status
                    // is still delivered.
                    data = GSON.fromJson(response.body().string(), type);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                deliver(callback, data, response.code());
            }
        });
    }

    private static void deliver(final LoginRequestCallback callback, final BaseAccountModel data, final int httpStatus) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Success needs all three: HTTP 200, a parsed body, and a server code the model
                // accepts. onRequestSuccess then gets the server code, not the HTTP status.
                if (httpStatus == 200 && data != null && data.isSuccessCode(data.getCode())) {
                    callback.onRequestSuccess(data, data.getCode());
                } else {
                    // On failure the code passed is the server code when a body was parsed,
                    // otherwise the HTTP status (or 0 after a network failure).
                    callback.onRequestFail(data, data == null ? httpStatus : data.getCode());
                }
            }
        });
    }
}
