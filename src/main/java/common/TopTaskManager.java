/*
 * Pins a task for the current user by sending the top request with the access token and the task
 * id. It then posts the task change event with the "to top" action and the task id, so the home
 * list can move the task. The event goes out as soon as the request is handed to the executor, and
 * not from the request's callback.
 */
package common;

import com.quavivik.hstask.api.model.TaskResult;

import java.util.HashMap;
import java.util.Map;

import app.core.ApiUtil;
import app.core.EventBus2;
import app.core.EventNames;
import app.core.HSAPICallback;
import app.core.MusicPlaybackManager;
import app.core.PathApiRequest;

/**
 * Pins a task on top of the home list: tells the server, which lists the user's pinned task first
 * from then on, and the home list (the task change event, "to top").
 */
public class TopTaskManager {
    /**
     * The %s takes the task id, so task id 42 gives /api/v1/me/tasks/42/top.
     */
    private static final String TOP_TASK = "/api/v1/me/tasks/%s/top";

    public static void top(String taskId) {
        MusicPlaybackManager.INSTANCE.execute(new PathApiRequest(ApiUtil.getBaseUrl(), String.format(TOP_TASK, taskId),
                ApiUtil.getAccessToken()), TaskResult.class, new HSAPICallback<TaskResult>() {
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put(EventNames.Companion.getTaskIdKey(), taskId);
        EventBus2.instance.post(EventNames.Companion.getChangeEvent(), EventNames.Companion.getAction(), params);
    }
}
