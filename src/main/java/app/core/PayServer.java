/*
 * getBaseUrl asks RequestExecutor2 for the "pay" host on every call.
 */
package app.core;

/** The host of the pay API (the "pay_url" setting). */
public final class PayServer {

    public static final PayServer instance = new PayServer();

    private PayServer() {
    }

    public String getBaseUrl() {
        return RequestExecutor2.INSTANCE.getUrl("pay");
    }
}
