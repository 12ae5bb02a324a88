/*
 * Builds a WebRequest for the given host, path and token that is sent with the DELETE method.
 */
package app.core;

/**
 * A DELETE request to the API; the third argument is the user's token.
 */
public class DeleteRequest extends WebRequest {
    public DeleteRequest(String host, String path, String token) {
        super(host, path, token);
        setMethod("DELETE");
    }
}
