/*
 * Pairs a code input field with a button that requests a verification code and then counts down
 * before it can be pressed again. Clicking the button clears the field and notifies the listener.
 * The caller then starts the countdown, which the handler drives one tick per second on the main
 * thread by re-posting the same message. unit, countingDown and the button state are shared
 * between the handler and the public methods.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.R;

import app.core.AccountThemeConfig;

@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {
    
    private static final int MSG_COUNTDOWN = 10003;

    public interface GetCheckSignListener {
        void onGetCheckSign();
    }

    private ClearEditText inputEditText;
    private GetCheckSignListener listener;
    private Button getCodeButton;
    /**
     * Seconds left plus one: each tick decrements before displaying, so the first tick after 61
     * shows 60.
     */
    private int unit = 61;
    private boolean countingDown;

    /**
     * Each tick decrements unit, disables the button and shows the seconds left. While unit stays
     * above zero, the next tick is scheduled 1000 ms later. At zero, unit goes back to 61 and the
     * button is re-enabled with the highlight color and the retry text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN: {
                    unit--;
                    getCodeButton.setTextColor(getResources().getColor(
                            R.color.login_def_text_hint_color));
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(unit + getResources().getString(R.string.countdown));
                    Message m = handler.obtainMessage(MSG_COUNTDOWN);
                    if (unit > 0) {
                        handler.sendMessageDelayed(m, 1000);
                        // Only set once the first tick has run, so it is still false between
                        // startCountdown and that tick.
                        countingDown = true;
                    }
                    else {
                        unit = 61;
                        getCodeButton.setTextColor(AccountThemeConfig.mainHighlightColor);
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getResources().getString(R.string.get_dynamic_code_again));
                        countingDown = false;
                    }

                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public CheckSignEdittext(Context context) {
        super(context);
        initView();
    }

    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditText getEditText() {
        return inputEditText;
    }

    public Editable getText() {
        return inputEditText.getText();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input, this);
        inputEditText = (ClearEditText) findViewById(R.id.check_sign_edittext);
        getCodeButton = (Button) findViewById(R.id.check_sign_bt);
        getCodeButton.setTextColor(AccountThemeConfig.mainHighlightColor);
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
                if (listener != null) {
                    listener.onGetCheckSign();
                }
            }
        });
    }

    public void setListener(GetCheckSignListener listener) {
        this.listener = listener;
    }
    
    /**
     * The first tick is sent at once, not delayed, so the button is disabled on the next turn of
     * the main loop.
     */
    public void startCountdown(){
        Message regetTimeCountdown = handler.obtainMessage(MSG_COUNTDOWN);  
        handler.sendMessage(regetTimeCountdown);
    }
    
    /**
     * With unit at 1, the next pending tick decrements to 0 and takes the reset branch, so the
     * screen changes only when that tick runs, up to a second later.
     */
    public void stopCountdown() {
        unit = 1;
    }

    public boolean isCountingDown() {
        return countingDown;
    }
}
