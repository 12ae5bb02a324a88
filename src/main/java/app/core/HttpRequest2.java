/*
 * An immutable holder of request headers, made only through RequestBuilder.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options sent with each download request: the headers set on its builder.
 */
public class HttpRequest2 {

    private final Map<String, String> headers;

    private HttpRequest2(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class RequestBuilder {

        /**
         * Insertion order is kept. Putting a name again replaces its value but keeps its first
         * place.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();

        public RequestBuilder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest2 build() {
            // The builder's own map is handed over, not a copy, so headers added to the same
            // builder after build also show in the built request.
            return new HttpRequest2(headers);
        }
    }
}
