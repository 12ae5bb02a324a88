/*
 * Builds the about screen. It shows the app version, a one-entry settings list whose only action
 * starts an update check, and a developer GIF that opens a web page in the in-app browser.
 * onCreate binds every view and listener before initData runs, because initData writes to those
 * views. Item clicks are matched by the menu item's id, and view clicks by the view id. The
 * environment label is filled from the current environment and then hidden straight away.
 */
package com.quavivik.normandy.app.setting;

import app.core.CommentMenuItem;
import org.jetbrains.annotations.NotNull;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsview.GifMovieView;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext2;
import app.core.AppContextHolder;
import app.core.SettingsListAdapter;
import app.core.BrowserManager;
import app.core.ShareReporter;
import app.core.UpdateHelper;

/**
 * 关于页面
 */
public class AboutActivity extends HSBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     *检查新版本
     */
    private final static int ACTION_ID_UPDATE = 0x04;
    private long mPreviousTime = 0;
    private int mClickCount = 0;
    ListView mListView;
    private SettingsListAdapter mAdapter;
    private TextView mVersionNameTV;
    private GifMovieView mDeveloperGifView;
    private List<CommentMenuItem> mList;
    private TextView mEnvironmentTextView;

    /**
     * The views must be looked up before initData, because initData sets text on them and attaches
     * the adapter to mListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_quavivik);
        setContentView(R.layout.activity_about);
        mVersionNameTV = (TextView) findViewById(R.id.about_quavivik_version_name);
        mEnvironmentTextView = (TextView) findViewById(R.id.environment);
        mListView = (ListView) findViewById(R.id.about_quavivik_listview);
        mListView.setOnItemClickListener(this);
        mDeveloperGifView = (GifMovieView) findViewById(R.id.devloper_gif);
        mDeveloperGifView.setOnClickListener(this);
        findViewById(R.id.logo).setOnClickListener(this);
        initData();
    }

    private void initData() {
        try {
            // The label joins the version name and version code with an underscore, so name 3.2.1
            // with code 45 shows as 3.2.1_45.
            mVersionNameTV.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName
                + "_" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps whatever text the layout gave it, and
            // the rest of setup still runs.
            e.printStackTrace();
        }

        mList = new ArrayList<CommentMenuItem>();
        CommentMenuItem popupMenuItem;
        // The list holds one item with id ACTION_ID_UPDATE (4) in group 0, so position 0 is the
        // only row that can be clicked.
        popupMenuItem = new CommentMenuItem(this, ACTION_ID_UPDATE, 0, R.string.check_new_version);
        popupMenuItem.setGroup(0);
        mList.add(popupMenuItem);

        mAdapter = new SettingsListAdapter(this);
        // Switch changes update the item's checked state and store the same value as a boolean
        // under the key action_offline_task_switch, so the setting outlives this screen.
        mAdapter.setListener(new SettingsListAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchOn(@NotNull CommentMenuItem item) {
                item.setChecked(true);
                AppContext2.INSTANCE.putBoolean("action_offline_task_switch", true);
            }

            @Override
            public void onSwitchOff(@NotNull CommentMenuItem item) {
                item.setChecked(false);
                AppContext2.INSTANCE.putBoolean("action_offline_task_switch", false);
            }
        });
        // The adapter and onItemClick share the same mList, so a row position maps straight to the
        // item that supplied it.
        mAdapter.setItems(mList);
        mListView.setAdapter(mAdapter);
        // showEnvironment fills the label first. Setting it to GONE afterwards means the text is
        // ready but takes no space in the layout.
        showEnvironment();
        mEnvironmentTextView.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch uses the item's action id rather than its position, so reordering the list
        // needs no change here.
        int actionId = mList.get(position).getId();
        switch (actionId) {
            case ACTION_ID_UPDATE:
                // The click is reported to analytics before the update check starts.
                ShareReporter.INSTANCE.track(AboutActivity.this,"quavivik_update").send();
                UpdateHelper.INSTANCE.checkUpdate(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the developer GIF has a case here. Clicks on the logo reach the default branch and
        // do nothing.
        switch (v.getId()) {
            case R.id.devloper_gif:
                ShareReporter.INSTANCE.track(this,"setting_quavivik_members").send();
                // The about page opens in the app's own browser, not in an external one.
                BrowserManager.getInstance().open(this,"http://www.about.example/app/about");
                break;
            default:
                break;
        }
    }

    private void showEnvironment() {
        // Each of the three known environments sets the label to a formatted string. Any other
        // value leaves the label unchanged.
        HJEnvironment environment = AppContextHolder.getInstance().getEnvironment();
        switch (environment) {
            case ENV_ALPHA:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.alpha_environment)));
                break;
            case ENV_BETA:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.beta_environment)));
                break;
            case ENV_RELEASE:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.normal_environment)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
