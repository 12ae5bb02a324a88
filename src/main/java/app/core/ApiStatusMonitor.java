/*
 * Status codes, plus a callback through which a monitor is told a request's status, keyed by its
 * AbsRequestData. The interface constants and the nested StatusCodes holder carry the same four
 * values, so a status can be compared against either set.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.http.AbsRequestData;

import kotlin.jvm.internal.DefaultConstructorMarker;


public interface ApiStatusMonitor<Data extends AbsRequestData> {
    int STATUS_UNKNOWN_ERROR = -2;
    /**
     * 网络请求异常，断网
     */
    int STATUS_NO_NETWORK = -1;
    /**
     * 当前状态顺畅
     */
    int STATUS_SUCCESS = 0;

    int STATUS_CONNECT_FAILED = -3;

    /**
     * Shared holder built once through the marker constructor; the null argument is ignored and
     * only leads to the private constructor.
     */
    StatusCodes STATUS_CODES = new StatusCodes(null);

    boolean onStatusChanged(@NotNull Data data, int status);

    final class StatusCodes {
        public final static int UNKNOWN_ERROR_CODE = -2;
        public final static int SUCCESS_CODE = 0;
        public final static int NO_NETWORK_CODE = -1;
        public final static int CONNECT_FAILED_CODE = -3;

        private StatusCodes() {
        }

        public StatusCodes(DefaultConstructorMarker marker) {
            this();
        }
    }
}
