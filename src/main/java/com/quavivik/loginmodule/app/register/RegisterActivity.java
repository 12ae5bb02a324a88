/*
 * Hosts the registration form in R.id.rlRegisterFragment and swaps between the phone and mail
 * fragments, starting with phone. It registers itself through the static setters on both fragment
 * classes, so a fragment can ask for a switch by calling onFragmentChanged with one of the two
 * constants. The action bar item opens the login screen.
 */
package com.quavivik.loginmodule.app.register;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivik.loginmodule.R;
import com.quavivik.loginmodule.app.BaseActivity;
import com.quavivik.loginmodule.app.LoginActivity;

import app.core.EventTracker;
import common.FragmentChangeListener;

public class RegisterActivity extends BaseActivity implements FragmentChangeListener {

    /**
     * Ids that fragments pass to onFragmentChanged; switchFragment ignores any other value.
     */
    public static final int FRAGMENT_PHONE = 10001;
    public static final int FRAGMENT_MAIL = 10002;
    Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_register);
        setTitle(R.string.register_quavivik);
        setItemTitle(R.string.account_login);
        switchFragment(FRAGMENT_PHONE);
        findActionBarViews();
    }


    private void findActionBarViews() {
        // These setters store the listener in static fields, so this activity stays the target
        // until another one registers.
        RegisterByPhoneFragment.setFragmentListener(this);
        RegisterByMailFragment.setListener(this);
    }

    public void onFragmentChanged(int fragmentId) {
        switchFragment(fragmentId);
    }

    /**
     * Each switch builds a new fragment and replaces the previous one, so input typed into the old
     * form is not carried over.
     */
    private void switchFragment(int id) {
        switch (id) {
            case FRAGMENT_PHONE://switch to phone
                currentFragment = new RegisterByPhoneFragment();
                getFragmentManager().beginTransaction().replace(R.id.rlRegisterFragment, currentFragment).commit();
                break;
            case FRAGMENT_MAIL: // switch to mail
                currentFragment = new RegisterByMailFragment();
                getFragmentManager().beginTransaction().replace(R.id.rlRegisterFragment, currentFragment).commit();
                break;

        }

    }

    public void onActionItemClick(View view) {
        EventTracker.getInstance().event(this, "signup_login").submit();
        bindActionBarListeners();
    }

    private void bindActionBarListeners() {
        Intent startLoginIntent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed rather than a new login screen being stacked on top.
        startLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startLoginIntent);
    }
}
