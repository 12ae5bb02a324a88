/*
 * A password field with an eye button that switches between masked and visible text. The inflated
 * layout supplies a ClearEditText and the button, and the button hides while the field is empty.
 * Each press swaps the input type, puts the cursor back at the end, swaps the icon, re-applies the
 * allowed character set and reports the new state to the event tracker. Whether the text is
 * visible is tracked only by this view's flag.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.support.annotation.StringRes;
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

import com.quavivik.account.R;

import app.core.EventTracker;

public class NewPasswordEditText extends FrameLayout {
    private ClearEditText editText;
    private ImageView showButton;
    /**
     * showIconResId is shown while the text is visible and hideIconResId while it is masked; the
     * pair can be replaced together.
     */
    private int showIconResId = R.drawable.icon_show_password;
    private int hideIconResId = R.drawable.icon_hide_password;
    private boolean passwordVisible=false;

    public NewPasswordEditText(Context context) {
        super(context);
        initView();
    }

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public final void setHint(final CharSequence hint) {
        editText.setHint(hint);
    }

    public final void setHint(@StringRes final int resid) {
        editText.setHint(resid);
    }

    public Editable getText() {
        return editText.getText();
    }
   
    public void setInputType (int type) {
       editText.setInputType(type);
   }
    public void setPasswordVisibleControlResId (int showResId, int hideResId) {
        // Both ids must be positive to be taken; if either is zero or less, the current pair
        // stays. Either way, the button is reset to the masked icon.
        if (showResId > 0 && hideResId > 0) {
            this.showIconResId = showResId;
            this.hideIconResId = hideResId;
        }
        if (showButton != null) {
            this.showButton.setImageResource(hideIconResId);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_password_input, this);
        editText = (ClearEditText) findViewById(R.id.new_password_edittext);
        showButton = (ImageView) findViewById(R.id.new_password_show_bt);
        showButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type resets the selection, so the cursor is moved back to
                    // the end of the existing text.
                    editText.setSelection(editText.getText().length());
                    showButton.setImageResource(hideIconResId);
                    showButton.setPadding(0, 0, 0, 0);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    showButton.setImageResource(showIconResId);
                    showButton.setPadding(0, 0, 0, 0);
                }
                // The flag is flipped after the branch, so the tracking event below reports the
                // state just switched to.
                passwordVisible=!passwordVisible;
                // Restricts typed characters to those listed in the rule_password string, applied
                // after setInputType on every press.
                editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
                EventTracker.getInstance().event(getContext(), "signup_mobile_password").put("status", passwordVisible?"visible":"invisible").send();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // GONE while empty, so the button takes no space and can't be pressed when there
                // is nothing to reveal.
                showButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
