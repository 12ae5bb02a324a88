package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.download.DownloadItem;


/**
 * 下载器状态更新回调
 */
public interface DownloadListener2 {
    /**
     * 下载状态被改变的回调方法
     *
     * @param item DownloadItem 下载项的数据封装对象
     */
    void onDownloadItemStatusChanged(@NotNull DownloadItem item);

    /**
     * 下载进度改变的回调方法
     *
     * @param item          DownloadItem 下载项的数据封装对象
     * @param downloadSpeed 下载速度
     */
    void onDownloadingProgressChanged(@NotNull DownloadItem item, float downloadSpeed);
}
