/*
 * Sends a request to join a circle. A caller opens it with startForResult and the circle id;
 * onCreate sets the title and the send action and reads the id back. onActionClicked checks login
 * and the reason before calling SocialApi.joinCircle. On success it toasts, sets RESULT_OK and
 * finishes; on failure it toasts the server's message and stays open, so the user can edit the
 * reason and send again.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.base.activity.BaseActivity;

import app.core.AccountManager3;
import app.core.HSAPICallback;
import app.core.SocialApi;

/**
 * Asks to join a circle that needs review: the user writes a reason (at least
 * {@link #MIN_REASON_LENGTH} characters) and sends it; a sent application ends the page with
 * RESULT_OK.
 */
public class ApplyJoiningCircleActivity extends BaseActivity {

    /**
     * Measured after trim, so "   abc   " counts as 3 characters and is refused.
     */
    private static final int MIN_REASON_LENGTH = 10;
    /**
     * Shared by startForResult and onCreate, so the id written is the id read.
     */
    private static final String EXTRA_CIRCLE_ID = "circleid";

    private EditText reasonInput;
    private long circleId;

    public static void startForResult(Activity activity, long circleId, int requestCode) {
        Intent intent = new Intent(activity, ApplyJoiningCircleActivity.class);
        intent.putExtra(EXTRA_CIRCLE_ID, circleId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.apply_reason);
        setActionTxt(R.string.action_send);
        setContentView(R.layout.apply_joining_circle_activity);
        reasonInput = (EditText) findViewById(R.id.apply_circle_input);
        // Reads 0 if the screen was started without the extra, for example not through
        // startForResult.
        circleId = getIntent().getLongExtra(EXTRA_CIRCLE_ID, 0);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        if (!AccountManager3.INSTANCE.checkLogin(this, false)) {
            return;
        }
        String reason = reasonInput.getText().toString().trim();
        if (reason.length() < MIN_REASON_LENGTH) {
            // The same constant fills the message's format argument, so the toast always names the
            // real minimum.
            Toast.makeText(this, getString(R.string.apply_reason_too_short, MIN_REASON_LENGTH), Toast.LENGTH_SHORT).show();
            return;
        }
        SocialApi.joinCircle(circleId, reason, AccountManager3.INSTANCE.getToken(), new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData data, int httpStatus, boolean fromCache) {
                Toast.makeText(ApplyJoiningCircleActivity.this, R.string.apply_sent, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData data, int httpStatus) {
                Toast.makeText(ApplyJoiningCircleActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
