/*
 * Base for the registration fragments: subclasses enter through hideInputAndSubmit for mail or
 * submit for phone. Both funnel into one AccountApi.register call, with the credentials that path
 * does not use passed as empty strings. The lifecycle overrides bracket each visible period with
 * page start and end tracking.
 */
package com.quavivik.loginmodule.app.register;

import android.app.Fragment;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import common.AccountApi;
import app.core.EventTracker;
import common.RegisterCallback;

public abstract class RegisterFragment extends Fragment {

    protected void hideInputAndSubmit(String username, String password, String email) {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS before the request is sent.
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Mail path: phone and check sign are passed as empty strings.
        doRegister(username, password, "", "", email);
    }

    protected void submit(String username, String password, String phone, String checkSign) {
        doRegister(username, password, phone, checkSign, "");
    }

    /**
     * AccountApi.register takes email before phone and checkSign, unlike this method's parameters;
     * the callback gets the username and email but not the phone.
     */
    private void doRegister(String username, String password, String phone, String checkSign,
            String email) {
        AccountApi.register(username, password, email, phone, checkSign, new RegisterCallback(this,
                getActivity(), username, email));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with pageEnd in onPause, so each resume–pause cycle is tracked as one page visit.
        EventTracker.getInstance().pageStart(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.getInstance().pageEnd(getActivity(), this);
    }

}
