/*
 * The base for answers to account requests. Subclasses reach the page's Context through the
 * protected field and must handle both success and failure, each of which gets the parsed
 * Serializable response and a code.
 */
package app.core;

import android.content.Context;

import java.io.Serializable;

/**
 * The answer of an account request made through LoginRequest (login, password reset): the parsed
 * response and its code. It is made with the page that asked.
 */
public abstract class LoginRequestCallback {

    protected final Context context;

    public LoginRequestCallback(Context context) {
        this.context = context;
    }

    public abstract void onRequestSuccess(Serializable response, int code);

    public abstract void onRequestFail(Serializable response, int code);
}
