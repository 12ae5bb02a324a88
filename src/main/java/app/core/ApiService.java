/*
 * Declares one generic send call typed by the parsed answer's class. A static helper fills in the
 * optional tag and options from a bitmask.
 */
package app.core;

import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * Sends a request of the API client and hands its parsed answer to a {@link ResultCallback}.
 */
public interface ApiService {

    /**
     * @param tag     the name the request runs under
     * @param options connect options of the caller; the shared client's apply
     */
    <T extends AbsRequestData> void requestWithTag(PostRequest request, Class<T> type, ResultCallback<T> callback,
            String tag, Object options);

    /** The defaults of {@link #requestWithTag}: a set bit of the mask leaves that argument at its default (null). */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static <T extends AbsRequestData> void requestWithTag$default(ApiService service, PostRequest request,
                Class<T> type, ResultCallback<T> callback, String tag, Object options, int mask, Object marker) {
            // Bit 8 replaces tag with null and bit 16 replaces options with null. For example,
            // mask 24 sends both as null, and mask 0 passes both through unchanged.
            service.requestWithTag(request, type, callback, (mask & 8) != 0 ? null : tag, (mask & 16) != 0 ? null : options);
        }
    }
}
