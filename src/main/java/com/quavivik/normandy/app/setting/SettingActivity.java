/*
 * A settings screen that only sets its title and layout.
 */
package com.quavivik.normandy.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.R;

public class SettingActivity extends HSBaseActivity {
    /**
     * Launches this screen from the given activity with a plain explicit intent and no extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting);
        setContentView(R.layout.activity_setting);
    }

}
