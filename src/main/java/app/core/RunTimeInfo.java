package app.core;

import android.app.Application;

/**
 * 基础数据接口
 */
public interface RunTimeInfo {

    /**
     * 渠道名称
     *
     * @return 渠道名称
     */
    String getChannelName();


    /**
     * API版本号
     *
     * @return String
     */
    String getApiVersion();

    /**
     * 获取Application实例
     *
     * @return Application 实例
     */
    Application getApplication();

    final class Defaults {

        /**
         * 默认版本号
         *
         * @return String
         */
        public static String defaultApiVersion(RunTimeInfo runTimeInfo) {
            return "1.0";
        }
    }
}
