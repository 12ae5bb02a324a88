package app.core;

/**
 * Adds nothing; URL joining and the null check come from WebRequest.
 */
public class PathApiRequest extends WebRequest {
    public PathApiRequest(String baseUrl, String path, String suffix) {
        super(baseUrl,path,suffix);
    }

}
