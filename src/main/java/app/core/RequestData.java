/*
 * Extends Session with a request body string and a header map; the id goes to Session's
 * constructor.
 */
package app.core;

import java.util.Map;

class RequestData extends Session {

    private String body;
    private Map<String, String> headers;

    public RequestData(String id, String body, Map<String, String> headers) {
        super(id);
        this.body = body;
        this.headers = headers;
    }

    public RequestData() {
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the same field as getBody; there is no separate text form.
     */
    public String getBodyText() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
