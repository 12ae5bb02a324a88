/*
 * A sign-in caller implements this to learn the outcome: account data, an error text, or the user
 * backing out.
 */
package app.core;

/**
 * Result of a third-party sign-in: the platform's account and token, a failure message, or a
 * cancel.
 */
public interface SocialLoginListener {
    void onSuccess(SocialLoginInfo loginInfo);

    void onFailure(String errorMsg);

    void onCancel();
}
