/*
 * Collects a written reason for joining a circle and submits it as a join request. startForResult
 * puts the circle id in the "circleid" extra, and onCreate reads it through onNewIntent. The send
 * action checks login and reason length before calling CircleMemberApi.join with a JoinCallback.
 * Pressing back records a cancel event.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.quavivik.normandy.R;
import com.quavivik.league.base.activity.BaseActivity;

import app.core.AccountManager3;
import common.CircleMemberApi;
import app.core.EventTracker;
import common.JoinCallback;
import common.ReasonTextWatcher;
import app.core.ToastUtil;

/**
 * Apply joining circle activity
 */
public class ApplyJoiningCircleActivity extends BaseActivity {
    /**
     * Limit on the trimmed reason length, also formatted into the warning toast.
     */
    private static final int MIN_REASON_LENGTH = 10;

    private EditText reasonInput;
    /**
     * Stays 0 when the intent has no "circleid" extra.
     */
    private long circleId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.apply_reason);
        setActionTxt(R.string.action_send, R.color.main_foreground);
        setContentView(R.layout.apply_joining_circle_activity);
        reasonInput = (EditText)findViewById(R.id.apply_circle_input);
        reasonInput.addTextChangedListener(new ReasonTextWatcher(this));
        // The launch intent goes through onNewIntent, so the first launch and redelivered intents
        // read circleId in the same place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            circleId = intent.getLongExtra("circleid", 0);
        }
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();

        // When the user is not logged in, the click does nothing further here.
        if (AccountManager3.getInstance().isLoggedIn(ApplyJoiningCircleActivity.this)) {
            String reason = reasonInput.getText().toString().trim();
            // For example, "  hi there  " trims to 8 characters, which is under 10, so only the
            // toast appears and nothing is sent.
            if (reason.length() < MIN_REASON_LENGTH) {
                ToastUtil.show(String.format(
                               getString(R.string.apply_reason_can_not_less_than_two_words),
                               MIN_REASON_LENGTH));
            } else {
                CircleMemberApi.join(circleId, reasonInput.getText().toString().trim(),
                                     AccountManager3.getInstance().getToken(), new JoinCallback(this));
            }
        }

    }

    public static void startForResult(Activity activity, long circleId, int requestCdoe) {
        Intent intent = new Intent(activity, ApplyJoiningCircleActivity.class);
        intent.putExtra("circleid", circleId);
        activity.startActivityForResult(intent, requestCdoe);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is sent after super.onBackPressed, so it is recorded while the screen is
        // already finishing.
        EventTracker.getInstance().event(this, "society_join_cancel").send();
    }
}
