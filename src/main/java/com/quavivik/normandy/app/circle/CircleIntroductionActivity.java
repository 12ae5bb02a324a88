/*
 * Shows a circle's introduction page. The "circleid" extra is parsed into a numeric id and loaded
 * through CircleInfoLoader, and the loader's callback fills the screen through the static
 * accessors such as showCircleInfo. bindCircle writes the cover, title, avatar, category, member
 * count and labelled rows, then asks CircleManager for the membership status. The callback classes
 * store circleInfo and circleStatus through the static setters, and updateActionButton styles the
 * button from that status. onNewIntent reloads this same instance for a new id, and a
 * REQUEST_REFRESH result checks the membership again.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.sdk.model.circle.CircleStatus;
import com.quavivik.android.sdk.model.circle.MasterInfo;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;

import o.CircleManager;
import o.ImageLoadHelper;
import o.AccountManager;
import o.CircleInfoCallback;
import o.CoverLoadCallback;
import o.JoinClickListener;
import o.CircleMasterCallback;
import o.JoinCallback;
import o.CircleInfoLoader;
import o.CircleMemberApi;
import o.CircleIdParser;

/**
 * Circle information introduction activity
 */
public class CircleIntroductionActivity extends BaseActivity {
    /**
     * When a result with this code returns, onActivityResult rechecks membership using circleInfo,
     * so that field must already be set.
     */
    private static final int REQUEST_REFRESH = 1;
    private ImageView coverView;
    private ImageView avatarView;
    private TextView titleView;
    private Button actionButton;
    /**
     * Assigned only through setCircleInfo.
     */
    private CircleInfo circleInfo;
    /**
     * Assigned only through setCircleStatus. updateActionButton reads it, so it must be set before
     * the button is refreshed.
     */
    private CircleStatus circleStatus;
    private TextView categoryView;
    private TextView memberCountView;
    private DataRequestView requestView;
    private View ownerView;
    private View managerView;
    private View topicNumberView;
    private View labelView;
    private View briefView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_introduction_activity);
        coverView = (ImageView) findViewById(R.id.circle_cover);
        avatarView = (ImageView) findViewById(R.id.circle_avatar);
        titleView = (TextView) findViewById(R.id.circle_title);
        actionButton = (Button) findViewById(R.id.circle_action_button);
        categoryView = (TextView) findViewById(R.id.circle_category);
        memberCountView = (TextView) findViewById(R.id.circle_member_count);
        requestView = (DataRequestView) findViewById(R.id.data_request_view);
        ownerView = findViewById(R.id.owner);
        managerView = findViewById(R.id.manager);
        topicNumberView = findViewById(R.id.topic_number);
        labelView = findViewById(R.id.label);
        briefView = findViewById(R.id.brief);
        loadFromIntent(getIntent());
    }

    public static void startForResult(Activity activity, String circleUriId, int requestCode) {
        Intent intent = new Intent(activity, CircleIntroductionActivity.class);
        // The key must match the one read in loadFromIntent.
        intent.putExtra("circleid", circleUriId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        // A null intent is ignored and nothing loads.
        if (intent == null) {
            return;
        }
        String str = intent.getStringExtra("circleid");
        loadCircle(CircleIdParser.parse(str));
    }

    /**
     * Loads the circle info by id.
     */
    private void loadCircle(long circleId) {
        CircleInfoLoader.loadCircle(circleId, new CircleInfoCallback(this, this, requestView));
    }

    private void showCover(CircleInfo circle) {
        // A null or empty cover URL shows the default background. Any other URL loads
        // asynchronously into CoverLoadCallback.
        if (TextUtils.isEmpty(circle.getCoverUrl())) {
            coverView.setImageResource(R.drawable.pic_default_bg);
        } else {
            ImageLoadHelper.load(circle.getCoverUrl(), new CoverLoadCallback(this));
        }
    }

    private void bindCircle(CircleInfo circle) {
        showCover(circle);
        titleView.setText(circle.getName());
        ImageLoadHelper.load(circle.getAvatarUrl(), avatarView);
        categoryView.setText(String.format("分类 %s", circle.getCircleBoard().getName()));
        memberCountView.setText(String.format("成员 %d", circle.getMemberCount()));
        // Concatenating with an empty string turns a null owner name into the text "null".
        fillItem(ownerView, "社长", "" + circle.getProprieter().getName());
        StringBuilder sb = new StringBuilder();
        // Names are joined with a trailing space, and fillItem trims the text. An empty masters
        // list therefore counts as empty and hides the manager row.
        for (MasterInfo info : circle.getMasters()) {
            sb.append(info.getName()).append(" ");
        }
        fillItem(managerView, "管理员", sb.toString());
        fillItem(topicNumberView, "总帖数", String.valueOf(circle.getTopicCount()));
        sb = new StringBuilder();
        for (String label : circle.getLabels()) {
            sb.append(label).append(" ");
        }
        fillItem(labelView, "标签", sb.toString());
        fillItem(briefView, "简介", circle.getSummary());
        refreshMembership(circle);
        // A new JoinClickListener is attached on every bind, so it always holds the latest circle.
        actionButton.setOnClickListener(new JoinClickListener(this, circle));
    }

    private void requestCircleDetail(CircleInfo circle) {
        CircleMemberApi.fetchMasters(circle.getId(), AccountManager.getInstance().getUserId(),
                new CircleMasterCallback(this, circle));
    }

    private void refreshMembership(CircleInfo circle) {
        // Refreshing is applyMembership with the refresh flag set to true.
        applyMembership(circle, true);
    }

    private void applyMembership(CircleInfo circle, boolean refresh) {
        // The refresh flag and the circle are passed on to JoinCallback.
        CircleManager.getInstance().joinCircle(circle.getId(), new JoinCallback(this, refresh,
                circle));
    }

    private void updateActionButton(CircleInfo circle) {
        // Status 1 shows the leave style and status 2 the reviewing style. Any other value shows
        // the join style, with the label chosen by isNeedReview. Example: status 0 on a circle
        // that needs review gives "申请加入".
        if (1 == circleStatus.getStatus()) {
            actionButton.setBackgroundResource(R.drawable.bg_leave_circle);
            actionButton.setTextColor(getResources()
                    .getColor(R.color.txt_leave_circle));
            actionButton.setText("退出社团");
        } else if (2 == circleStatus.getStatus()) {
            actionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            actionButton.setTextColor(getResources()
                    .getColor(R.color.txt_circle_reviewing));
            actionButton.setText("审核中...");
        } else {
            if (circle.isNeedReview()) {
                actionButton.setBackgroundResource(R.drawable.bg_join_circle);
                actionButton.setTextColor(getResources()
                        .getColor(R.color.txt_join_circle));
                actionButton.setText("申请加入");
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_join_circle);
                actionButton.setTextColor(getResources()
                        .getColor(R.color.txt_join_circle));
                actionButton.setText("加入社团");
            }
        }
    }

    private void fillItem(View itemView, CharSequence label, CharSequence content) {
        TextView labelView = (TextView) itemView.findViewById(R.id.item_label);
        TextView contentView = (TextView) itemView.findViewById(R.id.item_content);
        // Only the manager and label rows are hidden when their content is blank. Other blank rows
        // keep whatever text the layout holds. The local labelView shadows the field, which is why
        // the field is reached through this.
        if (TextUtils.isEmpty(content.toString().trim())) {
            if (TextUtils.equals(label, "管理员")) {
                managerView.setVisibility(View.GONE);
            } else if (TextUtils.equals(label, "标签")) {
                this.labelView.setVisibility(View.GONE);
            }
        } else {
            labelView.setText(label);
            contentView.setText(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REFRESH: {
                // Rechecks membership with the stored circleInfo.
                refreshMembership(circleInfo);
                break;
            }
            default:
                break;
        }
    }

    public static CircleInfo getCircleInfo(CircleIntroductionActivity activity) {
        return activity.circleInfo;
    }

    public static CircleInfo setCircleInfo(CircleIntroductionActivity activity, CircleInfo info) {
        // Both setters return the value they were given.
        activity.circleInfo = info;
        return info;
    }

    public static CircleStatus setCircleStatus(CircleIntroductionActivity activity, CircleStatus status) {
        activity.circleStatus = status;
        return status;
    }

    public static void updateMembership(CircleIntroductionActivity activity, CircleInfo info, boolean refresh) {
        activity.applyMembership(info, refresh);
    }

    public static DataRequestView getRequestView(CircleIntroductionActivity activity) {
        return activity.requestView;
    }

    public static void showCircleInfo(CircleIntroductionActivity activity, CircleInfo info) {
        activity.bindCircle(info);
    }

    public static Button getActionButton(CircleIntroductionActivity activity) {
        return activity.actionButton;
    }

    public static void loadCircleDetail(CircleIntroductionActivity activity, CircleInfo info) {
        activity.requestCircleDetail(info);
    }

    public static ImageView getCoverView(CircleIntroductionActivity activity) {
        return activity.coverView;
    }

    public static void refreshActionButton(CircleIntroductionActivity activity, CircleInfo info) {
        activity.updateActionButton(info);
    }

    public static CircleStatus getCircleStatus(CircleIntroductionActivity activity) {
        return activity.circleStatus;
    }
}
