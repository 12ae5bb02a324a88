package stubserver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pay paths (the "pay_url" host). Content that needs paying stays unpaid: nothing here takes a
 * payment. Only a test's own call marks a task paid ({@link #markPaid}) or makes a redeem code
 * valid ({@link #addRedeemCode}); other parts ask {@link #isPaid}.
 */
public final class PayPart implements StubServer.Part {
    public static final int CODE_REFUSED = 2001;

    private final Set<String> paidTasks = ConcurrentHashMap.newKeySet();
    private final Set<String> redeemCodes = ConcurrentHashMap.newKeySet();

    @Override
    public void register(StubServer server) {
        // Redeem a code for a task: {"taskId", "groupIds", "code"}
        server.route("POST", "/api/v1/transactions", r -> {
            if (r.param("code") == null || !redeemCodes.remove(r.param("code"))) {
                return StubServer.fail(CODE_REFUSED, "invalid code");
            }
            paidTasks.add(String.valueOf(r.param("taskId")));
            return StubServer.ok(null);
        });
    }

    public void markPaid(String taskId) {
        paidTasks.add(taskId);
    }

    public void addRedeemCode(String code) {
        redeemCodes.add(code);
    }

    public boolean isPaid(String taskId) {
        return paidTasks.contains(taskId);
    }
}
