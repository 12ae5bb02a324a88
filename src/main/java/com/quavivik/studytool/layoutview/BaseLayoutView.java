/*
 * Base frame for study-tool layouts. Each constructor first lets the subclass build its views
 * through initViews, then loads the study.json config resource through a callback. The callback
 * parses the returned text into ConfigHolder2 and hands the AppConfig2 to bindConfig. Subclasses
 * fill in initViews and bindConfig and assign splitViews; reload repeats the load.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.doraemon.logic.HJKitResourceType;

import app.core.ConfigHolder2;
import app.core.ConfigResult;
import app.core.DownloadManager;
import app.core.JsonUtils;
import app.core.PushData;
import app.core.KitResource;

public class BaseLayoutView extends FrameLayout {

    protected View[] splitViews;

    public BaseLayoutView(@NonNull Context context) {
        super(context);

        // initViews runs from this superclass constructor, before a subclass's own field
        // initializers and constructor body, so subclass fields assigned there must have no
        // initializers or they would be reset.
        initViews();

        loadConfig();
    }

    public BaseLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();

        loadConfig();
    }

    public BaseLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();

        loadConfig();
    }

    private void loadConfig() {
        // load the study tool config
        KitResource configTask = new KitResource("study.json",
                HJKitResourceType.CONFIG);
        DownloadManager.getInstance().loadWithCallback(getContext(), configTask, new DownloadManager.ResourceLoadCallback() {
            @Override
            public <D extends ConfigResult> void onLoaded(D data) {
                try {
                    // The config JSON arrives as the title of the PushData result.
                    String configContent = ((PushData) data).getTitle();
                    ConfigHolder2.AppConfig2 appConfig = JsonUtils
                            .fromJson(configContent, ConfigHolder2.class)
                            .getConfig();
                    // When the config section is missing, the views are left untouched.
                    if (appConfig != null) {
                        BaseLayoutView.this.bindConfig(appConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void bindConfig(ConfigHolder2.AppConfig2 appConfig) {

    }

    protected void initViews() {

    }

    /**
     * Subclasses call this before and after filtering their items; a count of zero aborts binding
     * by throwing.
     */
    protected void checkItemCount(int count) {
        if (count == 0) {
            throw new RuntimeException("items can not be null!");
        }
    }

    /**
     * Requires splitViews to have been assigned by initViews.
     */
    public void setSplitVisible(boolean visible) {
        for (View view : splitViews) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void reload() {
        loadConfig();
    }
}
