/*
 * Final result of an offline cache task, as reported or broadcast.
 */
package com.quavivik.normandy.app.offline;

public enum OfflineCacheTaskStatus {
    /**
     * 任务成功
     */
    TASK_STATUS_SUCCEED,

    /**
     * 任务失败
     */
    TASK_STATUS_FAILED,

    /**
     * 任务失败（由于网络原因）
     */
    TASK_STATUS_NETWORK_ERROR
}
