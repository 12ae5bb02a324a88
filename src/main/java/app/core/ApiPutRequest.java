/*
 * Sets the method to PUT right after WebRequest stores the host, path and token.
 */
package app.core;

/**
 * A PUT request to the API; the third argument is the user's token.
 */
public class ApiPutRequest extends WebRequest {

    public ApiPutRequest(String host, String path, String token) {
        super(host, path, token);
        setMethod("PUT");
    }
}
