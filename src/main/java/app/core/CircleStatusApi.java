/*
 * Caches CircleStatus values by circle id in a LongSparseArray and refreshes them from the server.
 * requestStatus is the single path behind getStatus and checkStatus. It may answer at once from
 * the cache, then always asks the network and answers again, so a callback can be called twice.
 */
package app.core;

import android.support.v4.util.LongSparseArray;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.CircleStatusResult;

/**
 * The user's status in each circle (0 not joined, 1 joined, 2 in review), as the server's circle
 * property list gives it, kept by circle id.
 */
public class CircleStatusApi {

    public interface StatusCallback {
        /** @param fromCache the status was the kept one, a fresh answer may follow */
        void onResult(CircleStatus status, boolean fromCache);
    }

    private static final CircleStatusApi INSTANCE = new CircleStatusApi();

    /**
     * Handed out as is by getStatusArray, so callers see and can change these same entries.
     * Entries are only added or replaced here.
     */
    private final LongSparseArray<CircleStatus> statusArray = new LongSparseArray<CircleStatus>();

    public static CircleStatusApi getInstance() {
        return INSTANCE;
    }

    public LongSparseArray<CircleStatus> getStatusArray() {
        return statusArray;
    }

    /** The kept status of a circle; status 0 when none is kept. */
    public CircleStatus getCircleStatus(long circleId) {
        // The default CircleStatus(0) is built on every call, even on a hit, and is not stored, so
        // a missing circle stays missing.
        return statusArray.get(circleId, new CircleStatus(0));
    }

    public void putStatus(long circleId, CircleStatus status) {
        statusArray.put(circleId, status);
    }

    public void updateStatus(long circleId, CircleStatus status) {
        putStatus(circleId, status);
    }

    /**
     * Answers with the kept status first (when there is one), then asks the server for the user's
     * circles and answers again. The callback may be null.
     */
    public void requestStatus(final long circleId, final StatusCallback callback) {
        // Plain get returns null on a miss, so no default status is sent as a cached answer.
        CircleStatus kept = statusArray.get(circleId);
        if (kept != null && callback != null) {
            callback.onResult(kept, true);
        }
        SocialApi.getCircleProperty(ApiConfig.getToken(), new HSAPICallback<CircleStatusResult>() {
            @Override
            public void onRequestSuccess(CircleStatusResult data, int flag, boolean isCache) {
                // Every circle in the reply is written, not only the asked one. Circles absent
                // from the reply keep their earlier entries.
                for (CircleStatus status : data.getCircleStatuses()) {
                    statusArray.put(status.getCircleID(), status);
                }
                if (callback != null) {
                    callback.onResult(getCircleStatus(circleId), false);
                }
            }

            @Override
            public boolean onRequestFail(CircleStatusResult data, int flag) {
                // On failure the callback still gets a non-cache answer, the kept status or status
                // 0, so a caller waiting for the second answer is answered.
                if (callback != null) {
                    callback.onResult(getCircleStatus(circleId), false);
                }
                return true;
            }
        }, HSAPIGetRequest.RequestType.NET_ONLY);
    }

    public void getStatus(long circleId, StatusCallback callback) {
        requestStatus(circleId, callback);
    }

    /** CACHE_ONLY answers with the kept status alone; other types ask the server too. */
    public void getStatus(long circleId, StatusCallback callback, HSAPIGetRequest.RequestType type) {
        // With CACHE_ONLY the answer is flagged as cached even when nothing was kept and status 0
        // is the default.
        if (type == HSAPIGetRequest.RequestType.CACHE_ONLY) {
            callback.onResult(getCircleStatus(circleId), true);
        } else {
            requestStatus(circleId, callback);
        }
    }

    public void checkStatus(long circleId, StatusCallback callback) {
        requestStatus(circleId, callback);
    }
}
