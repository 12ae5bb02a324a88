package app.core;

import org.jetbrains.annotations.NotNull;
import app.core.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsrating.model.RatingAllTagsResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.hstask.api.model.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.TaskPaidFilterResult;
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult;
import com.quavivik.hstask.lesson.card.model.LessonCardResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hstask/lesson/LessonAPI;", "", "()V", "Companion", "hstask_release"}, k = 1, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", bv = {1, 0, 1})
public final class LessonAPI
{
  @NotNull
  public static final String getPARAM_COMMENT()
  {
    return PARAM_COMMENT;
  }
  @NotNull
  public static final String getPARAM_EXPAND()
  {
    return PARAM_EXPAND;
  }
  @NotNull
  public static final String getLESSON_RATINGS_URL_V2()
  {
    return LESSON_RATINGS_URL_V2;
  }
  @NotNull
  public static final String getLESSON_RATINGS_REPLY_V2()
  {
    return LESSON_RATINGS_REPLY_V2;
  }
  @NotNull
  public static final String getAPI_V1_COMMENT_SUMMARY()
  {
    return API_V1_COMMENT_SUMMARY;
  }
  @NotNull
  public static final String getLESSON_TASK_RATINGS_URL()
  {
    return LESSON_TASK_RATINGS_URL;
  }
  @NotNull
  public static final String getPARAM_RATING_TAGS()
  {
    return PARAM_RATING_TAGS;
  }
  @NotNull
  public static final String getLESSON_RATINGS_ITEM_DETAIL_URL()
  {
    return LESSON_RATINGS_ITEM_DETAIL_URL;
  }
  @NotNull
  public static final String getLESSON_CARD_IN_SECTION_URL()
  {
    return LESSON_CARD_IN_SECTION_URL;
  }
  @NotNull
  public static final String getPARAM_REPLY()
  {
    return PARAM_REPLY;
  }
  @NotNull
  public static final String getPARAM_REPLY_TO()
  {
    return PARAM_REPLY_TO;
  }
  @NotNull
  public static final String getLESSON_SLIDE_PAGES()
  {
    return LESSON_SLIDE_PAGES;
  }
  @NotNull
  public static final String getAPI_V1_SUBTASK_LASTEST()
  {
    return API_V1_SUBTASK_LASTEST;
  }
  @NotNull
  public static final String getPARAM_STAR()
  {
    return PARAM_STAR;
  }
  @NotNull
  public static final String getAPI_V1_FILTER_TASKS()
  {
    return API_V1_FILTER_TASKS;
  }
  @NotNull
  public static final String getAPI_V1_RATING_TAGS()
  {
    return API_V1_RATING_TAGS;
  }
  @Metadata(mv = {1, 1, 6}, d1 = "\0l\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b!\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u0007\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J:\u0010%\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\u0006\u0010(\u001a\u00020\u00042\u0006\u0010)\u001a\u00020*2\f\u0010+\u001a\b\u0012\u0004\u0012\u00020-0,2\f\u0010.\u001a\b\u0012\u0004\u0012\u0002000/J,\u00101\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\u0006\u00102\u001a\u00020\u00042\u0006\u00103\u001a\u00020\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u0002000/J\u0006\u00104\u001a\u00020\u0004J\u001e\u00105\u001a\u00020&2\b\u00106\u001a\u0004\u0018\u00010\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u0002070/J$\u00108\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\u0006\u00109\u001a\u00020\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u00020:0/J\u001c\u0010;\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u0002000/J,\u0010<\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\u0006\u0010=\u001a\u00020>2\u0006\u0010?\u001a\u00020>2\f\u0010.\u001a\b\u0012\u0004\u0012\u00020@0/J2\u0010A\u001a\u00020&2\b\u00106\u001a\u0004\u0018\u00010\u00042\b\u0010B\u001a\u0004\u0018\u00010\u00042\b\u0010C\u001a\u0004\u0018\u00010\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u00020D0/J\u0006\u0010E\u001a\u00020\u0004J\u0006\u0010F\u001a\u00020\u0004J$\u0010G\u001a\u00020&2\u0006\u0010H\u001a\u00020\u00042\u0006\u0010I\u001a\u00020\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u0002000/J(\u0010J\u001a\u00020&2\b\u0010'\u001a\u0004\u0018\u00010\u00042\b\u0010K\u001a\u0004\u0018\u00010\u00042\f\u0010.\u001a\b\u0012\u0004\u0012\u00020L0/J$\u0010M\u001a\u00020&2\u0006\u0010'\u001a\u00020\u00042\u0006\u0010N\u001a\u00020>2\f\u0010.\u001a\b\u0012\u0004\u0012\u00020O0/R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0014\u0010\u0013\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0014\u0010\u0015\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0014\u0010\u0017\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u0014\u0010\u0019\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006R\u0014\u0010\u001f\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0006R\u0014\u0010!\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0006R\u0014\u0010#\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0006\u00a8\u0006P", d2 = {"Lcom/quavivik/hstask/lesson/LessonAPI$Companion;", "", "()V", "API_V1_COMMENT_SUMMARY", "", "getAPI_V1_COMMENT_SUMMARY", "()Ljava/lang/String;", "API_V1_FILTER_TASKS", "getAPI_V1_FILTER_TASKS", "API_V1_RATING_TAGS", "getAPI_V1_RATING_TAGS", "API_V1_SUBTASK_LASTEST", "getAPI_V1_SUBTASK_LASTEST", "LESSON_CARD_IN_SECTION_URL", "getLESSON_CARD_IN_SECTION_URL", "LESSON_RATINGS_ITEM_DETAIL_URL", "getLESSON_RATINGS_ITEM_DETAIL_URL", "LESSON_RATINGS_REPLY_V2", "getLESSON_RATINGS_REPLY_V2", "LESSON_RATINGS_URL_V2", "getLESSON_RATINGS_URL_V2", "LESSON_SLIDE_PAGES", "getLESSON_SLIDE_PAGES", "LESSON_TASK_RATINGS_URL", "getLESSON_TASK_RATINGS_URL", "PARAM_COMMENT", "getPARAM_COMMENT", "PARAM_EXPAND", "getPARAM_EXPAND", "PARAM_RATING_TAGS", "getPARAM_RATING_TAGS", "PARAM_REPLY", "getPARAM_REPLY", "PARAM_REPLY_TO", "getPARAM_REPLY_TO", "PARAM_STAR", "getPARAM_STAR", "createOrUpdateRating", "", "taskID", "comment", "star", "", "tags", "", "Lcom/quavivik/hsrating/model/RatingTag;", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "Lcom/quavivik/hsrating/model/RatingUpdateResult;", "createOrUpdateRatingReply", "reply", "to", "getDefaultNodeUrl", "getLatestLessonCard", "taskId", "Lcom/quavivik/hstask/lesson/card/model/LatestSubtaskResult;", "getLessonCard", "sectionID", "Lcom/quavivik/hstask/lesson/card/model/LessonCardResult;", "getLessonRating", "getLessonRatings", "offset", "", "pageSize", "Lcom/quavivik/hsrating/model/RatingsResult;", "getPaidFilterTasks", "filter", "subtaskIds", "Lcom/quavivik/hstask/api/model/TaskPaidFilterResult;", "getPayReturnURL", "getPayURL", "getRatingItemDetail", "contentID", "creator", "getSubTaskSummery", "subtaskID", "Lcom/quavivik/hstask/api/model/SubTaskSummeryResult;", "getTaskRatingTags", "expand", "Lcom/quavivik/hsrating/model/RatingAllTagsResult;", "hstask_release"}, bv = {1, 0, 1}, k = 1)
  public static final class Companion
  {
    private final String getLessonCardInSectionUrl()
    {
      return LessonAPI.getLESSON_CARD_IN_SECTION_URL();
    }
    private final String getLessonTaskRatingsUrl()
    {
      return LessonAPI.getLESSON_TASK_RATINGS_URL();
    }
    private final String getLessonRatingsReplyV2Url()
    {
      return LessonAPI.getLESSON_RATINGS_REPLY_V2();
    }
    private final String getLessonRatingsItemDetailUrl()
    {
      return LessonAPI.getLESSON_RATINGS_ITEM_DETAIL_URL();
    }
    private final String getLessonSlidePages()
    {
      return LessonAPI.getLESSON_SLIDE_PAGES();
    }
    private final String getApiV1RatingTags()
    {
      return LessonAPI.getAPI_V1_RATING_TAGS();
    }
    private final String getLessonRatingsUrlV2()
    {
      return LessonAPI.getLESSON_RATINGS_URL_V2();
    }
    private final String getParamComment()
    {
      return LessonAPI.getPARAM_COMMENT();
    }
    private final String getParamStar()
    {
      return LessonAPI.getPARAM_STAR();
    }
    private final String getParamExpand()
    {
      return LessonAPI.getPARAM_EXPAND();
    }
    private final String getParamRatingTags()
    {
      return LessonAPI.getPARAM_RATING_TAGS();
    }
    private final String getParamReply()
    {
      return LessonAPI.getPARAM_REPLY();
    }
    private final String getParamReplyTo()
    {
      return LessonAPI.getPARAM_REPLY_TO();
    }
    private final String getApiV1SubtaskLatest()
    {
      return LessonAPI.getAPI_V1_SUBTASK_LASTEST();
    }
    private final String getApiV1CommentSummary()
    {
      return LessonAPI.getAPI_V1_COMMENT_SUMMARY();
    }
    private final String getApiV1FilterTasks()
    {
      return LessonAPI.getAPI_V1_FILTER_TASKS();
    }
    public final void getLessonCard(@NotNull String taskID, @NotNull String sectionID, @NotNull HSAPICallback<LessonCardResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(sectionID, "sectionID");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getLessonCardInSectionUrl(), Arrays.copyOf(new Object[]{taskID, sectionID}, 2)), AccountManager3.INSTANCE.getToken()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), LessonCardResult.class, callback);
    }
    public final void getLessonRatings(@NotNull String taskID, int offset, int pageSize, @NotNull HSAPICallback<RatingsResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getLessonTaskRatingsUrl(), Arrays.copyOf(new Object[]{taskID}, 1)), AccountManager3.INSTANCE.getToken()).setRequestType(offset == 0 ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY).addParam(PageParams.Companion.getParamOffset(), Integer.valueOf(offset)).addParam(PageParams.Companion.getParamPageSize(), Integer.valueOf(pageSize)), RatingsResult.class, callback);
    }
    public final void getRatingItemDetail(@NotNull String contentID, @NotNull String creator, @NotNull HSAPICallback<RatingUpdateResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(contentID, "contentID");
      Intrinsics.checkParameterIsNotNull(creator, "creator");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getLessonRatingsUrlV2(), Arrays.copyOf(new Object[]{((contentID + ",") + creator)}, 1)), AccountManager3.INSTANCE.getToken()), RatingUpdateResult.class, callback);
    }
    public final void getLessonRating(@NotNull String taskID, @NotNull HSAPICallback<RatingUpdateResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getLessonRatingsItemDetailUrl(), Arrays.copyOf(new Object[]{taskID}, 1)), AccountManager3.INSTANCE.getToken()), RatingUpdateResult.class, callback);
    }
    public final void getTaskRatingTags(@NotNull String taskID, int expand, @NotNull HSAPICallback<RatingAllTagsResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getApiV1RatingTags(), Arrays.copyOf(new Object[]{taskID}, 1)), AccountManager3.INSTANCE.getToken()).addParam(this.getParamExpand(), Integer.valueOf(expand)), RatingAllTagsResult.class, callback);
    }
    public final void createOrUpdateRating(@NotNull String taskID, @NotNull String comment, float star, @NotNull List<? extends RatingTag> tags, @NotNull HSAPICallback<RatingUpdateResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(comment, "comment");
      Intrinsics.checkParameterIsNotNull(tags, "tags");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      try
      {
        // the request body carries only the ids of the selected tags
        List<Object> tagIds = new ArrayList<>(tags.size());
        for (RatingTag tag : tags)
        {
          tagIds.add(tag.getId());
        }
        RatingManager.INSTANCE.execute(new ApiJsonPostRequest(this.getDefaultNodeUrl(), String.format(this.getLessonTaskRatingsUrl(), Arrays.copyOf(new Object[]{taskID}, 1)), new KHttpEntityUtils.KHttpEntity().addItem(this.getParamComment(), comment).addItem(this.getParamStar(), star).addItem(this.getParamRatingTags(), tagIds)
          .createBody(), "application/json", AccountManager3.getSession().getToken()), RatingUpdateResult.class, callback);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    public final void createOrUpdateRatingReply(@NotNull String taskID, @NotNull String reply, @NotNull String to, @NotNull HSAPICallback<RatingUpdateResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(taskID, "taskID");
      Intrinsics.checkParameterIsNotNull(reply, "reply");
      Intrinsics.checkParameterIsNotNull(to, "to");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new APIPostRequest(this.getDefaultNodeUrl(), String.format(this.getLessonRatingsReplyV2Url(), Arrays.copyOf(new Object[]{taskID}, 1)), AccountManager3.INSTANCE.getToken()).addParam(this.getParamReply(), (Object) reply).addParam(this.getParamReplyTo(), (Object) to), RatingUpdateResult.class, callback);
    }
    public final void getLatestLessonCard(@Nullable String taskId, @NotNull HSAPICallback<LatestSubtaskResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getApiV1SubtaskLatest(), Arrays.copyOf(new Object[]{taskId}, 1)), AccountManager3.getSession().getToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY), LatestSubtaskResult.class, callback);
    }
    public final void getSubTaskSummery(@Nullable String taskId, @Nullable String subtaskId, @NotNull HSAPICallback<SubTaskSummeryResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getApiV1CommentSummary(), Arrays.copyOf(new Object[]{taskId, subtaskId}, 2)), AccountManager3.getSession().getToken()), SubTaskSummeryResult.class, callback);
    }
    public final void getPaidFilterTasks(@Nullable String taskId, @Nullable String filter, @Nullable String subtaskIds, @NotNull HSAPICallback<TaskPaidFilterResult> callback)
    {
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      RatingManager.INSTANCE.execute(new HSAPIGetRequest(this.getDefaultNodeUrl(), String.format(this.getApiV1FilterTasks(), Arrays.copyOf(new Object[]{taskId}, 1)), AccountManager3.getSession().getToken()).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addParam("filter", (Object) filter).addParam("subtaskIds", (Object) subtaskIds), TaskPaidFilterResult.class, callback);
    }
    @NotNull
    public final String getDefaultNodeUrl()
    {
      String url = RatingManager.INSTANCE.getUrl("node");
      return url == null ? "" : url;
    }
    @NotNull
    public final String getPayURL()
    {
      String url = RatingManager.INSTANCE.getUrl("pay");
      return url == null ? "" : url;
    }
    @NotNull
    public final String getPayReturnURL()
    {
      String url = RatingManager.INSTANCE.getUrl("pay_return");
      return url == null ? "" : url;
    }
    private Companion()
    {
    
    }
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
  
  public static final Companion Companion;
  private static String LESSON_CARD_IN_SECTION_URL;
  private static String LESSON_TASK_RATINGS_URL;
  private static String LESSON_RATINGS_REPLY_V2;
  private static String LESSON_RATINGS_ITEM_DETAIL_URL;
  private static String LESSON_SLIDE_PAGES;
  private static String API_V1_RATING_TAGS;
  private static String LESSON_RATINGS_URL_V2;
  private static String PARAM_COMMENT;
  private static String PARAM_STAR;
  private static String PARAM_EXPAND;
  private static String PARAM_RATING_TAGS;
  private static String PARAM_REPLY;
  private static String PARAM_REPLY_TO;
  private static String API_V1_SUBTASK_LASTEST;
  private static String API_V1_COMMENT_SUMMARY;
  private static String API_V1_FILTER_TASKS;

  static
  {
    Companion = new Companion(null);
    LESSON_CARD_IN_SECTION_URL = "/api/v1/tasks/%s/sections/%s";
    LESSON_TASK_RATINGS_URL = "/api/v1/tasks/%s/ratingsv2";
    LESSON_RATINGS_REPLY_V2 = "/api/v1/tasks/%s/ratingsv2/reply";
    LESSON_RATINGS_ITEM_DETAIL_URL = "/api/v1/me/tasks/%s/ratings";
    LESSON_SLIDE_PAGES = "/api/v1/slides/%s/pages";
    API_V1_RATING_TAGS = "/api/v1/tasks/%s/ratingTags";
    LESSON_RATINGS_URL_V2 = "/api/v1/ratingsv2/%s";
    PARAM_COMMENT = "comment";
    PARAM_STAR = "star";
    PARAM_EXPAND = "expand";
    PARAM_RATING_TAGS = "tags";
    PARAM_REPLY = "reply";
    PARAM_REPLY_TO = "to";
    API_V1_SUBTASK_LASTEST = "/api/v1/tasks/%s/subtasks/latest";
    API_V1_COMMENT_SUMMARY = "/api/v1/tasks/%s/subtasks/%s/comments/summary";
    API_V1_FILTER_TASKS = "/api/v1/tasks/%s/groups";
  }
}
