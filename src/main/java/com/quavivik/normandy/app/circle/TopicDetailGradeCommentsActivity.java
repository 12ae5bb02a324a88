/*
 * Shows one comment of a topic with its paged replies, and lets the user reply, like, report,
 * delete and copy text. onCreate reads the comment and topic ids and loads the comment detail.
 * bindTopicDetail then places the main comment at group 0 of modelList, and updateCommentList adds
 * each reply as its own group after it. Adapter callbacks record the tapped group and child
 * positions, open menus or dialogs, and start network calls through CircleInfoLoader with callback
 * objects that receive this activity. Changes are collected in modifyList and returned to the
 * caller as the activity result when the user goes back.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.sdk.model.circle.ContentExtImage;
import com.quavivik.android.sdk.model.circle.TopicComment;
import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.android.sdk.model.news.CommentInfo;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.browse.WebActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.app.circle.input.CustomInputView;
import com.quavivik.normandy.app.circle.input.zoom.ZoomImageActivity;
import com.quavivik.normandy.app.circle.search.TopicReportActivity;
import com.quavivik.normandy.app.login.LoginGuideActivity;
import com.quavivik.normandy.model.RichTextItemModel;
import com.quavivik.normandy.model.TopicDetailModel;
import com.quavivik.normandy.view.PageExpandableListView;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import o.ActionSheet;
import o.AccountManager;
import o.CancelDialogListener;
import o.CircleImageItem;
import o.CircleIdParser;
import o.CircleInfoLoader;
import o.CircleManager;
import o.CircleMemberApi;
import o.CommentChangeListener;
import o.CommentModifyManager;
import o.ConfirmDialog;
import o.CopyTextHelper;
import o.EventTracker;
import o.FocusRunnable;
import o.GradeDeleteCallback;
import o.GradeDeleteConfirmListener;
import o.InputContent;
import o.ListUtils;
import o.LoadCommentsCallback;
import o.LoadTopicCallback;
import o.LoadingView;
import o.MainDeleteCallback;
import o.MainDeleteConfirmListener;
import o.ModifyRecord;
import o.PhotoPathHelper;
import o.RefreshCommentsCallback;
import o.ReviewCheckCallback;
import o.TopicDetailAdapter;
import o.TopicLikeCallback;

public class TopicDetailGradeCommentsActivity extends BaseActivity implements
        View.OnClickListener, ExpandableListView.OnGroupClickListener, CustomInputView.CustomInputListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, SwipeRefreshAdapterViewBase.OnLoadMoreListener,
        TopicDetailAdapter.OnTopicCommentListener, ActionSheet.Listener, CommentChangeListener,
        CommentModifyManager.OnModifyListener {

    private static final String TAG2 = "TopicDetailGradeCommentsActivity";

    /**
     * Type codes read by handleModifyItem to pick how a change is recorded.
     */
    public static final int MODIFY_TYPE_COMMENT = 0;
    public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
    public static final int MODIFY_TYPE_FAV = 2;

    /**
     * Action codes that callers pass to createGradeCommentsModifiedItem, which stores them as the
     * item's group index.
     */
    public static final int MODIFY_ACTION_ADD = 0;
    public static final int MODIFY_ACTION_DELETE = 1;
    public static final int MODIFY_ACTION_MIDIFY = 2;


    private DataRequestView dataRequestView;
    private ExpandableListView expandableListView;
    private CommentInfo gradeComment;
    private CommentInfo mainComment;
    private long lastCommentId;
    /**
     * Group and child positions saved by the long-click handlers, so the ActionSheet callbacks
     * know which comment and section to copy.
     */
    private int groupPosition;
    private int childPosition;
    private View headerView;
    private TextView topicLinkView;
    private TopicInfo topicInfo;
    public CustomInputView inputView;
    private PageExpandableListView<TopicDetailModel, RichTextItemModel> listView;
    /**
     * Group 0 holds the main comment's model and every later entry holds one reply;
     * updateCommentList and handleModifyItem depend on this layout.
     */
    private List<TopicDetailModel> modelList;
    private long commentId;
    private long topicId;
    private boolean showCommentsDirectly;
    private ConfirmDialog confirmDialog;
    private ActionSheet commentMenu;
    private ActionSheet gradeCommentMenu;
    private boolean commentFromTopic;
    /**
     * Input stored by onInputDone before the login and review checks, so sendComment can read it
     * whether it runs at once or later.
     */
    private InputContent pendingInput;
    /**
     * Id of the reply chosen in OnTopicGradeCommentClick. sendComment uses it as the parent only
     * while isGradeCommentReply is true.
     */
    private long selectedCommentId;
    /**
     * Created when the field is declared and never reassigned here, so onBackPressed always has a
     * record to return.
     */
    private ModifyRecord modifyList = new ModifyRecord();
    private boolean isGradeCommentReply = false;
    private TopicDetailAdapter adapter;
    private TopicDetailModel topicDetailModel;
    /**
     * Images of the main comment that have a width and height, in order. onRichTextImageClick uses
     * it to find the start index for the zoom gallery.
     */
    private ArrayList<CircleImageItem> imageList;

    /**
     * The four extras set here are the ones onCreate reads. The overloads below leave out the
     * show-comments flag, which onCreate then reads as false.
     */
    public static void startForResult(int requestCode, Activity activity, long commentId, long topicId, boolean showCommentsDirectly, boolean commentFromTopic) {
        Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
        intent.putExtra("topicid", topicId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("show_comments_directly_key", showCommentsDirectly);
        intent.putExtra("comment_from_topic", commentFromTopic);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(int requestCode, Activity activity, long commentId, long topicId) {
        Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
        intent.putExtra("topicid", topicId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("comment_from_topic", false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFragment(int requestCode, Fragment fragment, long commentId, long topicId) {
        Intent intent = new Intent(fragment.getActivity(), TopicDetailGradeCommentsActivity.class);
        intent.putExtra("topicid", topicId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("comment_from_topic", false);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Retry from the loading view: reloads the whole detail while topicInfo is not set, otherwise
     * only the first page of replies.
     */
    @Override
    public void onLoadingViewClicked(LoadingView loadingView) {
        if (topicInfo == null) {
            loadTopicDetail();
        } else {
            loadPage(SwipeRefreshPageListView.LoadState.INIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_comment_detail_topic:
                TopicDetailActivity.start(this, topicInfo.getId(), false, "comment_detail");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_grade_comment);
        // initViews must run before loadTopicDetail, which reads the page size from listView.
        initViews();
        // Long extras missing from the intent read as 0. When both ids are 0, the ids are taken
        // from string extras through CircleIdParser instead.
        showCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);
        commentFromTopic = getIntent().getBooleanExtra("comment_from_topic", false);
        commentId = getIntent().getLongExtra("commentid", 0);
        topicId = getIntent().getLongExtra("topicid", 0);
        if (commentId == 0 && topicId == 0) {
            String commentSUrl = getIntent().getStringExtra("commentid");
            String topicSUrl = getIntent().getStringExtra("topicid");
            commentId = CircleIdParser.parse(commentSUrl);
            topicId = CircleIdParser.parse(topicSUrl);
        }
        loadTopicDetail();
        setInputShown(false);
    }

    /**
     * Parses the string comment id of the new intent. A different comment opens a new activity
     * with flags cleared, while the same comment leaves this screen unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String commentSUrl = intent.getStringExtra("commentid");
        long id = CircleIdParser.parse(commentSUrl);
        if (id != commentId) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    private void initViews() {
        dataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
        listView = (PageExpandableListView<TopicDetailModel, RichTextItemModel>) findViewById(R.id.topic_detail_grade_comment_listview);
        listView.setRefreshable(false);
        expandableListView = listView.getExpandableListView();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_comment_detail_header, null);
        topicLinkView = (TextView) headerView.findViewById(R.id.topic_comment_detail_topic);
        // The header is added before any adapter is set on the list, which older ListView versions
        // require.
        expandableListView.addHeaderView(headerView);
        inputView = (CustomInputView) findViewById(R.id.topic_detail_grade_reply_post_view);
        inputView.setMaxTextNum(250);
        inputView.setTextFaceMode();
        // A single dialog serves both delete flows; each flow replaces its positive button before
        // showing it.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(R.string.confirm_delete_this);
            confirmDialog.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        }
        topicLinkView.setOnClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setInterceptTouchClickListener(this);
        // Page size 20 is also sent to the server by loadTopicDetail and loadPage.
        listView.setPageSize(20);
        dataRequestView.setOnLoadingViewClickListener(this);
        inputView.setCustomInputViewListener(this);
    }

    /**
     * Needs topicInfo and mainComment to be set already. It reads both without null checks.
     */
    private void bindTopicDetail() {
        inputView.setVisibility(View.VISIBLE);
        if (commentFromTopic) {
            topicLinkView.setVisibility(View.GONE);
        } else {
            String text = getString(R.string.topic_tip);
            SpannableString span = new SpannableString(text + topicInfo.getTitle());
            // Only the title after the prefix is colored. With a 3-character prefix and a
            // 10-character title, the span covers 3 to 13.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), text.length(), span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            topicLinkView.setText(span);
            topicLinkView.setVisibility(View.VISIBLE);
        }
        TopicComment topicComment = new TopicComment();
        topicComment.setMainComment(mainComment);

        topicDetailModel = TopicDetailActivity.getTopicDetailModel(topicComment);
        topicDetailModel.setTopicInfo(topicInfo);

        // On a rebind, group 0 is replaced in place so that replies already loaded stay in the
        // list.
        if (ListUtils.isEmpty(modelList)) {
            modelList = new ArrayList<TopicDetailModel>();
            modelList.add(topicDetailModel);
        } else {
            modelList.remove(0);
            modelList.add(0, topicDetailModel);
        }
        // The adapter is built only once. Later binds just refresh its listener and topic info.
        if (adapter == null) {
            adapter = new TopicDetailAdapter(this, modelList);
            listView.setAdapter(adapter);
        }
        adapter.setListener(this);
        adapter.setTopicInfo(topicInfo);
        listView.setPageData(modelList, 1);


        imageList = new ArrayList<CircleImageItem>();
        if (mainComment.getContentExt().getImages() != null) {
            for (ContentExtImage imgInfo : mainComment.getContentExt().getImages()) {
                // Images with a zero width or height are skipped, so positions in imageList may
                // not match the image order in the comment.
                if (imgInfo.getWidth() != 0 && imgInfo.getHeight() != 0) {
                    CircleImageItem item = new CircleImageItem();
                    item.setImageUrl(imgInfo.getImageUrl());
                    imageList.add(item);
                }
            }
        }

    }

    private void loadTopicDetail() {
        CircleInfoLoader.loadCommentDetail(commentId, topicId, listView.getPageSize(), new LoadTopicCallback(this, this, dataRequestView));
    }

    private void likeComment() {
        EventTracker.getInstance().begin(this, "society_topic_like").addParam("source", "comment_detail").addParam("type", "reply").send();
        final long userId = AccountManager.getInstance().getUserId();
        CircleMemberApi.likeObject(commentId, "topicComment", userId, new TopicLikeCallback(this, this));
    }

    /**
     * A refresh asks for page 0. Any other state asks for getCurrentPage() - 1, so a current page
     * of 1 requests page 0.
     */
    private void loadPage(SwipeRefreshPageListView.LoadState state) {
        CircleInfoLoader.loadSubComments(state == SwipeRefreshPageListView.LoadState.REFRESH ? 0 : listView.getCurrentPage() - 1, listView.getPageSize(), topicId, commentId, lastCommentId, new LoadCommentsCallback(this, state));
    }

    /**
     * Each reply becomes its own group, wrapped in a TopicComment as that group's main comment.
     */
    private void updateCommentList(List<CommentInfo> comments, int page, SwipeRefreshPageListView.LoadState state) {
        List<TopicDetailModel> modelList = new ArrayList<TopicDetailModel>();
        TopicDetailModel model;
        for (CommentInfo comment : comments) {
            TopicComment topicComment = new TopicComment();
            topicComment.setMainComment(comment);
            model = new TopicDetailModel();
            model.setTopicComment(topicComment);
            modelList.add(model);
        }
        switch (state) {
            case REFRESH:
            // INIT and REFRESH rebuild the list with the main comment first. The page number from
            // the server is stored plus one, so page 0 becomes page 1.
            case INIT:
                this.modelList.clear();
                this.modelList.add(topicDetailModel);
                this.modelList.addAll(modelList);
                listView.setPageData(this.modelList, page + 1);
                break;
            case LOAD_MORE:
                listView.appendPageData(modelList);
                break;
        }
        listView.notifyDataChanged();

        // Jumps to the first reply once, then clears the flag so later loads do not scroll. If no
        // reply has loaded yet, the flag stays set for the next load.
        if (showCommentsDirectly) {
            if (this.modelList.size() > 1) {
                expandableListView.setSelectedGroup(1);
                showCommentsDirectly = false;
            }
        }
    }

    /**
     * The local commentId shadows the field. 0 means a reply to the main comment (this.commentId),
     * otherwise a reply to the selected reply.
     */
    private void sendComment() {
        setInputShown(false);
        long commentId = isGradeCommentReply ? this.selectedCommentId : 0;
        CircleInfoLoader.submitComment(this.commentId, topicId, commentId, pendingInput.getContent(), "", 0, new ArrayList<String>(), AccountManager.getInstance().getUserId(), pendingInput.getSource(), new RefreshCommentsCallback(this, this));
    }


    private void showDeleteGradeDialog(final int groupPosition) {
        confirmDialog.setPositiveButton(R.string.confirm, new GradeDeleteConfirmListener(this, groupPosition));
        confirmDialog.show();
    }

    /**
     * Builds a title such as "3楼" from the floor index.
     */
    private void setFloorTitle(int floorIndex) {
        setTitle(floorIndex + "楼");
    }

    /**
     * Deletes the reply shown at groupPosition. The operation code passed differs from the one in
     * deleteMainComment, and GradeDeleteCallback receives the position.
     */
    private void deleteGradeComment(int groupPosition) {
        long commentId = adapter.getItem(groupPosition).getTopicComment().getMainComment().getId();
        final long userId = AccountManager.getInstance().getUserId();
        CircleInfoLoader.modifyComment(commentId, 2, userId, new GradeDeleteCallback(this, this, groupPosition));
    }

    /**
     * Returns false when the main comment has no user, so a comment without an author is never
     * treated as the current user's own.
     */
    private boolean isOwnComment(long userId) {
        if (mainComment.getUser() == null) {
            return false;
        }
        return mainComment.getUser().getId() == userId;
    }

    private void showDeleteDialog() {
        confirmDialog.setPositiveButton(R.string.confirm, new MainDeleteConfirmListener(this));
        confirmDialog.show();
    }

    private void deleteMainComment() {
        final long userId = AccountManager.getInstance().getUserId();
        CircleInfoLoader.modifyComment(commentId, 1, userId, new MainDeleteCallback(this, this));
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Records a change for the caller. For reply changes it also takes a snapshot of the first
     * replies and the current reply count.
     */
    private void handleModifyItem(ModifyRecord.ModifyItem item) {
        switch(item.getType()){
            case MODIFY_TYPE_COMMENT:
                modifyList.addItem(item);
                break;
            // Skips group 0 (the main comment) and copies at most three replies. The counter i
            // takes the values 1, 2, 3 for groups 1 to 3 and stops at 4.
            case MODIFY_TYPE_GRADE_COMMENT:
                List<CommentInfo> sublist = new ArrayList<CommentInfo>();
                int i = 0;
                for (TopicDetailModel model : modelList) {
                    if (i == 0) {
                        i++;
                        continue;
                    }
                    if (i > 3) {
                        break;
                    }
                    CommentInfo gradeComment = model.getTopicComment().getMainComment();
                    sublist.add(gradeComment);
                    i++;
                }
                item.setSubList(sublist);
                item.setReplyCount(mainComment.getReplyCount());
                modifyList.addSubItem(item);
                break;
            // A favorite change toggles the pending item, so a second change before leaving
            // cancels the first.
            case MODIFY_TYPE_FAV:
                if (modifyList.getPendingItem() == null) {
                    modifyList.setPendingItem(item);
                } else {
                    modifyList.setPendingItem(null);
                }
                break;
        }
    }

    @Override
    public void onInputFocusChanged(boolean isFocused) {

    }

    @Override
    public void onTextInputChanged(String input) {

    }

    /**
     * Empty input shows a toast and resets the send state without storing anything. A user who is
     * not logged in also gets a reset, but pendingInput is already kept.
     */
    @Override
    public void onInputDone(InputContent content) {
        if (content == null || content.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            inputView.resetSending();
            return;
        }
        pendingInput = content;
        if (!LoginGuideActivity.checkLogin(this)) {
            inputView.resetSending();
            return;
        }
        // For circles that need review, sending is handed to ReviewCheckCallback. Otherwise the
        // comment is submitted right away.
        if (topicInfo != null && topicInfo.getCircleInfo() != null && topicInfo.getCircleInfo().isNeedReview()) {
            CircleManager.getInstance().checkReview(topicInfo.getCircleInfo().getId(), new ReviewCheckCallback(this));
        } else {
            sendComment();
        }
    }

    @Override
    public void onUploadMediaStart() {

    }

    @Override
    public void onUploadMediaFail(String reason) {

    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    /**
     * Only successful results are used. 1101 adds the photo whose path PhotoPathHelper returns,
     * and 1102 sets image URLs read from the returned extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1101:
                String path = PhotoPathHelper.getPhotoPath();
                inputView.addImage(path);
                break;
            case 1102:
                if (data != null) {
                    ArrayList<String> urls = (ArrayList<String>) data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                    inputView.setImageUrls(urls);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Because modifyList is never null here, RESULT_OK with the change list is set on every back
     * press.
     */
    @Override
    public void onBackPressed() {
        if (modifyList != null) {
            Intent intent = new Intent();
            intent.putExtra("gradeCommentModifyList", modifyList);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Listens for comment changes from CommentModifyManager only while this activity is in the
     * foreground; onPause unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommentModifyManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputView != null) {
            inputView.resetSoundRecord();
        }
        CommentModifyManager.getInstance().unregister();
    }

    /**
     * The swipe-back gesture is ignored while any input panel is open.
     */
    @Override
    protected void swipeRight() {
        if (!inputView.isAnyPanelShown()) {
            super.swipeRight();
        }
    }

    /**
     * Consuming every group click keeps groups from collapsing or expanding.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Delete and report act on the main comment whatever position the adapter passes.
     */
    @Override
    public void OnTopicCommentDelete(int position, View convertView,
                                     View v) {
        showDeleteDialog();
    }

    @Override
    public void OnTopicCommentReport(int position, View convertView,
                                     View v) {
        EventTracker.getInstance().begin(this, "society_topic_report").addParam("type", "reply").send();
        TopicReportActivity.start(this, commentId, "topicComment");
    }

    /**
     * Clears the input and sets the reply target back to the main comment.
     */
    @Override
    public void OnTopicCommentComment(int position, View convertView,
                                      View v) {
        EventTracker.getInstance().begin(this, "society_topic_reply").addParam("type", "reply").send();
        inputView.setInputText("");
        setInputShown(true);
        isGradeCommentReply = false;
    }

    @Override
    public void OnCommentLongClick(int position, int section, View convertView, View v) {

        groupPosition = position;
        childPosition = section;

        // The menu is created once and reused. Both menu callbacks read the saved positions and
        // identify the menu by reference.
        if (commentMenu == null) {
            commentMenu = new ActionSheet(this,
                    getString(R.string.please_select), getString(R.string.copy_all),
                    getString(R.string.copy_section));
            commentMenu.setListener(this);
        }
        commentMenu.show();
    }

    @Override
    public void OnTopicCommentLike(int position, View convertView, View v) {
        EventTracker.getInstance().begin(this, "society_topic_like").addParam("type", "reply").addParam("source", "comment_detail").send();
        if (LoginGuideActivity.checkLogin(this)) {
            likeComment();
        }
    }

    @Override
    public void OnTopicGradeCommentClick(int groupPosition, int childPosition,
                                         View convertView, View v) {
        EventTracker.getInstance().begin(this, "society_topic_reply").addParam("source", "grade_reply").send();
        TopicComment topicComment = adapter.getItem(groupPosition).getTopicComment();
        CommentInfo gradeComment = topicComment.getMainComment();
        selectedCommentId = gradeComment.getId();

        // Builds a prefix such as "回复: Amy: " (9 characters) and colors all of it, so the reply
        // text typed after it stays plain.
        String text = "回复: ";
        StringBuilder sb = new StringBuilder(text);
        sb.append(gradeComment.getUser().getName()).append(": ");

        SpannableString span = new SpannableString(sb.toString());
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputView.setInputText(span);
        setInputShown(true);
        isGradeCommentReply = true;
        // The focus step is posted 500 ms after the input is shown and gets the reply's group
        // position.
        expandableListView.postDelayed(new FocusRunnable(this, groupPosition), 500);
    }

    /**
     * While the input is shown, taps on the list are intercepted, and onInterceptTouchClick then
     * hides the input.
     */
    private void setInputShown(boolean shown) {
        if (shown) {
            inputView.showTextInput();
        } else {
            inputView.hideAllPanels();
        }
        listView.setInterceptTouchClick(shown);
    }

    @Override
    public void OnTopicGradeCommentDelete(int groupPosition,
                                          int childPosition, View convertView, View v) {
        EventTracker.getInstance().begin(this, "society_topic_delete").addParam("source", "grade_reply").send();
        showDeleteGradeDialog(groupPosition);
    }

    @Override
    public void OnTopicGradeCommentLongClick(int groupPosition,
                                             int childPosition, View convertView, View v) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;

        // Created with only one option, so for this menu onFirstClick copies the whole reply.
        if (gradeCommentMenu == null) {
            gradeCommentMenu = new ActionSheet(this,
                    getString(R.string.please_select), getString(R.string.copy_content),
                    null);
            gradeCommentMenu.setListener(this);
        }
        gradeCommentMenu.show();
    }

    /**
     * Compares URLs ignoring case. If no image matches, the gallery opens at index 0.
     */
    @Override
    public void onRichTextImageClick(RichTextItemModel imgModel) {
        int position = 0;
        for (int index = 0; index < imageList.size(); index++) {
            CircleImageItem item = imageList.get(index);
            if (imgModel.getImg().getImageUrl().equalsIgnoreCase(item.getImageUrl())) {
                position = index;
                break;
            }
        }
        ZoomImageActivity.start(this, imageList, position);
    }

    /**
     * The action is stored as the group index and the index as the child index. The reply count is
     * one more than the main comment's current count.
     */
    public ModifyRecord.ModifyItem createGradeCommentsModifiedItem(int action, int index) {
        ModifyRecord.ModifyItem modifyItem = modifyList.new ModifyItem();
        modifyItem.setGroupIndex(action);
        modifyItem.setChildIndex(index);
        modifyItem.setReplyCount(mainComment.getReplyCount()+1);
        return modifyItem;
    }

    @Override
    public void onLoadMore() {
        loadPage(SwipeRefreshPageListView.LoadState.LOAD_MORE);
    }

    @Override
    public boolean onLinkClick(String link) {
        if (link.endsWith(".apk") || link.endsWith(".rar")
                || link.endsWith(".zip")) {
            return false;
        }
        if (link.startsWith("http://") || link.startsWith("https://")
                || link.startsWith("www.")) {
            WebActivity.start(this, link);
            return true;
        }
        return false;
    }

    @Override
    public void onInterceptTouchClick() {
        setInputShown(false);
    }

    private void copyToClipboard(String content) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(getString(R.string.copy_content), content));
    }

    /**
     * Returns early when the saved group is outside the list. commentMenu copies the main comment,
     * and gradeCommentMenu copies the reply at the saved group, or nothing if that reply is null.
     */
    @Override
    public void onFirstClick(ActionSheet actionSheet) {
        if (groupPosition >= modelList.size()) {
            return;
        }
        String content = null;
        if (actionSheet == commentMenu) {
            content = CopyTextHelper.toCopyText(mainComment);
        } else if (actionSheet == gradeCommentMenu) {
            if (modelList.get(groupPosition).getTopicComment().getMainComment() == null) {
                return;
            }
            content = CopyTextHelper.toCopyText(modelList.get(groupPosition).getTopicComment().getMainComment());
        }
        copyToClipboard(content);
    }

    /**
     * Copies the text of one section, the saved child of the saved group, with its HTML removed.
     * It returns when either index is out of range, and empty text copies as "".
     */
    @Override
    public void onSecondClick(ActionSheet actionSheet) {
        if (groupPosition >= modelList.size() || childPosition >= modelList.get(groupPosition).getSubList().size()) {
            return;
        }
        String text = modelList.get(groupPosition).getSubList().get(childPosition).getText();
        copyToClipboard(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString());
    }
}
