/*
 * Builds the exercise endpoints for one subtask of a task and hands each request to the shared
 * RequestExecutor, together with the class the response is parsed into and the caller's callback.
 * Every method follows the same order: read the API host, fill a path template with the task id
 * and subtask id, read the access token, build a GET, form POST or JSON POST request, then execute
 * it. The path templates live in private static fields and are reached only through Companion's
 * private getters. Callers reach the methods through the single Companion instance.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hssubtask.exercise.model.ExerciseResult;
import com.quavivik.hssubtask.exercise.model.ExerciseSubTaskResult;
import com.quavivik.hstask.api.model.TaskResult;

import java.util.Arrays;

import org.apache.http.HttpEntity;

public final class ExerciseAPI {
    
    /**
     * Path for reading a subtask's records; the two %s slots take the task id and then the subtask
     * id, so task "t1" and subtask "s2" give /api/v1/tasks/t1/subtasks/s2/records.
     */
    private static java.lang.String API_V1_EXERCISE = "/api/v1/tasks/%s/subtasks/%s/records";
    
    private static java.lang.String API_V1_SUB_TASKS_DETAIL = "/api/v1/tasks/%s/subtasks/%s";
    
    /**
     * Both post methods write to this one path, one as query parameters and the other as a JSON
     * body.
     */
    private static java.lang.String API_V1_POST_EXERCISE = "/api/v1/tasks/%s/subtasks/%s/recordsv2";
    public static final Companion Companion = new Companion();
    
    public ExerciseAPI() {
        super();
    }
    
    public static final class Companion {
        
        private final java.lang.String getAPI_V1_EXERCISE() {
            return API_V1_EXERCISE;
        }
        
        private final java.lang.String getAPI_V1_POST_EXERCISE() {
            return API_V1_POST_EXERCISE;
        }
        
        private final java.lang.String getAPI_V1_SUB_TASKS_DETAIL() {
            return API_V1_SUB_TASKS_DETAIL;
        }
        
        public final void getExerciseResult(java.lang.String taskId, java.lang.String subTaskId,
        HSAPICallback<ExerciseResult> callback) {
            RequestExecutor executor = RequestExecutor.INSTANCE;
            String host = ApiUtil.getApiHost();
            // The path templates take the task id and the subtask id.
            Object[] args = {taskId, subTaskId, true};
            String path = String.format(getAPI_V1_EXERCISE(), Arrays.copyOf(args, 3));
            String token = ApiUtil.getAccessToken();
            // Both GET methods set the CACHE_AND_NET request type, while the two POST methods set
            // no request type.
            HSAPIGetRequest request = new HSAPIGetRequest(host, path, token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET);
            executor.execute((WebRequest) request, ExerciseResult.class, callback);
        }
        
        public final void postExerciseListeningResult(java.lang.String taskId,
        java.lang.String subTaskId, int version,
        java.lang.String result, long duration,
        java.lang.String score,
        HSAPICallback<TaskResult> callback) {
            RequestExecutor executor = RequestExecutor.INSTANCE;
            String host = ApiUtil.getApiHost();
            Object[] args = {taskId, subTaskId, true};
            String path = String.format(getAPI_V1_POST_EXERCISE(), Arrays.copyOf(args, 3));
            String token = ApiUtil.getAccessToken();
            // Every field is sent as a string-valued query parameter; version and duration are
            // turned into text with String.valueOf, so a duration of 45000 is sent as "45000".
            WebRequest request = new APIPostRequest(host, path, token).addQueryParam("version", (Object) String.valueOf(version))
                    .addQueryParam("results", (Object) result).addQueryParam("duration", (Object) String.valueOf(duration))
                    .addQueryParam("score", (Object) score);
            executor.execute(request, TaskResult.class, callback);
        }
        
        public final void postExerciseResult(android.content.Context context,
        java.lang.String taskId,
        java.lang.String subTaskId,
        java.lang.String result,
        HSAPICallback<TaskResult> callback) {
            RequestExecutor executor = RequestExecutor.INSTANCE;
            String host = ApiUtil.getApiHost();
            Object[] args = {taskId, subTaskId, true};
            String path = String.format(getAPI_V1_POST_EXERCISE(), Arrays.copyOf(args, 3));
            // The result is sent as a JSON body.
            HttpEntity entity = KHttpEntityUtils.INSTANCE.getEntityFromStr(result);
            String token = ApiUtil.getAccessToken();
            executor.execute((WebRequest) new ApiJsonPostRequest(host, path, entity, "application/json", token), TaskResult.class, callback);
        }
        
        public final void getExerciseSubTask(android.content.Context context,
        java.lang.String taskId,
        java.lang.String subTaskId,
        HSAPICallback<ExerciseSubTaskResult> callback) {
            RequestExecutor executor = RequestExecutor.INSTANCE;
            String host = ApiUtil.getApiHost();
            Object[] args = {taskId, subTaskId, true};
            // Uses the same two ids as the records path but without the /records suffix, and the
            // response is parsed into ExerciseSubTaskResult.
            String path = String.format(getAPI_V1_SUB_TASKS_DETAIL(), Arrays.copyOf(args, 3));
            String token = ApiUtil.getAccessToken();
            HSAPIGetRequest request = new HSAPIGetRequest(host, path, token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET);
            executor.execute((WebRequest) request, ExerciseSubTaskResult.class, callback);
        }
        
        /**
         * Private, so the static Companion field stays its only instance.
         */
        private Companion() {
            super();
        }
    }
}
