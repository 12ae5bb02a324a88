/*
 * Compound password field: it inflates a layout with a ClearEditText and a show/hide image. The
 * image click goes to a ShowPasswordClickListener and text changes go to a
 * PasswordVisibilityWatcher, both built with this view. The inner field's text and input type are
 * exposed so those helpers and owners can read it or switch it.
 */
package com.quavivik.loginmodule.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.loginmodule.R;

import common.PasswordVisibilityWatcher;
import common.ShowPasswordClickListener;

public class NewPasswordEditText extends FrameLayout {

    private ClearEditText editText;

    private ImageView showButton;

    private boolean passwordVisible = false;

    public NewPasswordEditText(Context context) {
        super(context);
        initView();
    }

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns the inner field's live Editable, so a later read sees later edits.
     */
    public Editable getText() {
        return editText.getText();
    }

    /**
     * Forwards to the inner field; the outer FrameLayout has no input type of its own.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_password_input, this);
        editText = (ClearEditText) findViewById(R.id.new_password_edittext);
        showButton = (ImageView) findViewById(R.id.new_password_show_bt);
        showButton.setOnClickListener(new ShowPasswordClickListener(this));
        editText.addTextChangedListener(new PasswordVisibilityWatcher(this));
    }
}
