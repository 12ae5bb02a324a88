/*
 * Builds and sends authenticated HTTP requests for comments on a subtask: posting top-level
 * comments and replies, deleting, fetching one comment, paging its child comments, listing a
 * subtask's comments, and rating. Each public method fills a path template with the task and
 * subtask ids, plus a comment id where the template needs one. It pairs that path with the base
 * URL from RequestExecutor2 and the current UserSession token, and adds any parameters. It then
 * hands the request, the expected result class and the callback to
 * RequestExecutor2.INSTANCE.execute. The parameter names and templates are static constants, set
 * once in the static block and shared by every method. Results come back only through the
 * callback, and no method returns a value.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.text.TextUtils;

import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;
import com.quavivik.hstaskcomment.api.model.CommentListResult;
import com.quavivik.hstaskcomment.api.model.TaskCommentListResult;
import com.quavivik.hstaskcomment.api.model.TaskCommentResult;

import java.util.ArrayList;

/**
 * 评论API帮助类
 */

public final class TaskCommentApi {

    /**
     * Parameter names and path templates are left unassigned here and set only in the static
     * initializer, so they are all ready once the class has initialized.
     */
    private static final String paramVisibility;

    private static final String paramImageUrl;

    private static final String paramAudioUrl;

    private static final String apiV1CommentAdd;

    private static final String apiV1CommentChildren;

    private static final String paramSecondaryComment;

    private static final String apiV1CommentRemove;

    private static final String paramParentId;

    private static final String stringComma;

    private static final String apiV1CommentDetail;

    private static final String apiV1SubtaskComment;

    private static final String apiV1CommentRate;

    private static final String paramContent;

    private static final String paramCommentId;
    /**
     * The single instance through which callers reach every request method, because the Companion
     * constructor is private.
     */
    public static final Companion Companion = new Companion();

    static {
        // String.format fills the %s placeholders in order: task id, subtask id, then comment id
        // for the templates that have a third slot.
        paramParentId = "parentid";
        paramCommentId = "commentId";
        paramAudioUrl = "audioUrl";
        apiV1CommentChildren = "/api/v1/tasks/%s/subtasks/%s/comments/%s/children";
        // Separator used both to join image URLs and to join an audio path with its duration.
        stringComma = ",";
        apiV1CommentRate = "/api/v1/tasks/%s/subtasks/%s/comments/%s/rate";
        // Its name on the wire is gradeLimit. getTaskComment always sends 10 for it, and
        // getComments sends the caller's value.
        paramSecondaryComment = "gradeLimit";
        apiV1SubtaskComment = "/api/v1/tasks/%s/subtasks/%s/comments";
        apiV1CommentDetail = "/api/v1/tasks/%s/subtasks/%s/comments/%s";
        // This is the same path as the detail template. Only the HTTP method tells them apart:
        // DELETE in remove and GET in getTaskComment.
        apiV1CommentRemove = "/api/v1/tasks/%s/subtasks/%s/comments/%s";
        // This is the same path as the subtask comment list template. Posting uses POST and
        // listing uses GET.
        apiV1CommentAdd = "/api/v1/tasks/%s/subtasks/%s/comments";
        paramVisibility = "visibility";
        paramContent = "contents";
        paramImageUrl = "imageUrl";

    }

    /**
     * 评论API帮助类
     */
    public static final class Companion {

        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        /**
         * 新增一级评论
         *
         * @param taskId            作业id
         * @param subtaskId         课后练习id
         * @param strComment        评论内容
         * @param strAudioPath      音频地址
         * @param nAudioTime        音频时长
         * @param imageArrayList    评论图片
         * @param isCommentSelfView 是否仅自己可见
         * @param callback          结果回调
         */
        public final void postComment(@Nullable String taskId, @Nullable String subtaskId, @Nullable String strComment,
                                               @Nullable String strAudioPath, int nAudioTime, @Nullable ArrayList<String> imageArrayList,
                                               boolean isCommentSelfView, @NotNull HSAPICallback<CommentInfoResult> callback) {
            // Forwards the arguments unchanged to the private implementation, which expects them
            // in a different order. The ids are not checked, so a null id is formatted into the
            // path as the text null.
            publishReallyLevel1Comment(nAudioTime, strAudioPath, callback, strComment, imageArrayList,
                    isCommentSelfView, subtaskId, taskId);
        }

        /**
         * 新增一级评论具体实现
         */
        private final void publishReallyLevel1Comment(int nAudioTime, String strAudioPath, HSAPICallback<CommentInfoResult> callback,
                                                      String strComment, ArrayList<String> imageArrayList, boolean isCommentSelfView,
                                                      String subtaskId, String taskId) {
            //拼接音频内容
            String audioUrlComposite = joinAudioContent(strAudioPath, nAudioTime);
            //拼接图片地址
            String imageUrlComposite = joinImageContent(imageArrayList);

            // The path uses only taskId and subtaskId. The body carries the text, the joined audio
            // value, the visibility boolean and the joined image value. Missing audio or images
            // are sent as empty strings, for example audio "a.mp3" with length 12 becomes
            // "a.mp3,12".
            RequestExecutor2.INSTANCE.execute(new APIPostRequest(getApiUrl(), String.format(apiV1CommentAdd, new Object[]{taskId, subtaskId}), UserSession.getInstance().getToken())
                    .addParam(paramContent, strComment)
                    .addParam(paramAudioUrl, audioUrlComposite)
                    .addParam(paramVisibility, isCommentSelfView)
                    .addParam(paramImageUrl, imageUrlComposite), CommentInfoResult.class, callback);
        }


        /**
         * 新增二级评论
         *
         * @param taskId            作业id
         * @param subtaskId         课后练习id
         * @param commentId         评论id
         * @param parentId          父评论id
         * @param strContent        评论内容
         * @param strAudioPath      音频地址
         * @param nAudioTime        音频时长
         * @param imageArrayList    评论图片
         * @param isCommentSelfView 是否仅自己可见
         * @param callback          结果回调
         */
        public final void postReply(@Nullable String taskId, @Nullable String subtaskId, @Nullable String commentId, @Nullable String parentId, @NotNull String strContent, @Nullable String strAudioPath, int nAudioTime, @Nullable ArrayList<String> imageArrayList, boolean isCommentSelfView, @NotNull HSAPICallback<CommentInfoResult> callback) {
            // Forwards to the reply implementation, reordering the arguments to match its
            // signature.
            publishReallyLevel2Comment(nAudioTime, strAudioPath, callback, commentId, strContent, imageArrayList, isCommentSelfView, parentId, subtaskId, taskId);
        }

        /**
         * 新增二级评论具体实现
         */
        private final void publishReallyLevel2Comment(int nAudioTime, String strAudioPath, HSAPICallback<CommentInfoResult> callback, String commentId, String strContent, ArrayList<String> imageArrayList, boolean isCommentSelfView, String parentId, String subtaskId, String taskId) {
            //拼接音频内容
            String audioUrlComposite = joinAudioContent(strAudioPath, nAudioTime);
            //拼接图片地址
            String imageUrlComposite = joinImageContent(imageArrayList);
            // Replies post to the same endpoint as top-level comments. The extra parentid and
            // commentId parameters are what set them apart.
            RequestExecutor2.INSTANCE.execute(new APIPostRequest(getApiUrl(), String.format(apiV1CommentAdd, new Object[]{taskId, subtaskId}), UserSession.getInstance().getToken())
                    .addParam(paramParentId, parentId)
                    .addParam(paramCommentId, commentId)
                    .addParam(paramContent, strContent)
                    .addParam(paramAudioUrl, audioUrlComposite)
                    .addParam(paramVisibility, isCommentSelfView)
                    .addParam(paramImageUrl, imageUrlComposite), CommentInfoResult.class, callback);
        }

        /**
         * 以逗号拼接图片地址，列表为空时返回空串
         */
        private final String joinImageContent(ArrayList<String> imageArrayList) {
            // A null list and an empty list both give an empty string, so callers can pass either
            // when there are no images.
            if (imageArrayList == null) {
                return "";
            } else if (imageArrayList.size() == 0) {
                return "";
            } else {
                // Joins in list order, for example ["a.png", "b.png"] becomes "a.png,b.png". A
                // single image has no comma.
                return TextUtils.join(stringComma, imageArrayList);
            }
        }

        /**
         * 以逗号拼接音频地址与时长，地址为空时返回空串
         */
        private final String joinAudioContent(String strAudioPath, int nAudioTime) {
            // TextUtils.isEmpty is true for both null and "". In that case the duration is dropped
            // entirely. Otherwise the path and duration are joined, for example "/x.aac" with 15
            // becomes "/x.aac,15".
            return TextUtils.isEmpty((CharSequence) strAudioPath) ? "" : strAudioPath + stringComma + String.valueOf(nAudioTime);
        }

        /**
         * 移除评论
         *
         * @param taskId    作业id
         * @param subtaskId 课后练习id
         * @param commentId 评论id
         * @param callback  结果回调
         */
        public final void remove(@Nullable String taskId, @Nullable String subtaskId, @Nullable String commentId, @NotNull HSAPICallback<BooleanRequestData> callback) {
            // Sends a DELETE with no parameters to the comment's path. The outcome is parsed as
            // BooleanRequestData and given to the callback.
            RequestExecutor2.INSTANCE.execute((WebRequest) new DeleteRequest(getApiUrl(), String.format(apiV1CommentRemove, new Object[]{taskId, subtaskId, commentId}), UserSession.getInstance().getToken()), BooleanRequestData.class, callback);
        }

        /**
         * 获取评论详细信息
         *
         * @param taskId    作业id
         * @param subtaskId 课后练习id
         * @param commentId 评论id
         * @param callback  结果回调
         */
        public final void getTaskComment(@Nullable String taskId, @Nullable String subtaskId, @Nullable String commentId, @NotNull HSAPICallback<TaskCommentResult> callback) {
            // The gradeLimit sent here is fixed at 10, and callers cannot change it through this
            // method.
            RequestExecutor2.INSTANCE.execute((WebRequest) new HSAPIGetRequest(getApiUrl(), String.format(apiV1CommentDetail, new Object[]{taskId, subtaskId, commentId}), UserSession.getInstance().getToken())
                    .addParam(paramSecondaryComment, (Object) 10), TaskCommentResult.class, callback);
        }

        /**
         * 获取某一条评论的二级评论
         *
         * @param taskId    作业id
         * @param subtaskId 课后练习id
         * @param commentId 评论id
         * @param offset    偏移量
         * @param pageSize  每页大小
         * @param callback  结果回调
         */
        public final void getCommentList(@NotNull String taskId, @NotNull String subtaskId, @NotNull String commentId, int offset, int pageSize, @NotNull HSAPICallback<CommentListResult> callback) {
            // The paging keys come from PageParams, so they match the names getComments uses.
            // Offset and page size are passed as given, without range checks.
            RequestExecutor2.INSTANCE.execute((WebRequest) new HSAPIGetRequest(getApiUrl(), String.format(apiV1CommentChildren, new Object[]{taskId, subtaskId, commentId}), UserSession.getInstance().getToken())
                    .addParam(PageParams.Companion.getPARAM_OFFSET(), (Object) offset)
                    .addParam(PageParams.Companion.getPARAM_PAGE_SIZE(), (Object) pageSize), CommentListResult.class, callback);
        }

        /**
         * @return base API地址
         */
        private final String getApiUrl() {
            // The base URL is looked up under the key "node".
            String baseUrl = RequestExecutor2.INSTANCE.getBaseUrl("node");
            // A missing base URL becomes an empty string, so the request is built with the path
            // alone rather than with null.
            return baseUrl != null ? baseUrl : "";
        }

        /**
         * 获取当前作业的评论列表
         *
         * @param taskId      作业id
         * @param subtaskId   课后练习id
         * @param offset      偏移量
         * @param pageSize    每页内容数
         * @param gradeLimit  二级评论数量
         * @param orderType   排序方式
         * @param requestType 请求方式
         * @param callback    结果回调
         */
        public final void getComments(@NotNull String taskId, @NotNull String subtaskId, int offset, int pageSize, int gradeLimit, int orderType, @NotNull HSAPIGetRequest.RequestType requestType, @NotNull HSAPICallback<TaskCommentListResult> callback) {
            // The caller's request type is set first, and the same request object is returned so
            // the parameters can be chained. Offset, page size, gradeLimit and order type are sent
            // exactly as passed in.
            RequestExecutor2.INSTANCE.execute((WebRequest) new HSAPIGetRequest(getApiUrl(), String.format(apiV1SubtaskComment, new Object[]{taskId, subtaskId}), UserSession.getInstance().getToken())
                    .setRequestType(requestType)
                    .addParam(PageParams.Companion.getPARAM_OFFSET(), (Object) offset)
                    .addParam(PageParams.Companion.getPARAM_PAGE_SIZE(), (Object) pageSize)
                    .addParam(paramSecondaryComment, (Object) gradeLimit)
                    .addParam(PageParams.Companion.getPARAM_ORDER(), (Object) orderType), TaskCommentListResult.class, callback);
        }

        /**
         * 点赞评论
         *
         * @param taskId    作业id
         * @param subtaskId 课后练习id
         * @param commentId 评论id
         * @param callback  结果回调
         */
        public final void like(@Nullable String taskId, @Nullable String subtaskId, @Nullable String commentId, @NotNull HSAPICallback<BooleanRequestData> callback) {
            // Rating is a bare POST to the comment's rate path, with no parameters. Its result is
            // parsed as BooleanRequestData.
            RequestExecutor2.INSTANCE.execute((WebRequest) new APIPostRequest(getApiUrl(), String.format(apiV1CommentRate, new Object[]{taskId, subtaskId, commentId}), UserSession.getInstance().getToken()), BooleanRequestData.class, callback);
        }
    }
}
