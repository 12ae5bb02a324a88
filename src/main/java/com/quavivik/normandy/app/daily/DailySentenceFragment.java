/*
 * Shows one day's sentence for a yyyyMMdd date. The date, language and scope come from the
 * fragment arguments. The sentence detail is requested by scope when scope is above zero,
 * otherwise by language. A successful response is kept in dailyItem, and bindDailyData copies it
 * into the text views, comment, audio controller, share button and cover background.
 * DataRequestView shows the loading, error and success states and retries when tapped. A language
 * change stores the new id in scope and requests again, and audio is paused when the fragment
 * stops.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;
import com.quavivik.normandy.app.daily.model.DailyItem;

import app.core.DisplayUtils;
import app.core.HSAPICallback;
import app.core.ImageLoader5;
import app.core.ImageLoadListener3;
import app.core.LanguageManager;
import app.core.Logger;
import app.core.LoadingViewClickListener;
import app.core.SentenceApi;
import app.core.ShareListenerImpl;
import app.core.ShareFacade;
import app.core.ShareReporter;
import app.core.TextFormatUtils;
import app.core.ToastUtil;
import app.core.UserConfig;

/**
 * 每日一句单个界面
 */
public class DailySentenceFragment extends HSBaseFragment implements View.OnClickListener,
        LoadingViewClickListener,
        LanguageManager.LanguageChangeListener {

    private TextView dayView;
    private TextView titleView;
    private TextView dateView;
    private AutoResizeTextView sentenceView;
    private AutoResizeTextView translateView;
    private TextView commentView;
    private DailyItem dailyItem;
    private ImageView shareButton;
    private HJDailyAudioController audioController;
    private DataRequestView requestView;
    private View sentenceLayout;
    private View commentLayout;
    private String date;

    /**
     * Defaults used only when no arguments are set. With arguments, Bundle.getInt returns 0 for a
     * missing key, so a missing "scope" gives 0 and the request is made by language.
     */
    private int language = 3;
    private int scope = 6;

    /**
     * Packs the three values under the keys that initViews reads back, so the fragment can be
     * rebuilt from its arguments alone.
     */
    public static DailySentenceFragment newInstance(String date, int language, int scope) {
        Bundle bundle = new Bundle();
        DailySentenceFragment f = new DailySentenceFragment();
        bundle.putString("date", date);
        bundle.putInt("lang", language);
        bundle.putInt("scope", scope);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, which stays the fragment
        // manager's job.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_daily_sentence, container, false);
        initViews(view);
        // The request starts while the view is being built. loadData4 returns at once if initViews
        // stopped early on a bad date.
        loadData4();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the arguments first, because the date check below decides whether any view fields get
     * bound at all.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            date = getArguments().getString("date");
            language = getArguments().getInt("lang");
            scope = getArguments().getInt("scope");
        }

        // 日期格式应为 yyyyMMdd
        if (date == null || 8 != date.length()) {
            // Returning here leaves every view field null. loadData4 and the onStop and pauseAudio
            // null checks depend on that.
            ToastUtil.show("pubdate format error");
            return;
        }

        requestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        dayView = (TextView) view.findViewById(R.id.day);
        titleView = (TextView) view.findViewById(R.id.sentence_title);
        dateView = (TextView) view.findViewById(R.id.date);
        sentenceView = (AutoResizeTextView) view.findViewById(R.id.sentence);
        translateView = (AutoResizeTextView) view.findViewById(R.id.translate);
        commentView = (TextView) view.findViewById(R.id.comment);
        sentenceLayout = view.findViewById(R.id.sentence_layout);
        commentLayout = view.findViewById(R.id.comment_layout);
        shareButton = (ImageView) view.findViewById(R.id.share);
        audioController = (HJDailyAudioController) view.findViewById(R.id.play_controller);

        shareButton.setOnClickListener(this);
        requestView.setRequestBackgroundResource(R.drawable.bg_daily_sentence);
        requestView.setOnLoadingViewClickListener(this);

        // Both auto-resizing text views can shrink long text down to 20sp and no further,
        // converted to pixels for the current screen.
        sentenceView.setMinTextSize(DisplayUtils.spToPx(getActivity(), 20.0F));
        translateView.setMinTextSize(DisplayUtils.spToPx(getActivity(), 20.0F));

        // Controls start out INVISIBLE, which keeps their layout space, until bindDailyData has an
        // item to show.
        setControlsVisible(false);

        // Reports a play event each time the play button is tapped, through the controller's
        // separate click hook.
        audioController.setOnBIClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareReporter.INSTANCE.create(getActivity(), "ds_detail_play").send();
            }
        });

        if (UserConfig.instance.isConfigEnabled(AppConfigKey.KEY_SHARE)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the cached item again without a network request. It does nothing until a response has
     * set dailyItem.
     */
    @Override
    public void loadData() {
        bindDailyData();
    }

    /**
     * 获取每日一句详情
     */
    public void loadData4() {
        // Null only when initViews returned early on a bad date, so no request is made without a
        // valid date.
        if (requestView == null) {
            return;
        }
        HSAPICallback callback = new HSAPICallback() {

            @Override
            public void onRequestSuccess(AbsRequestData data, int requestId) {
                handleSuccess((DailyDetailResult) data, requestId);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int requestId) {
                return handleFailure((DailyDetailResult) data, requestId);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The spinner is shown only while nothing has been loaded yet. A reload, for
                // example after a language change, keeps the current sentence on screen.
                if (dailyItem == null) {
                    Logger.logInfo("onRequestStart");
                    requestView.updateLoadingStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(DailyDetailResult data, int requestId) {
                // The response is ignored once the fragment is detached, because getString and the
                // host activity are not available then.
                if (getActivity() == null) {
                    return;
                }
                super.onRequestSuccess(data, requestId);
                // A result counts as usable only when it has an item with a non-empty sentence.
                // Otherwise the no-data error is shown and any earlier dailyItem is kept.
                if (data.getData() != null && !TextUtils.isEmpty(data.getData().getSentence())) {
                    dailyItem = data.getData();
                    bindDailyData();
                    requestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    requestView.updateLoadingStatus(LoadingStatus.STATUS_ERROR, getString(R.string.daily_sentence_no_data));
                }
            }

            public boolean handleFailure(DailyDetailResult data, int requestId) {
                if (getActivity() == null) {
                    return true;
                }
                // If an earlier item is already shown, a failed reload keeps it and shows the
                // success state instead of an error.
                if (dailyItem != null) {
                    requestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    super.onRequestFail(data, requestId);
                    // Uses the server's message when there is one, and the local no-data string
                    // otherwise.
                    String msg = TextUtils.isEmpty(data.getMessage()) ? getString(
                            R.string.daily_sentence_no_data) : data.getMessage();
                    requestView.updateLoadingStatus(LoadingStatus.STATUS_ERROR, msg);
                }
                // Every path returns true, including the detached case.
                return true;
            }
        };

        // For example, scope 6 calls getSentenceByScope, while scope 0 falls back to
        // getSentenceByLangs with the language value.
        if (scope > 0) {
            SentenceApi.getSentenceByScope(getActivity(), date, scope, callback);
        } else {
            SentenceApi.getSentenceByLangs(getActivity(), date, language, callback);
        }
    }

    /**
     * The share button follows the share config on every call, so turning controls on never shows
     * it when sharing is off.
     */
    private void setControlsVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        audioController.setVisibility(visibility);
        if (UserConfig.instance.isConfigEnabled(AppConfigKey.KEY_SHARE)) {
            shareButton.setVisibility(visibility);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        commentLayout.setVisibility(visibility);
    }

    private void bindDailyData() {
        if (dailyItem == null || getActivity() == null) {
            return;
        }
        ((DailySentenceActivity) getActivity()).refreshTitle(dailyItem.getTitle());
        // The audio item is set before the controls become visible, so the controller shows the
        // right play state when it appears.
        setupAudioItem();
        setControlsVisible(true);
        // These fixed indexes depend on the 8-character check in initViews. The dateView then
        // shows year and month as "yyyy-MM".
        String day = date.substring(6, 8);
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        dayView.setText(day);
        titleView.setText(dailyItem.getTitle());
        dateView.setText(year + "-" + month);
        sentenceView.setResizableText(TextFormatUtils.formatDisplayText(dailyItem.getSentence()));
        translateView.setResizableText(TextFormatUtils.formatDisplayText(dailyItem.getTranslate()));

        // 去掉评论开头的“注释”字样
        if (dailyItem.getComment() != null && dailyItem.getComment().startsWith("注释")) {
            // substring(3) drops three characters: the two-character marker and the character
            // right after it. The stripped text is written back into dailyItem, so a later bind
            // does not strip it again.
            dailyItem.setComment(dailyItem.getComment().substring(3, dailyItem.getComment().length()));
        }

        // Null, empty and whitespace-only comments hide the comment block. This overrides the
        // VISIBLE set by setControlsVisible just above.
        if (TextUtils.isEmpty(dailyItem.getComment()) || dailyItem.getComment().trim().isEmpty()) {
            commentLayout.setVisibility(View.GONE);
            commentView.setText(R.string.daily_sentence_no_data);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(TextFormatUtils.unescapeNewlines(dailyItem.getComment()));
        }

        // The same blank-path test as setupAudioItem, so the play button is disabled exactly when
        // no audio item was set.
        if (TextUtils.isEmpty(dailyItem.getAudioPath()) || dailyItem.getAudioPath().trim().isEmpty()) {
            audioController.setPlayEnabled(false);
        } else {
            audioController.setPlayEnabled(true);
        }

        // Sharing needs a share link. Without one the button stays visible but cannot be clicked.
        if (TextUtils.isEmpty(dailyItem.getShareLink())) {
            shareButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
        }

        // The cover is loaded asynchronously and becomes the sentence layout's background. If
        // loading fails, the background is left as it was.
        ImageLoader5.INSTANCE.loadImage(getActivity(), dailyItem.getCoverImageUrl(),
                new ImageLoadListener3() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            HJImageLoaderError failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap bitmap, HJImageLoadedFrom from) {
                        // Also checks for detachment, since the callback can arrive after the
                        // fragment has left its activity.
                        if (bitmap == null || getActivity() == null) {
                            return;
                        }

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        sentenceLayout.setBackgroundDrawable(drawable);
                    }

                });
    }

    /**
     * Builds a remote audio item from the trimmed path and hands it to the controller.
     */
    private void setupAudioItem() {
        if (dailyItem == null || getActivity() == null) {
            return;
        }

        if (TextUtils.isEmpty(dailyItem.getAudioPath()) || dailyItem.getAudioPath().trim().isEmpty()){
            return;
        }

        AudioItemModel audioItem = new AudioItemModel();
        audioItem.setLocal(false);
        audioItem.setUrl(dailyItem.getAudioPath().trim());
        audioItem.setEnabled(false);

        audioController.setAudioItem(audioItem);

        // If the shared player's current item is a different audio, the controller is reset to
        // INIT so it does not show another item's playback state. If it is the same, the
        // controller keeps its current state.
        AudioItemModel currentItem = PlayControl.getInstance().getCurrentItem();
        if (!audioItem.isSameAudio(currentItem)) {
            audioController.onStateChanged(IHJAudioPlayerControl.PlayState.INIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            if (dailyItem != null) {
                // parseInt drops leading zeros, so a "05" month or day appears as 5 in the share
                // title.
                final int day = Integer.parseInt(date.substring(6, 8));
                final int month = Integer.parseInt(date.substring(4, 6));
                String shareTitle = getString(
                        R.string.daily_sentence_share_title, month, day,
                        dailyItem.getTitle());
                // The listener is set on the shared facade before each share and replaces the
                // previous one. WeChat Moments gets a title that includes the sentence, and Sina
                // Weibo gets the same text as its description.
                ShareFacade.INSTANCE.setShareListener(new ShareListenerImpl() {
                    @Override
                    public void onShareStart(HSShareModel shareModel,
                            HSShareChannel shareChannel) {
                        super.onShareStart(shareModel, shareChannel);
                        if (HSShareChannel.CHANNEL_WX_CIRCLE == shareChannel) {
                            String wxTitle = getString(
                                    R.string.daily_sentence_share_title_weixin,
                                    month, day, dailyItem.getTitle(),
                                    sentenceView.getText().toString());
                            shareModel.setShareTitle(wxTitle);
                        } else if (HSShareChannel.CHANNEL_SINA_WEIBO == shareChannel) {
                            String shareDescription = getString(
                                    R.string.daily_sentence_share_title_weixin,
                                    month, day, dailyItem.getTitle(),
                                    sentenceView.getText().toString());
                            shareModel.setDescription(shareDescription);
                        }
                    }

                });

                // The cover URL is trimmed before sharing, so it must not be null.
                ShareFacade.INSTANCE.share(getActivity(), "0", "ds_detail_share", shareTitle,
                        sentenceView.getText().toString(),
                        dailyItem.getCoverImageUrl().trim(), dailyItem.getShareLink());
            }
            break;
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Any tap on the loading view, whatever its status, triggers a full reload.
        loadData4();
    }

    @Override
    public void onStop() {
        // The null check covers the case where initViews returned before binding the views.
        if (audioController != null) {
            audioController.pauseIfCurrentLegacy();
        }
        super.onStop();
    }

    /**
     * Lets the host pause this page's audio outside the fragment's own lifecycle.
     */
    public void pauseAudio() {
        if (audioController != null) {
            audioController.pauseIfCurrentLegacy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and removing in onDetach keeps the listener only for as long as the
        // fragment is attached.
        LanguageManager.getInstance().addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LanguageManager.getInstance().removeListener(this);
    }

    @Override
    public void onLangChanged(LanguageModel model, boolean suppressNotify) {
        // The new language id is written into scope, so the reload uses the scope request whenever
        // the id is above zero.
        scope = model.getId();
        loadData4();
    }
}
