/*
 * Every hook does nothing by default except the chain from onResult to onLoginResult to
 * onLoginSuccess. Because that chain passes on the result code, onLoginSuccess receives
 * RESULT_SUCCESS (0) whenever this chain calls it.
 */
package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

/**
 * The answer to a feature that asked for a login. LoginDispatcher and LoginHelper call onResult with
 * the result code; by default it passes on to onLoginResult, which calls onLoginSuccess when the
 * code is {@link #RESULT_SUCCESS}, so a caller overrides the one it needs. The trial login of
 * AccountManager3 answers with onSuccess or onFailure instead.
 */
public abstract class LoginCallback {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELED = -1;

    public void onResult(int resultCode) {
        onLoginResult(resultCode);
    }

    public void onLoginResult(int resultCode) {
        // RESULT_CANCELED (-1) or any other code stops here unless onLoginResult is overridden.
        if (resultCode == RESULT_SUCCESS) {
            onLoginSuccess(resultCode);
        }
    }

    public void onLoginSuccess(int loginFrom) {
    }

    public void onSuccess(UserInfo userInfo) {
    }

    public void onFailure(String message) {
    }
}
