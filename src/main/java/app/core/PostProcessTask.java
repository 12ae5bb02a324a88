/*
 * Runnable that applies the display options' post-processor to a bitmap that is already loaded,
 * then hands the result to a display task.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.utils.L;

/**
 * 显示前对图片做后处理
 */
final class PostProcessTask implements Runnable {

    private static final String FORMAT_POST_PROCESS = "PostProcess image before displaying [%s]";

    private final LoaderEngine engine;
    private final LoadingInfo displayInfo;
    private final Handler handler;
    private final Bitmap bitmap;

    public PostProcessTask(LoaderEngine engine, Bitmap bitmap, LoadingInfo imageLoadingInfo, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.displayInfo = imageLoadingInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        L.d(FORMAT_POST_PROCESS, displayInfo.cacheKey);

        // The post-processor runs on whichever thread executes this runnable, before any display
        // work starts.
        Bitmap processedBitmap = displayInfo.options.getPostProcessor().process(bitmap);
        // The processed bitmap is tagged as loaded from the memory cache; runTask then receives
        // the sync-loading flag and the handler and decides how the task runs.
        DisplayTask loadAndDisplayImageTask = new DisplayTask(processedBitmap, displayInfo, engine,
                LoadedFrom.MEMORY_CACHE);
        LoadAndDisplayImageTask.runTask(loadAndDisplayImageTask, displayInfo.options.isSyncLoading(), handler, engine);
    }
}
