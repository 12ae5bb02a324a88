/*
 * Builds a WebRequest whose method is set to POST at construction; addQueryParam writes into the
 * map getQueryParams returns and gives back this for chaining.
 */
package app.core;

/**
 * A POST request to the API; the third argument is the user's token.
 */
public class APIPostRequest extends WebRequest {

    public APIPostRequest(String host, String path, String token) {
        super(host, path, token);
        setMethod("POST");
    }

    public APIPostRequest addQueryParam(String key, Object value) {
        getQueryParams().put(key, value);
        return this;
    }
}
