/*
 * Compound input for a verification code: it inflates a layout holding a ClearEditText and a
 * request button, hands the button click to a CheckSignClickListener built with this view, and
 * exposes the typed text through getText. Owners register an OnCheckSignListener and drive the
 * countdown with startCountdown and finishCountdown. Handling of each posted message is left to
 * the CheckSignHandler built with this view.
 */
package com.quavivik.loginmodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavivik.loginmodule.R;

import common.CheckSignClickListener;
import common.CheckSignHandler;

/**
 * 验证码输入输入框
 */
@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {

    private ClearEditText editText;

    private Button checkSignButton;

    private OnCheckSignListener listener;

    /**
     * Starts at 91; finishCountdown drops it to 1.
     */
    private int countdown = 91;

    private boolean counting;

    /**
     * The what value of the message startCountdown posts.
     */
    private static final int MSG_CHECK_SIGN = 10003;

    /**
     * Created by a field initializer, so it already exists when the constructors call initView.
     */
    private Handler handler = new CheckSignHandler(this);

    public CheckSignEdittext(Context context) {
        super(context);
        initView();
    }

    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Editable getText() {
        return editText.getText();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input, this);
        editText = (ClearEditText) findViewById(R.id.check_sign_edittext);
        checkSignButton = (Button) findViewById(R.id.check_sign_bt);
        checkSignButton.setOnClickListener(new CheckSignClickListener(this));
    }

    public void setListener(OnCheckSignListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        // obtainMessage takes a pooled Message tagged MSG_CHECK_SIGN; sendMessage only queues it,
        // so it is handled after this method returns.
        Message msg = handler.obtainMessage(MSG_CHECK_SIGN);
        handler.sendMessage(msg);
    }

    public void finishCountdown() {
        // Only writes the field; it posts no message and leaves counting unchanged.
        countdown = 1;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Implemented by the owning screen, which is told here when a code should be requested.
     */
    public static interface OnCheckSignListener {

        void onGetCheckSign();
    }
}
