package app.core;

/**
 * A request that writes on the server (favourite, like, join, post, upload...): always sent as a
 * POST, even with no body params. URL joining and the null check come from WebRequest.
 */
public class PathApiRequest extends WebRequest {
    public PathApiRequest(String baseUrl, String path, String suffix) {
        super(baseUrl,path,suffix);
        setMethod("POST");
    }

}
