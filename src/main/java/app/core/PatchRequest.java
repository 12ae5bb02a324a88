/*
 * The method is set after the base constructor runs, so PATCH is the method the request ends with.
 */
package app.core;

/**
 * A PATCH request to the API; the third argument is the user's token.
 */
public class PatchRequest extends WebRequest {

    public PatchRequest(String host, String path, String token) {
        super(host, path, token);
        setMethod("PATCH");
    }
}
