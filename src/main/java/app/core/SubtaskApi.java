/*
 * Keeps relative endpoint templates for tasks, subtasks, playlists and favorites and exposes them
 * through static getters. A single Companion instance sends the requests. Each Companion method
 * fills a template with String.format and pairs it with the values of ApiUtil.getBaseUrl() and
 * ApiUtil.getAccessToken(). It then passes the request, the result class to parse into and the
 * callback to MusicPlaybackManager.INSTANCE.execute. Every method returns void, so results arrive
 * only through the callbacks.
 */
package app.core;

import android.support.annotation.NonNull;
import org.jetbrains.annotations.Nullable;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult;
import com.quavivik.hssubtask.model.FavSubTaskList;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult;
import com.quavivik.hstask.api.model.TaskResult;

/**
 * 子任务相关接口的请求路径及请求入口
 */
public final class SubtaskApi
{
    /**
     * Templates with two %s slots take the task ID first and then the section or subtask ID. For
     * example, task "t1" and section "s2" give /api/v1/tasks/t1/sections/s2/playlist.
     */
    private static String taskSectionPlayListPath = "/api/v1/tasks/%s/sections/%s/playlist";
    private static String taskSectionPlayListV2Path = "/api/v1/tasks/%s/sections/%s/playlistv2";
    /**
     * These two and favoritesPath have no slots and are sent as written.
     */
    private static String favoritePlayListPath = "/api/v1/me/playlist";
    private static String favoritePlayListV2Path = "/api/v1/me/playlistv2";
    /**
     * String.format writes a null ID as the text null, so completeSubTask(null, "7", cb) requests
     * /api/v1/tasks/null/subtasks/7/completev2.
     */
    private static String completeSubTaskV2Path = "/api/v1/tasks/%s/subtasks/%s/completev2";
    private static String subTaskDetailPath = "/api/v1/tasks/%s/subtasks/%s";
    private static String markSubTaskPath = "/api/v1/tasks/%s/subtasks/%s/mark";
    private static String favoriteSubTaskPath = "/api/v1/tasks/%s/subtasks/%s/favorite";
    private static String unfavoriteSubTaskPath = "/api/v1/tasks/%s/subtasks/%s/unfavorite";
    private static String favoritesPath = "/api/v1/me/favorites";

    /**
     * 获取课文收藏列表
     */
    public static final String getFavoritesPath()
    {
        // Each getter returns the raw template with any %s slots still unfilled.
        return favoritesPath;
    }

    /**
     * 收藏课文取消收藏
     */
    public static final String getUnfavoriteSubTaskPath()
    {
        return unfavoriteSubTaskPath;
    }

    /**
     * 完成阅读请求路径
     */
    public static final String getMarkSubTaskPath()
    {
        return markSubTaskPath;
    }

    /**
     * 获取分节播放列表的请求路径
     */
    public static final String getTaskSectionPlayListPath()
    {
        return SubtaskApi.taskSectionPlayListPath;
    }

    /**
     * 获取收藏播放列表的请求路径
     */
    public static final String getFavoritePlayListPath()
    {
        return SubtaskApi.favoritePlayListPath;
    }

    /**
     * 获取分节播放列表V2版本的请求路径
     *
     * @return 请求路径
     */
    public static final String getTaskSectionPlayListV2Path()
    {
        return taskSectionPlayListV2Path;
    }

    /**
     * Template without slots, sent as is by the Companion's getFavoritePlayList.
     */
    public static final String getFavoritePlayListV2Path()
    {
        return favoritePlayListV2Path;
    }

    /**
     * 获取任务的完成请求路径
     */
    public static final String getCompleteSubTaskV2Path()
    {
        return completeSubTaskV2Path;
    }

    /**
     * 获取任务详情的请求路径
     */
    public static final String getSubTaskDetailPath()
    {
        return subTaskDetailPath;
    }

    /**
     * 获取任务收藏的请求路径
     */
    public static final String getFavoriteSubTaskPath()
    {
        return favoriteSubTaskPath;
    }

    /**
     * 工具类
     */
    public static final class Companion
    {
        /**
         * The Companion field at the end of SubtaskApi holds the instance created in this class.
         */
        Companion()
        {
        }

        /**
         * Private forwarders to the outer getters; every request method below builds its path
         * through one of these.
         */
        private String getTaskSectionPlayListPath()
        {
            return SubtaskApi.getTaskSectionPlayListPath();
        }

        private String getTaskSectionPlayListV2Path()
        {
            return SubtaskApi.getTaskSectionPlayListV2Path();
        }

        private String getFavoritePlayListPath()
        {
            return SubtaskApi.getFavoritePlayListPath();
        }

        private String getFavoritePlayListV2Path()
        {
            return SubtaskApi.getFavoritePlayListV2Path();
        }

        private String getCompleteSubTaskV2Path()
        {
            return SubtaskApi.getCompleteSubTaskV2Path();
        }

        private String getSubTaskDetailPath()
        {
            return SubtaskApi.getSubTaskDetailPath();
        }

        private String getMarkSubTaskPath()
        {
            return SubtaskApi.getMarkSubTaskPath();
        }

        private String getFavoriteSubTaskPath()
        {
            return SubtaskApi.getFavoriteSubTaskPath();
        }

        private String getUnfavoriteSubTaskPath()
        {
            return SubtaskApi.getUnfavoriteSubTaskPath();
        }

        private String getFavoritesPath()
        {
            return SubtaskApi.getFavoritesPath();
        }

        /**
         * 完成任务
         */
        public void completeSubTask(@Nullable String taskId, @Nullable String subTaskId, @NonNull HSAPICallback<TaskResult> callback)
        {
            // Sends the filled completev2 path as a PathApiRequest and expects the reply parsed as
            // TaskResult. Both IDs may be null.
            MusicPlaybackManager.INSTANCE.execute(new PathApiRequest(ApiUtil.getBaseUrl(), String.format(getCompleteSubTaskV2Path(), taskId, subTaskId), ApiUtil.getAccessToken()), TaskResult.class, callback);
        }


        /**
         * 获取任务详情
         */
        public void getNewsSubTask(@Nullable String taskId, @Nullable String subTaskId, @NonNull final HSAPICallback<NewsSubTaskDetailResult> callback)
        {
            // The only request here given CACHE_AND_NET as its request type; the others keep
            // whatever default their request class has.
            HSAPIGetRequest request = new HSAPIGetRequest(ApiUtil.getBaseUrl(), String.format(getSubTaskDetailPath(), taskId, subTaskId), ApiUtil.getAccessToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET);

            MusicPlaybackManager.INSTANCE.execute(request, NewsSubTaskDetailResult.class, callback);
        }

        /**
         * 收藏课文
         */
        public void favSubTask(@Nullable String taskId, @Nullable String subTaskId, @NonNull final HSAPICallback<BooleanRequestData> callback)
        {
            // Favoriting and unfavoriting differ only in their template, and both expect a
            // BooleanRequestData reply.
            MusicPlaybackManager.INSTANCE.execute(new PathApiRequest(ApiUtil.getBaseUrl(), String.format(getFavoriteSubTaskPath(), taskId, subTaskId), ApiUtil.getAccessToken()), BooleanRequestData.class, callback);
        }

        /**
         * 取消收藏课文
         */
        public void unfavSubTask(@Nullable String taskId, @Nullable String subTaskId, @NonNull final HSAPICallback<BooleanRequestData> callback)
        {
            MusicPlaybackManager.INSTANCE.execute(new PathApiRequest(ApiUtil.getBaseUrl(), String.format(getUnfavoriteSubTaskPath(), taskId, subTaskId), ApiUtil.getAccessToken()), BooleanRequestData.class, callback);
        }

        /**
         * 获取任务收藏列表
         */
        public void getFavSubTasks(int startIndex, int pageSize, @NonNull final HSAPICallback<FavSubTaskList> callback)
        {
            // Paging is sent as two parameters whose names come from PageParams.INSTANCE. For
            // example, startIndex 20 and pageSize 10 request the third page of ten.
            WebRequest getRequest = new HSAPIGetRequest(ApiUtil.getBaseUrl(), getFavoritesPath(), ApiUtil.getAccessToken())
                    .addParam(PageParams.INSTANCE.getParamOffset(), startIndex).addParam(PageParams.INSTANCE.getParamPageSize(), pageSize);

            MusicPlaybackManager.INSTANCE.execute(getRequest, FavSubTaskList.class, callback);
        }

        /**
         * 完成阅读
         */
        public void readingSubtask(@Nullable String taskId, @Nullable String subTaskId, @NonNull HSAPICallback<BaseRequestData> callback)
        {
            // Marks the subtask through the mark template and expects a BaseRequestData reply.
            MusicPlaybackManager.INSTANCE.execute(new PathApiRequest(ApiUtil.getBaseUrl(), String.format(getMarkSubTaskPath(), taskId, subTaskId), ApiUtil.getAccessToken()), BaseRequestData.class, callback);
        }

        /**
         * 获取某次任务的分节播放列表
         */
        public void getPlayList(@NonNull String taskId, @NonNull String sectionId, @NonNull HSAPICallback<ListeningPlayListResult> callback)
        {
            // Uses the playlistv2 template, not the older playlist one, with the section ID in the
            // second slot.
            MusicPlaybackManager.INSTANCE.execute(new HSAPIGetRequest(ApiUtil.getBaseUrl(), String.format(getTaskSectionPlayListV2Path(), taskId, sectionId), ApiUtil.getAccessToken()), ListeningPlayListResult.class, callback);
        }

        /**
         * 获取收藏播放列表（V2 接口）
         */
        public void getFavoritePlayList(@NonNull HSAPICallback<ListeningPlayListResult> callback)
        {
            // Takes no IDs, so the playlistv2 favorites path is sent unchanged.
            MusicPlaybackManager.INSTANCE.execute(new HSAPIGetRequest(ApiUtil.getBaseUrl(), getFavoritePlayListV2Path(), ApiUtil.getAccessToken()), ListeningPlayListResult.class, callback);
        }
    }

    /**
     * Shared instance through which callers reach the request methods, for example
     * SubtaskApi.Companion.getPlayList(...).
     */
    public static final Companion Companion = new Companion();
}
