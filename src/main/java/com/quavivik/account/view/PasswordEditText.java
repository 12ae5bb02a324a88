/*
 * A password field with a show/hide button and a forgot-password link, both handled by this view's
 * single onClick. The show button swaps masked and visible input, keeps the cursor at the end and
 * limits characters to the rule_password set. The link starts hidden. Once a caller shows it
 * through getForgetView, a click sends a tracking event and calls the listener. Text, hint and the
 * inner views are exposed so callers can work with the field directly.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

import app.core.EventTracker;

public class PasswordEditText extends FrameLayout implements View.OnClickListener {
    public interface PasswordListener {
        void onForgetPassword();
        void onTextChanged(CharSequence s);
    }

    private ClearEditText editText;
    private TextView forgetView;
    private ImageView showButton;
    /**
     * May stay null, in which case forget clicks do nothing.
     */
    private PasswordListener listener;
    /**
     * Starts false, matching the masked icon the field starts with.
     */
    private boolean passwordVisible = false;
    private int showIconResId = R.drawable.icon_show_password;
    private int hideIconResId = R.drawable.icon_hide_password;

    public PasswordEditText(Context context) {
        super(context);
        initView();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getForgetView() {
        return forgetView;
    }
    
    public ImageView getShowButton() {
        return showButton;
    }

    /**
     * Takes both ids only when both are positive. It always resets the button to the masked icon,
     * whatever passwordVisible holds.
     */
    public void setPasswordControlDrawable(int showResId, int hideResId) {
        if (showResId > 0 && hideResId > 0) {
            this.showIconResId = showResId;
            this.hideIconResId = hideResId;
        }
        if (showButton != null) {
            this.showButton.setImageResource(hideIconResId);
        }
    }

    private void initView() {
        // Inflated with this view as root, so the returned view is this FrameLayout and the
        // lookups search its new children.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hj_password_input,
                this);
        editText = (ClearEditText) layout.findViewById(R.id.password_edittext);
        showButton = (ImageView) layout.findViewById(R.id.password_show_bt);
        forgetView = (TextView) layout.findViewById(R.id.password_input_forget);

        // Stays hidden until a caller shows it through getForgetView.
        forgetView.setVisibility(GONE);
        showButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id because this object is the click listener for both.
        if (v.getId() == R.id.password_show_bt) {
            if (passwordVisible) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type resets the selection, so the cursor goes back to the end
                // of the text.
                editText.setSelection(editText.getText().length());
                showButton.setImageResource(hideIconResId);
                showButton.setPadding(0, 0, 0, 0);
                passwordVisible = false;
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setSelection(editText.getText().length());
                showButton.setImageResource(showIconResId);
                showButton.setPadding(0, 0, 0, 0);
                passwordVisible = true;
            }
            // Applied after setInputType on every toggle, limiting input to the characters listed
            // in rule_password.
            editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
        }
        else if (v.getId() == R.id.password_input_forget) {
            // With no listener, the click does nothing at all, not even the tracking event.
            if (listener != null) {
                EventTracker.getInstance().event(getContext(), "login_find_password").send();
                listener.onForgetPassword();
            }
        }
    }

    public void setListener(final PasswordListener listener) {
        this.listener = listener;
    }
    
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setHint(CharSequence hintText) {
        editText.setHint(hintText);
    }

}
