/*
 * Sends one GET for the unread-message count to the "node" host with the current access token. The
 * result goes to the caller's callback through RequestExecutor2.
 */
package app.core;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.app.message.model.MessageCountResult;

/**
 * Asks the server how many messages the logged-in user has not read yet.
 */
public final class MessageCountRequester {

    public static final MessageCountRequester instance = new MessageCountRequester();

    private static final String PATH_UNREAD_COUNT = "/api/v1/messages/unread_count";

    private MessageCountRequester() {
    }

    public void request(ResultCallback4<MessageCountResult> callback) {
        // The token is read from AppContext on every call, so a login that happened since the last
        // call is used.
        HSAPIGetRequest request = new HSAPIGetRequest(RequestExecutor2.INSTANCE.getUrl("node"), PATH_UNREAD_COUNT,
                AppContext.getInstance().getAccessToken());
        request.setRequestType(HSAPIGetRequest.RequestType.NET_ONLY);
        RequestExecutor2.INSTANCE.execute(request, MessageCountResult.class, callback);
    }
}
