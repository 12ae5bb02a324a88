/*
 * Password input with a visibility toggle and a forgot-password link: it inflates its layout into
 * itself, handles both clicks in onClick, and passes text changes to a PasswordInputWatcher built
 * with this view. The OnPasswordListener set by the owner receives forgot-password taps. setText,
 * getText and setHint forward to the inner field.
 */
package com.quavivik.loginmodule.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.loginmodule.R;

import app.core.EventTracker;
import common.PasswordInputWatcher;

/**
 * 密码输入
 */
public class PasswordEditText extends FrameLayout implements View.OnClickListener {

    private ClearEditText editText;

    private ImageView showButton;

    private TextView forgetText;

    /**
     * Null until setListener is called; until then a forgot-password tap does nothing, not even
     * the tracking event.
     */
    private OnPasswordListener listener;

    /**
     * Records which input type is current; starts in the masked state.
     */
    private boolean passwordVisible = false;

    public PasswordEditText(Context context) {
        super(context);
        initView();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate with a root attaches the layout to this view and returns this view itself, so
        // the lookups below search the inflated children.
        FrameLayout fl = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hj_password_input,
                this);
        editText = (ClearEditText) fl.findViewById(R.id.password_edittext);
        showButton = (ImageView) fl.findViewById(R.id.password_show_bt);
        forgetText = (TextView) fl.findViewById(R.id.password_input_forget);
        showButton.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        editText.addTextChangedListener(new PasswordInputWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.password_show_bt) {
            if (passwordVisible) {
                // Hiding: the plain password variation masks the text.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the caret back at the end after the input type change, in both branches.
                editText.setSelection(editText.getText().length());
                showButton.setImageResource(R.drawable.icon_hide_password);
                showButton.setPadding(0, 0, 0, 0);
                passwordVisible = false;
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setSelection(editText.getText().length());
                showButton.setImageResource(R.drawable.icon_show_password);
                showButton.setPadding(0, 0, 0, 0);
                passwordVisible = true;
            }
            // Applied after either branch because setInputType installs its own key listener; this
            // one limits typed characters to those listed in rule_password.
            editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
        } else if (v.getId() == R.id.password_input_forget) {
            if (null != listener) {
                EventTracker.getInstance().event(getContext(), "login_find_password").send();
                listener.onForgetPassword();
            }
        }
    }

    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * onForgetPassword is called from onClick here; onTextChanged is never called within this
     * class.
     */
    public static interface OnPasswordListener {

        void onForgetPassword();

        void onTextChanged(CharSequence charSequence);
    }
}
