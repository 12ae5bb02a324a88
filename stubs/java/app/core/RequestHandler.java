package app.core;

/**
 * Stand-in for the Weibo SDK's error of an authorization (the Weibo SDK is not served).
 */
public class RequestHandler extends Exception {
    public RequestHandler(String message) {
        super(message);
    }
}
