/*
 * getBaseUrl asks RequestExecutor2 for the "node" host on every call, so the value is never kept
 * here.
 */
package app.core;

/** The host of the order API (the "node_url" setting, where the lessons' API is). */
public final class OrderServer {

    public static final OrderServer instance = new OrderServer();

    private OrderServer() {
    }

    public String getBaseUrl() {
        return RequestExecutor2.INSTANCE.getUrl("node");
    }
}
