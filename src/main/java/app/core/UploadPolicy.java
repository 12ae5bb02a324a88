/*
 * Holds one of four upload modes, off by default, and derives from it three things: what
 * applyPolicy blanks out or replaces in the upload data, the upload interval, and the send delay.
 * setMode accepts only codes 0 through 3. In the active modes, list fields of the bn data are set
 * to null, and mode 2 also puts in a single record from buildRecord.
 */
package app.core;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import u.aly.bl;
import u.aly.bn;

/**
 * 上传策略
 */
public class UploadPolicy {

    /**
     * 关闭策略，不向服务端发送日志信息
     */
    private static final int MODE_OFF = 0;

    /**
     * short模式
     */
    private static final int MODE_SHORT = 1;

    /**
     * medium模式
     */
    private static final int MODE_MEDIUM = 2;

    /**
     * long模式
     */
    private static final int MODE_LONG = 3;

    /**
     * 当前策略,默认为不开启策略
     */
    private int mode = MODE_OFF;

    /**
     * 4小时毫秒数
     */
    private static final long INTERVAL_4H_MS = 4 * 3600 * 1000;

    /**
     * 8小时毫秒数
     */
    private static final long INTERVAL_8H_MS = 8 * 3600 * 1000;

    /**
     * 24小时毫秒数
     */
    private static final long INTERVAL_DAY_MS = 24 * 3600 * 1000;

    /**
     * 记录的有效期长度
     */
    private final long timeoutMs = 60 * 1000L;

    /**
     * 按当前策略处理上传数据
     */
    public bn applyPolicy(Context context, bn data) {

        // A null payload comes back as null in every mode.
        if (data == null) {
            return null;
        }

        // Mode 1 passes null to a only; mode 2 sets b to a one-element list and passes null to a;
        // mode 3 passes null to both; mode 0 returns the data unchanged.
        if (mode == MODE_SHORT) {// short模式,去除body部分
            data.a((List) null);
        } else if (mode == MODE_MEDIUM) {// medium模式,发头部信息,去除body部分
            List<bl> headList = Arrays.asList(buildRecord(context));
            data.b(headList);
            data.a((List) null);
        } else if (mode == MODE_LONG) {// long模式,去除头部与body部分
            data.b((List) null);
            data.a((List) null);
        }
        return data;
    }

    /**
     * Builds a record from the device identity and the current time; e.g. at now = 1,000,000 ms it
     * passes 1,000,000 to a, 1,060,000 (now plus the 60,000 ms timeoutMs) to b, and 60,000 to c.
     */
    public bl buildRecord(Context context) {
        String devIdentity = DeviceUtils.getDeviceIdentity(context);
        long now = System.currentTimeMillis();

        bl preHeader = new bl();
        preHeader.a(devIdentity);
        preHeader.a(now);
        preHeader.b(now + timeoutMs);
        preHeader.c(timeoutMs);

        return preHeader;
    }

    /**
     * 上传间隔
     */
    public long getIntervalMillis() {
        // Intervals are 14,400,000 ms for mode 1, 28,800,000 for mode 2, 86,400,000 for mode 3 and
        // 0 when off; each constant fits in int arithmetic before it is widened to long.
        switch (mode) {
            case MODE_SHORT:
                return INTERVAL_4H_MS;
            case MODE_MEDIUM:
                return INTERVAL_8H_MS;
            case MODE_LONG:
                return INTERVAL_DAY_MS;
            default:
                return 0L;
        }
    }

    /**
     * 发送消息延迟时间
     */
    public long getDelayMillis() {
        // Any active mode delays sending by a fixed 300,000 ms (5 minutes); off means no delay.
        if (mode == MODE_OFF) {
            return 0L;
        }

        return 5 * 60 * 1000L;
    }

    /**
     * 设置配置
     */
    public void setMode(int code) {
        // Codes outside 0 to 3 are ignored and the current mode stays.
        if (code >= 0 && code <= 3) {
            this.mode = code;
        }
    }

    /**
     * 是否可用
     */
    public boolean isEnabled() {
        return mode != MODE_OFF;
    }
}
