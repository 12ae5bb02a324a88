/*
 * Shows a full-screen language picker over a blurred background image. onCreate reads the
 * with_back flag set by start, and that flag decides four things: whether the back view shows,
 * whether back exits the app or just closes the screen, which analytics event a choice sends, and
 * which image is blurred. The list comes from LanguageManager into languages, which both the
 * adapter and onItemClick index by position. A tap stores the chosen id in LanguageManager, sends
 * the event and finishes.
 */
package com.quavivik.normandy.app.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.hstask.lang.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import app.core.EventTracker;
import app.core.AccountManager3;
import app.core.BaseListAdapter;
import common.BlurEffect;
import common.BlurHelper;
import app.core.ImageLoadListener;
import app.core.DefaultImageOptions;
import app.core.LanguageManager;
import common.RenderScriptBlur;
import common.ResourceNames;
import app.core.ViewFinder;

public class LangSelectActivity extends BaseActivity {

    /**
     * Intent extra key written by start and read in onCreate; when the extra is absent the flag
     * reads false.
     */
    private static final String WITH_BACK_KEY = "with_back";

    @Bind(R.id.main_blur_image)
    ImageView mBlurView;

    @Bind(R.id.lang_select_listview)
    ListView mListView;

    @Bind(R.id.action_bar_back)
    View mBackView;

    /**
     * Set once in onCreate; true when the screen was opened with a way back (for example from the
     * side menu), false in first-run mode.
     */
    private boolean withBack;

    private LanguageAdapter adapter;

    private int selectedLangId;

    /**
     * The adapter shows this list, so a click position indexes straight into it.
     */
    private List<LanguageModel> languages = new ArrayList<>();

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_select);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        // Must run before the next lines, which use mBackView; before binding the fields are null.
        ButterKnife.bind(this);
        withBack = getIntent().getBooleanExtra(WITH_BACK_KEY, false);
        mBackView.setVisibility(withBack ? View.VISIBLE : View.GONE);
        initLanguageList();

        // Runs after withBack is read, since the blur source depends on it.
        blurBackground();
    }

    private void initLanguageList() {
        // Appends to the empty list; this is called once, from onCreate.
        languages.addAll(LanguageManager.getInstance().getLanguages(this));
        adapter = new LanguageAdapter(this, languages);

        mListView.setAdapter(adapter);
        // Marks the current language before the list first draws.
        adapter.setSelectedId(LanguageManager.getInstance().getSelectedLanguageId());
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.action_bar_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                onBackPressed();
                break;
        }
    }

    @OnItemClick(R.id.lang_select_listview)
    void onItemClick(int position) {
        // Position indexes languages, the same list the adapter renders.
        selectedLangId = languages.get(position).getId();

        adapter.setSelectedId(selectedLangId);
        adapter.notifyDataSetChanged();

        // Stored before the event is built, because the first-run event reads
        // getSelectedLanguage's title, which must already reflect this choice.
        LanguageManager.getInstance().setSelectedLanguageId(selectedLangId);
        if (!withBack) {
            EventTracker.getInstance().event(this, "guidenew_language").
                    put("category", LanguageManager.getInstance().getSelectedLanguage().getTitle()).send();
        } else {
            EventTracker.getInstance().event(this, "sidebar_language_confirm").send();
        }
        // The screen closes after any pick, in both modes.
        finish();
    }

    static class LanguageAdapter extends BaseListAdapter<LanguageModel> {
        private int selectedId = 6;

        public LanguageAdapter(Context context, List<LanguageModel> items) {
            super(context, items);
        }

        @Override
        protected View createView(LayoutInflater inflater, int position, ViewGroup container) {
            return inflater.inflate(R.layout.lang_select_item, container, false);
        }

        @Override
        protected void bindView(View view, LanguageModel item, int position, ViewGroup container) {
            TextView title = (TextView) ViewFinder.findView(view, R.id.list_select_lang_title);
            ImageView image = (ImageView) ViewFinder.findView(view, R.id.list_select_lang_image);
            title.setText(item.getTitle());
            // The model holds a resource name, resolved to a drawable id at bind time.
            HJImageLoader.displayResource(ResourceNames.getResId(getContext(), item.getImageResName()), image);
        }

        public void setSelectedId(int id) {
            selectedId = id;
        }
    }

    /**
     * Opens in first-run mode: no back view, and back asks to exit the app.
     */
    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean withBack) {
        Intent intent = new Intent(context, LangSelectActivity.class);
        intent.putExtra(LangSelectActivity.WITH_BACK_KEY, withBack);
        context.startActivity(intent);
    }

    /**
     * Empty body, so a right swipe does nothing on this screen.
     */
    @Override
    protected void swipeRight() {
    }

    @Override
    public void onBackPressed() {
        // In first-run mode there is no screen to return to, so back goes to confirmExitApp.
        if (!withBack) {
            confirmExitApp();
        } else {
            super.onBackPressed();
        }
    }

    private void blurBackground() {
        final BlurHelper blurHelper = new BlurHelper(this);
        BlurEffect blurEffect = new RenderScriptBlur();
        blurEffect.setRadius(25.0F);
        // The effect must be set before any blur call below.
        blurHelper.setEffect(blurEffect);
        // First-run mode blurs a bundled background; otherwise the user's avatar, or a default
        // avatar when not logged in.
        if (!withBack) {
            mBlurView.setImageBitmap(blurHelper.blur(BitmapFactory.decodeResource(getResources(), R.drawable.lang_select_bg0)));
        } else {
            if (AccountManager3.getInstance().isLogin()) {
                // The avatar loads asynchronously as ARGB_8888; the blurred bitmap is set only in
                // onLoadingComplete, so the view stays empty until then.
                HJImageLoader.loadImageWithOptions(AccountManager3.getInstance().getUserInfo().getAvatar(),
                        new DefaultImageOptions().setBitmapConfig(Bitmap.Config.ARGB_8888),
                        new ImageLoadListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                mBlurView.setImageBitmap(blurHelper.blur(loadedImage));
                            }
                        });
            } else {
                mBlurView.setImageBitmap(blurHelper.blur(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_avatar_default)));
            }
        }
    }
}
