package app.core;

/**
 * Stand-in for the Weibo SDK's access token (the Weibo SDK is not served): the user id, token and
 * expiry time (ms) of a Weibo authorization, and whether it is still valid.
 */
public interface RequestListener {
    boolean isSessionValid();

    String getUid();

    String getToken();

    long getExpiresTime();
}
