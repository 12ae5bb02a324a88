/*
 * Runs a feedback chat screen: it lists a conversation of user and developer replies from the
 * feedback agent, lets the user send text or pick images, and lets them store contact details that
 * are shown in a header. One input bar serves two modes, sending replies and saving contact info.
 * The mode sets the send button's label, the hint and the layout, and both the click handler and
 * the Enter handler choose their action by comparing that label. The ReplyAdapter receives this
 * activity as its ReplyViewCallback, whose methods here fill each row. Contact edits are stored in
 * the agent, uploaded on a worker thread and shown again through a main-thread Handler, while
 * static setters and syncMsg let other code configure the screen and post a notification for new
 * developer replies.
 */
package com.quavivik.feedback.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavivik.feedback.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.image.a;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.util.c;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ViewUtilsKt;
import app.core.DateFormatter;
import app.core.DensityUtils;
import app.core.ToastUtil;
import helper.ThemeResources2;
import helper.ReplyViewCallback;
import helper.ActivityHelper;
import helper.ReplyAdapter;
import helper.FeedbackManager;

/**
 * Acts as the reply adapter's row builder and as the click listener for the send button, image
 * picker and contact header.
 */
public class ConversationActivity extends BaseActivity implements ReplyViewCallback, View.OnClickListener {
    /**
     * Set through setDefaultUserName and static, so every instance shares it until it is changed;
     * when non-empty, setViews saves it under OTHER_KEY and saveContact folds it into each
     * OTHER_KEY value.
     */
    private static String defaultUserName;
    private FrameLayout feedbackContainer;
    private RelativeLayout actionBarLayout;
    private ImageButton backIcon;
	private TextView titleName;
	
    private SwipeRefreshLayout replyRefresh;
    private ListView replyList;
    private EditText sendContent;
    private Button sendButton;
    private ReplyAdapter adapter;
    private ImageView selectImage;

    private TextView contactTxt;
    private TextView contact;
    private RelativeLayout titleContact;
    private ImageView cloudImage;
    private RelativeLayout spinnerLayout;
    private Spinner spinner;
    /**
     * Spinner labels from a string array: indices 0 to 2 map to the email, phone and qq keys in
     * saveContact and refreshContactInfo, and refreshContactInfo labels the OTHER_KEY entry with
     * index 3, so the array needs at least four items.
     */
    private String[] contactMethods;

    /**
     * Gap in seconds under which consecutive replies share one time stamp; onGetViewFromAdapter
     * multiplies it by 1000 to compare it with millisecond created_at values.
     */
    public static final int TIME_RANGE = 120;
    private static final int MODE_CONTACT = 0;
    private static final int MODE_SEND = 1;
    /**
     * True while imageLarge shows an enlarged picture; onBackPressed checks it first, so Back
     * closes the picture before anything else.
     */
    private boolean imageAttached = false;
    /**
     * Changed only through setMode, so the value and the input bar layout stay in step.
     */
    private int mode = MODE_SEND;
    private RelativeLayout bottomSpinnerLayout;
    private ImageView imageLarge;

    /**
     * Serves both as the contact map key for the free-form entry and as the spinner label that
     * saveContact accepts for it.
     */
    private final String OTHER_KEY = "其它";

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * refreshContactInfo can run on saveContact's worker thread and therefore posts its text here
     * instead of touching contactTxt directly. An empty string shows the hint instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String contactText = msg.obj.toString();
            if (null == contactText || "".equals(contactText)) {
                contactTxt.setHint(R.string.hj_fb_contact_desc);
            }else {
                contactTxt.setText(msg.obj.toString());
            }
        }
    };


    /**
     * 返回按钮点击事件
     */
    private static View.OnClickListener backListener;

    /**
     * 发送事件监听器
     */
    private static SendListener sendListener;

    @Override
    protected int getContentViewId() {
        return R.layout.hj_fb_activity_feedback;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

	@Override
	protected void findViews() {
		feedbackContainer = (FrameLayout) getView(R.id.feedback_container);
		cloudImage = (ImageView) getView(R.id.cloud_image);

		actionBarLayout = (RelativeLayout) getView(R.id.actionBarLayout);
		backIcon = (ImageButton) getView(R.id.back_icon);
		titleName = (TextView) getView(R.id.title_name);

		replyRefresh = (SwipeRefreshLayout) getView(R.id.fb_reply_refresh);
		replyList = (ListView) getView(R.id.fb_reply_list);
		sendContent = (EditText) getView(R.id.fb_send_content);
		sendButton = (Button) getView(R.id.fb_send_btn);

		selectImage = (ImageView) getView(R.id.fb_select_image);

		titleContact = (RelativeLayout) getView(R.id.title_contact);
		contact = (TextView) getView(R.id.contact);
		contactTxt = (TextView) getView(R.id.contact_txt);
		spinner = (Spinner) getView(R.id.spinner);
		imageLarge = (ImageView) getView(R.id.imageLarge);
		spinnerLayout = (RelativeLayout) getView(R.id.spinnerlayout);
		contactMethods = getResources().getStringArray(
				R.array.hj_fb_contact_method_array);

		bottomSpinnerLayout = (RelativeLayout) getView(R.id.bottom_spinerLayout);

		// Runs after every lookup because applyTheme dereferences all of the themed views.
		applyTheme();
	}

    /**
     * Copies colours, drawables, visibility and the title text from the static ThemeResources2
     * values, so those values have to be set before this screen's views are found.
     */
    private void applyTheme(){
    	feedbackContainer.setBackgroundColor(ThemeResources2.feedbackBackground);
    	actionBarLayout.setBackgroundColor(ThemeResources2.actionBarColor);
    	backIcon.setBackgroundColor(ThemeResources2.actionBarColor);
    	backIcon.setImageResource(ThemeResources2.backIconRes);
    	
    	titleName.setTextColor(ThemeResources2.titleTextColor);
    	titleName.setText(ThemeResources2.titleText);
    	
    	titleContact.setBackgroundColor(ThemeResources2.titleContactBg);
    	contact.setTextColor(ThemeResources2.contactTextColor);
    	contactTxt.setTextColor(ThemeResources2.contactTxtColor);
    	cloudImage.setBackgroundResource(ThemeResources2.cloudImageBg);
    	
    	cloudImage.setVisibility(ThemeResources2.cloudImageVisible ? View.VISIBLE : View.GONE);
    	
    	sendButton.setBackgroundResource(ThemeResources2.sendButtonBg);
    	sendButton.setTextColor(ThemeResources2.sendButtonTextColor);

    	bottomSpinnerLayout.setBackgroundColor(ThemeResources2.bottomBg);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the activity stays registered only between resume
        // and pause.
        FeedbackManager.getInstance().register(this);

        // Starts a sync of the default conversation on every resume; both listener callbacks are
        // empty, so nothing here reacts to the result.
        feedbackAgent.getDefaultConversation().sync(new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        FeedbackManager.getInstance().unregister(this);
    }

    @Override
    protected void beforeSetViews() {
        // Builds the reply adapter with this activity as its callback; setupRefresh,
        // setupReplyList, onActivityResult and onClick all depend on it being non-null.
        adapter = new ReplyAdapter(this);
    }

    @Override
    protected void setViews() {

        // 为spinner控件构造一个数组适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contactMethods);
        adapter.setDropDownViewResource(R.layout.hj_fb_drop_down_item);
        spinner.setAdapter(adapter);

        // Starts with the send label, matching the initial MODE_SEND; onClick and the Enter
        // handler compare against this exact text.
        sendButton.setText(getResources().getString(R.string.hj_fb_send));

        // A listener given to setBackListener replaces the icon's default, which routes through
        // onBackPressed and its image and mode checks.
        backIcon.setOnClickListener(null != backListener ? backListener
                : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // setupRefresh and setupReplyList both use the reply adapter built in beforeSetViews.
        setupRefresh();
        setupReplyList();
        setupKeyListener();
        sendButton.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        titleContact.setOnClickListener(this);

        // 触摸消息列表时，恢复为发送模式
        replyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setMode(MODE_SEND);
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // mode is reset.
                return false;
            }
        });

        // Stays hidden until a picture reply is tapped; tapping the enlarged picture closes it.
        imageLarge.setVisibility(View.INVISIBLE);
        imageLarge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideImage();
            }
        });
        // Saves the default user name under OTHER_KEY whenever views are set up, which also starts
        // saveContact's background upload.
        if (null != defaultUserName && !"".equals(defaultUserName)) {
            saveContact(OTHER_KEY, defaultUserName);
        }

        // Shows the contact info the agent already holds; with no user info or an empty map the
        // header keeps its current text or hint.
        refreshContactInfo();
    }

    /**
     * All mode switches go through here, so the field and the views change together.
     */
    private void setMode(int m) {
        mode = m;
        onModelChanged(mode);
    }

    /**
     * The send button label doubles as the mode flag that onClick and the Enter handler read, so
     * send mode must set exactly R.string.hj_fb_send and contact mode a different text. The input
     * box is re-anchored between the send button and whichever control is visible to its left: the
     * spinner in contact mode, the image picker otherwise.
     */
    protected void onModelChanged(int newMode) {
        switch (newMode) {
            case MODE_CONTACT:
                selectImage.setVisibility(View.INVISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
                sendButton.setText(getResources().getString(R.string.hj_fb_save));
                RelativeLayout.LayoutParams contactParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                contactParams.addRule(RelativeLayout.RIGHT_OF, R.id.spinnerlayout);
                contactParams.addRule(RelativeLayout.LEFT_OF, R.id.fb_send_btn);
                sendContent.setLayoutParams(contactParams);
                sendContent.setHint(getResources().getString(R.string.hj_fb_save_contact));
                break;
            // Any value other than MODE_CONTACT is treated as send mode.
            default:
                spinnerLayout.setVisibility(View.INVISIBLE);
                selectImage.setVisibility(View.VISIBLE);
                sendButton.setText(getResources().getString(R.string.hj_fb_send));
                RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                sendParams.addRule(RelativeLayout.RIGHT_OF, R.id.fb_select_image);
                sendParams.addRule(RelativeLayout.LEFT_OF, R.id.fb_send_btn);
                sendContent.setLayoutParams(sendParams);
                sendContent.setHint(mContext.getString(R.string.hj_fb_feedback_hint));
                break;
        }
    }

    private void showImage(String msgImage) {
        // A black backdrop sits behind the decoded picture, and imageAttached is set so that Back
        // closes it first.
        imageLarge.setBackgroundColor(Color.BLACK);
        imageLarge.setImageBitmap(BitmapFactory
                .decodeFile(c.b(
                        mContext, msgImage)));
        imageLarge.setVisibility(View.VISIBLE);
        imageAttached = true;
    }

    private void hideImage() {
        // Drops the bitmap as well as hiding the view, so the overlay no longer holds the decoded
        // picture.
        imageLarge.setBackgroundColor(Color.TRANSPARENT);
        imageLarge.setImageBitmap(null);
        imageLarge.setVisibility(View.INVISIBLE);
        imageAttached = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the reply adapter after the base class has seen it; onClick starts
        // picking through adapter.pickImage.
        adapter.handleActivityResult(requestCode, resultCode, data);
    }

    private void setupRefresh() {
        replyRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        replyRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        replyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull both starts a sync and asks the adapter to refresh; the sync listener
                // ignores its callbacks.
                feedbackAgent.getDefaultConversation().sync(new SyncListener() {

                    @Override
                    public void onSendUserReply(List<Reply> replyList) {
                    }

                    @Override
                    public void onReceiveDevReply(List<Reply> replyList) {
                    }

                });
                adapter.refresh();
                // In NORMAL mode the list follows new rows only when it is already at the bottom,
                // so rows arriving during the refresh do not pull it down; onLoadOldDataSuccess
                // restores ALWAYS_SCROLL.
                replyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        });
    }

    @Override
    public void onLoadOldDataSuccess(int dataSize) {
        // Stops the refresh spinner and selects index dataSize - 1: dataSize 5 selects index 4,
        // while 0 or a negative count selects index 0.
        replyRefresh.setRefreshing(false);
        if (dataSize - 1 >= 0) {
            replyList.setSelection(dataSize - 1);
        } else {
            replyList.setSelection(0);
        }
        replyList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    private void setupReplyList() {
        // No dividers and no over-scroll glow between the chat bubbles; the rows come from the
        // reply adapter's item adapter.
        replyList.setDivider(null);
        replyList.setAdapter(adapter.getItemAdapter());
        replyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        replyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        }
                        if (view.getFirstVisiblePosition() == 0) {
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Each drag start registers this activity with the ActivityHelper for its
                        // context, the same call that finish makes.
                        ActivityHelper.get((Activity) (mContext)).register(ConversationActivity.this);
                        break;
                }
            }
        });
    }

    private void setupKeyListener() {
        sendContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Only Enter's key-down is handled, so the matching key-up cannot act a second
                    // time; other keys fall through to false and reach the EditText.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            // Blank or whitespace-only input shows a toast and returns false,
                            // leaving the key event unconsumed.
                            if (TextUtils.isEmpty(sendContent.getText().toString().trim())){
                                ToastUtil.show(getApplication(), getString(R.string.feedback_hint_empty_send));
                                return false;
                            }
                            // Uses the same label test as onClick to choose between sending a
                            // reply and saving contact info.
                            if (getResources().getString(R.string.hj_fb_send).equals(sendButton.getText())) {
                                // The listener gets the trimmed text read before sendReply clears
                                // the box, while sendReply posts the untrimmed text.
                                String content = sendContent.getText().toString().trim();
                                sendReply();
                                if (null != sendListener) {
                                    sendListener.onSend(content);
                                }
                            } else {
                                saveContact(spinner.getSelectedItem().toString(), sendContent.getText().toString());
                                sendContent.getText().clear();
                            }
                            // Consuming the handled Enter keeps the EditText from also processing
                            // the key.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the key then falls through as unhandled.
                    Log.e("feedback", "", e);
                }
                return false;
            }
        });
    }

    /**
     * Clears the box before posting and posts only non-empty text as a text_reply; selecting the
     * item count, one past the last index, aims the list at its end.
     */
    private void sendReply() {
        String replycontent = sendContent.getText().toString();
        sendContent.getText().clear();
        if (!TextUtils.isEmpty(replycontent)) {
            adapter.addReply(replycontent, "text_reply");
            replyList.setSelection(adapter.getItemAdapter().getCount());
        }
    }

    @Override
    public int getUserReplyLayoutId() {
        return R.layout.umeng_feedback_user_reply;
    }

    @Override
    public void setUserReplyView(View convertView, final Reply reply) {
        // Views are looked up inside the given convertView and themed on every bind.
        TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.textMsg_textView);
        textMsg.setBackgroundResource(ThemeResources2.replyBubbleBg);
        textMsg.setTextColor(ThemeResources2.replyBubbleTextColor);
        ImageView imageMsg = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.photoMsg_imageView);
        ImageView txtErrorImage = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.txt_error_imageView);
        ImageView imageErrorImage = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.pic_error_imageView);


        // Only text_reply and image_reply are drawn; an image row passes getShortSide's value to
        // a.a(), and tapping it opens showImage with the reply id.
        if (reply.content_type.equals("text_reply")) {
            imageMsg.setVisibility(View.GONE);
            textMsg.setVisibility(View.VISIBLE);
            textMsg.setText(reply.content);
        } else if (reply.content_type.equals("image_reply")) {
            textMsg.setVisibility(View.GONE);
            imageMsg.setVisibility(View.VISIBLE);
            a.a().a(c.b(
                    mContext, reply.reply_id), imageMsg,
                    getShortSide(mContext));
            imageMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showImage(reply.reply_id);
                }
            });
        }
        // The error icon matching the content type shows only for not_sent, while will_sent and
        // sent hide both icons.
        if (reply.status.equals("not_sent")) {
            if (reply.content_type.equals("text_reply")) {
                txtErrorImage.setVisibility(View.VISIBLE);
                imageErrorImage.setVisibility(View.GONE);
            } else {
                txtErrorImage.setVisibility(View.GONE);
                imageErrorImage.setVisibility(View.VISIBLE);
            }
        } else if (reply.status.equals("will_sent")) {
            txtErrorImage.setVisibility(View.GONE);
            imageErrorImage.setVisibility(View.GONE);
        } else if (reply.status.equals("sent")) {
            txtErrorImage.setVisibility(View.GONE);
            imageErrorImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDevReplyLayoutId() {
        return R.layout.umeng_feedback_dev_reply;
    }

    @Override
    public void setDevReplyView(View convertView, final Reply reply) {
        // Developer rows take only text: the bubble is themed and the content set, with no image
        // or status handling.
        TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.dev_textMsg_textView);
        textMsg.setBackgroundResource(ThemeResources2.devBubbleBg);
        textMsg.setTextColor(ThemeResources2.devBubbleTextColor);
        textMsg.setText(reply.content);
    }

    @Override
    public void onGetViewFromAdapter(View convertView, Reply reply, Reply lastReply) {
        ViewStub viewStub = (ViewStub) ViewUtilsKt.findViewOften(convertView, R.id.msg_time_viewStub);
        // DIFF is extra slack in milliseconds and is zero here, so the grouping window is exactly
        // TIME_RANGE * 1000 = 120000 ms.
        long DIFF = 0;

        // A reply within 120000 ms of the one before it hides its time stamp and gets no top
        // margin, so replies 90000 ms apart are grouped and replies 150000 ms apart each get a
        // stamp. The first reply has no lastReply and always gets a stamp. Both branches set every
        // margin, so a row bound again never keeps the other branch's margins.
        if (lastReply != null
                && (reply.created_at - lastReply.created_at) <= (TIME_RANGE * 1000 + DIFF)) {
            // small

            viewStub.setVisibility(View.INVISIBLE);

            // Developer bubbles get a 10 dp left margin; the user's text, photo and both error
            // icons get a 10 dp right margin.
            if (reply.type.equals("dev_reply")) {
                // dev reply
                TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.dev_textMsg_textView);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) textMsg.getLayoutParams();
                lp1.setMargins(DensityUtils.dip2px(this, 10), 0, 0, 0);
                textMsg.setLayoutParams(lp1);
            } else {
                // user reply
                TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.textMsg_textView);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) textMsg.getLayoutParams();
                lp1.setMargins(0, 0, DensityUtils.dip2px(this, 10), 0);
                textMsg.setLayoutParams(lp1);

                ImageView imageMsg = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.photoMsg_imageView);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imageMsg.getLayoutParams();
                lp2.setMargins(0, 0, DensityUtils.dip2px(this, 10), 0);
                imageMsg.setLayoutParams(lp2);

                ImageView txtError = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.txt_error_imageView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtError.getLayoutParams();
                lp.setMargins(0, 0, DensityUtils.dip2px(this, 10), 0);
                txtError.setLayoutParams(lp);

                ImageView picError = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.pic_error_imageView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picError.getLayoutParams();
                params.setMargins(0, 0, DensityUtils.dip2px(this, 10), 0);
                picError.setLayoutParams(params);
            }
        } else {
            // Big

            viewStub.setVisibility(View.VISIBLE);

            TextView msgTime = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.msg_Time_TextView);
            // created_at is in milliseconds since the epoch, which is both what Date expects and
            // why the window above is multiplied by 1000.
            Date date = new Date(reply.created_at);
            DateFormatter.setup(date);
            // Formats with the shared DateFormatter after setup, then swaps the Chinese morning
            // and afternoon markers for AM and PM.
            msgTime.setText(DateFormatter.formatter.format(date).replace("上午", "AM").replace("下午", "PM"));
            msgTime.setTextColor(ThemeResources2.timeTextColor);

            if (reply.type.equals("dev_reply")) {
                // dev
                TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.dev_textMsg_textView);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) textMsg.getLayoutParams();
                // The 30 dp top margin leaves room for the time stamp above the bubble.
                lp1.setMargins(DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 30), 0, 0);
                textMsg.setLayoutParams(lp1);
            } else {
                // user
                TextView textMsg = (TextView) ViewUtilsKt.findViewOften(convertView, R.id.textMsg_textView);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) textMsg.getLayoutParams();
                lp1.setMargins(0, DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 10), 0);
                textMsg.setLayoutParams(lp1);

                ImageView imageMsg = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.photoMsg_imageView);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imageMsg.getLayoutParams();
                lp2.setMargins(0, DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 10), 0);
                imageMsg.setLayoutParams(lp2);


                ImageView txtError = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.txt_error_imageView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtError.getLayoutParams();
                lp.setMargins(0, DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 10), 0);
                txtError.setLayoutParams(lp);

                ImageView picError = (ImageView) ViewUtilsKt.findViewOften(convertView, R.id.pic_error_imageView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picError.getLayoutParams();
                params.setMargins(0, DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 10), 0);
                picError.setLayoutParams(params);
            }
        }
    }

    private void refreshContactInfo() {
        UserInfo userInfo = feedbackAgent.getUserInfo();
        // With no user info or an empty contact map it returns early, and the header keeps its
        // current text or hint.
        if (userInfo != null) {
            StringBuilder contactInfo = new StringBuilder();
            Map<String, String> contact = userInfo.getContact();
            int size = contact.size();
            if (size <= 0)
                return;
            else {
                if (contact.containsKey("email")) {
                    contactInfo.append(contactMethods[0]).append(':').append(contact.get("email"));
                }
                if (contact.containsKey("phone")) {
                    if (null == contactInfo || "".equals(contactInfo)
                            || 0 == contactInfo.length()) {
                    } else {
                        contactInfo.append('　');
                    }
                    contactInfo.append(contactMethods[1]).append(':').append(contact.get("phone"));
                }
                if (contact.containsKey("qq")) {
                    if (null == contactInfo || "".equals(contactInfo)
                            || 0 == contactInfo.length()) {
                    } else {
                        contactInfo.append('　');
                    }
                    contactInfo.append(contactMethods[2]).append(':').append(contact.get("qq"));
                }
                // When the stored value holds the 用户名 marker, only the text before the character
                // preceding the marker is shown: abc,用户名:Tom has the marker at index 4 and shows
                // abc. A value without the marker is shown whole.
                if (contact.containsKey(OTHER_KEY)) {
                    String key = contact.get(OTHER_KEY);
                    int index = key.indexOf("用户名");
                    if (null == contactInfo || "".equals(contactInfo)
                            || 0 == contactInfo.length()) {
                    } else {
                        contactInfo.append('　');
                    }
                    if (-1 != index) {
                        String userName = key.substring(0, index);
                        if (null != userName && !"".equals(userName)) {
                            contactInfo.append(contactMethods[3]).append(':')
                                    .append(key.substring(0, index - 1));
                        }
                    } else {
                        contactInfo.append(contactMethods[3]).append(':').append(key);
                    }
                }
                // Posted through the handler because saveContact calls this method from a worker
                // thread.
                Message m = new Message();
                m.obj = contactInfo.toString().trim();
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Returns the OTHER_KEY entry up to its first comma, the whole entry if it has no comma, or
     * null when there is no user info or no such entry; abc,用户名:Tom gives abc.
     */
    private String getUserName() {
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (null != userInfo) {
            Map<String, String> contact = userInfo.getContact();
            if (contact.containsKey(OTHER_KEY)) {
                String key = contact.get(OTHER_KEY);
                int index = key.indexOf(",");
                return -1 != index ? key.substring(0, index) : key;
            }
        }
        return null;
    }

    private void saveContact(String method, String conInfo) {
        // Maps a spinner label to its contact key; a label matching none of contactMethods 0 to 2
        // or OTHER_KEY returns without saving anything.
        if (contactMethods[0].equals(method)) {
            method = "email";
        } else if (contactMethods[1].equals(method)) {
            method = "phone";
        } else if (contactMethods[2].equals(method)) {
            method = "qq";
        } else if (OTHER_KEY.equals(method)) {
            method = OTHER_KEY;
            // With a default user name set, the name is folded into the value. Passing the default
            // name itself, as setViews does, keeps the part getUserName returns and appends the
            // marker and name, while any other text gets ,用户名： and the name appended; with default
            // Tom, typing wx123 stores wx123,用户名：Tom.
            if (null != defaultUserName && !"".equals(defaultUserName)) {
                if (conInfo.equals(defaultUserName)) {
                    if (getUserName() == null) {
                        conInfo = "用户名:" + defaultUserName;
                    } else {
                        conInfo = getUserName() + "," + "用户名:" + defaultUserName;
                    }
                } else {
                    conInfo = conInfo + ",用户名：" + defaultUserName;
                }
            }
        } else {
            return;
        }
        // Creates the user info and the contact map when absent, replaces any earlier value under
        // the same key and hands the info back to the agent.
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Map<String, String> contact = userInfo.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put(method, conInfo);
        userInfo.setContact(contact);
        feedbackAgent.setUserInfo(userInfo);
        // The upload runs off the main thread; only a true result refreshes the header, and
        // failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (feedbackAgent.updateUserInfo()) {
                        refreshContactInfo();
                    }
                } catch (Throwable e) {
                    Log.e("feedback", "", e);
                }
            }
        }).start();

    }

    /**
     * Returns the smaller screen dimension in pixels, so a 1080 by 1920 display gives 1080 in
     * either orientation.
     */
    private int getShortSide(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if (width > height) {
            return height;
        } else {
            return width;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, registers this activity with the ActivityHelper for its context, the
        // same call made when a list drag starts.
        ActivityHelper.get((Activity) (mContext)).register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fb_send_btn) {
            // Blank input blocks both sending and saving, so an empty contact value cannot be
            // saved from the button.
            if (TextUtils.isEmpty(sendContent.getText().toString().trim())){
                ToastUtil.show(getApplication(), getString(R.string.feedback_hint_empty_send));
                return;
            }
            try {
                if (getResources().getString(R.string.hj_fb_send).equals(sendButton.getText())) {
                    String content = sendContent.getText().toString().trim();
                    sendReply();
                    if (null != sendListener) {
                        sendListener.onSend(content);
                    }
                } else {
                    // Saves under the spinner's current label, and the box is cleared even when
                    // saveContact ignores that label.
                    saveContact(spinner.getSelectedItem().toString(),
                            sendContent.getText().toString());
                    sendContent.getText().clear();
                }
            } catch (Exception e) {
                Log.e("feedback", "", e);
            }
        } else if (id == R.id.fb_select_image) {
            // After asking the adapter to pick an image, the list is moved to its end.
            adapter.pickImage();
            replyList.setSelection(adapter.getItemAdapter().getCount());
        } else if (id == R.id.title_contact) {
            // Tapping the contact header switches the input bar to contact mode; touching the
            // reply list or pressing Back returns it to send mode.
            setMode(MODE_CONTACT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an enlarged image, then leaves contact mode, and only then leaves the
        // screen.
        if (imageAttached) {
            hideImage();
        } else {
            if (mode == MODE_CONTACT) {
                setMode(MODE_SEND);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 启动反馈界面
     * 
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置默认的用户名
     * 
     * @param userName
     */
    public static void setDefaultUserName(String userName) {
        defaultUserName = userName;
    }

    /**
     * 设置返回按钮监听器
     * 
     * @param listener
     */
    public static void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    /**
     * 设置发送监听器
     * 
     * @param listener
     */
    public static void setSendListener(SendListener listener) {
        sendListener = listener;
    }

    /**
     * Receives the trimmed text of each reply sent from the send button or the Enter key.
     */
    public interface SendListener {
        void onSend(String content);
    }

    /**
     * 同步信息进行通知栏提示
     * 
     * @param context
     */
    public static void syncMsg(final Context context) {
        // Builds its own FeedbackAgent from the given context, so it needs no instance of this
        // activity; only the last developer reply in a non-empty batch is shown, so a batch of
        // three shows the third.
        new FeedbackAgent(context).getDefaultConversation()
                .sync(new SyncListener() {

                    @Override
                    public void onSendUserReply(List<Reply> replyList) {
                    }

                    @Override
                    public void onReceiveDevReply(List<Reply> replyList) {
                        if (replyList != null) {
                            if (replyList.size() >= 1) {
                                int lastIndex = replyList.size() - 1;
                                showNotification(context, replyList.get(lastIndex).content);
                            }
                        }
                    }
                });
    }

    /**
     * 通知栏提示
     * 
     * @param context
     */
    private static void showNotification(Context context, String showText) {
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setAction("feedback");
        // SINGLE_TOP hands the intent to onNewIntent when this screen is already on top instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the app_name resource id, and FLAG_UPDATE_CURRENT makes later
        // notifications reuse the same PendingIntent with updated extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(),
                R.string.app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(
                context);
        // The reply text is inserted into the single-message formatter string.
        String text = String.format(
                context.getText(R.string.umeng_fb_notification_content_formatter_single_msg)
                        .toString(),
                showText);
        Notification notify = nb.setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getText(R.string.hj_fb_notification_ticker))
                .setSmallIcon(ThemeResources2.notificationIcon)
                .setAutoCancel(true)
                .setContentTitle(
                        context.getText(R.string.umeng_fb_notification_ticker_text))
                .setContentText(text)
                .build();
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        manager.notify(0, notify);
    }
}
