/*
 * Builds an authenticated GET to the "node" base URL, runs it through RequestExecutor2 and adapts
 * the HSAPICallback answer to a ResultCallback.
 */
package app.core;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hssubtask.slide.model.LessonSlideSubTaskResult;

/**
 * The slide lesson paths: a slide subtask with its pages.
 */
public final class LessonSubtaskAPI {

    /**
     * Example: task t1 and subtask s2 format to /api/v1/tasks/t1/subtasksv2/s2.
     */
    private static final String SUBTASK_DETAIL = "/api/v1/tasks/%s/subtasksv2/%s";

    private LessonSubtaskAPI() {
    }

    public static void getSubTaskDetail(String taskId, String subtaskId, final ResultCallback<LessonSlideSubTaskResult> callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(RequestExecutor2.INSTANCE.getBaseUrl("node"),
                String.format(SUBTASK_DETAIL, taskId, subtaskId), AppContext.getInstance().getAccessToken());
        RequestExecutor2.INSTANCE.execute(request, LessonSlideSubTaskResult.class, new HSAPICallback<LessonSlideSubTaskResult>() {
            @Override
            public void onRequestSuccess(LessonSlideSubTaskResult data, int httpStatus, boolean fromCache) {
                // The executor's fromCache is dropped, and the caller is always told false.
                callback.onSuccess(data, httpStatus, false);
            }

            @Override
            public boolean onRequestFail(LessonSlideSubTaskResult data, int httpStatus) {
                // A missing body becomes an empty result, so onFailed never sees null; its boolean
                // is returned to the executor unchanged.
                return callback.onFailed(data != null ? data : new LessonSlideSubTaskResult(), httpStatus);
            }
        });
    }
}
