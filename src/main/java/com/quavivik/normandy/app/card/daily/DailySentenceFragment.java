/*
 * Shows one day's sentence card for the date, language and scope passed in as arguments. It
 * requests the day's detail from DailyApi and then fills in the sentence, translation, comment,
 * audio controller, cover background and share button. The shared field dailyItem is set only when
 * a response carries a non-empty sentence. refreshContent runs after each such response and each
 * time the fragment becomes visible, and it does nothing until dailyItem is set. A failed request
 * after a successful one keeps the shown content. Audio is stopped in onStop, and callers outside
 * the lifecycle can stop it with releaseAudio.
 */
package com.quavivik.normandy.app.card.daily;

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

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.AutoResizeTextView;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.daily.DailyDetailResult;
import com.quavivik.normandy.data.apimodel.daily.DailyItem;
import com.quavivik.normandy.view.HJDailyAudioController;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.io.Serializable;

import common.ActionTracker;
import common.AudioPlayerManager;
import common.DailyApi;
import common.DensityUtil2;
import common.ImageLoadListener;
import common.LoadingViewClickListener;
import common.RequestCallback;
import common.Logger2;
import common.ShareHelper;
import common.ShareModelInterceptor;
import common.TextFormatter;
import app.core.ToastUtils;

public class DailySentenceFragment extends BaseFragment implements View.OnClickListener, LoadingViewClickListener {

    /**
     * Day to show as an eight-character year-month-day string; it is sliced by fixed character
     * positions in refreshContent and onClick.
     */
    private String date;

    private AutoResizeTextView sentenceView;

    private AutoResizeTextView translateView;

    private TextView commentView;

    private View sentenceLayout;

    private View commentLayout;

    private HJDailyAudioController audioController;

    private DataRequestView loadingView;

    /**
     * Last successful response payload; null means nothing has been shown yet, which decides
     * whether requests show a loading state or an error state.
     */
    private DailyItem dailyItem;

    private TextView dayView;

    private TextView titleView;

    private TextView dateView;

    private ImageView shareView;

    /**
     * Used only when scope is not positive. Both defaults are overwritten whenever arguments
     * exist, and Bundle.getInt yields 0 for a missing key.
     */
    private int lang = 3;

    private int scope = 6;

    /**
     * All three values are read back in initViews, so a fragment built without this factory keeps
     * the field defaults and a null date, which stops view binding.
     */
    public static DailySentenceFragment newInstance(String date, int lang, int scope) {
        DailySentenceFragment dailySentenceFragment = new DailySentenceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putInt("lang", lang);
        bundle.putInt("scope", scope);
        dailySentenceFragment.setArguments(bundle);
        return dailySentenceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates from the host activity's context rather than the inflater passed in.
        inflater = LayoutInflater.from(getActivity());
        View result = inflater.inflate(R.layout.fragment_daily_sentence, container, false);
        initViews(result);
        // Each time the view is created and its views are bound, a new request starts.
        if (loadingView != null) {
            loadData();
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run before loadData and refreshContent, because both use the fields bound here; on an
     * invalid date it shows a toast and binds nothing.
     */
    private void initViews(View contents) {
        if (getArguments() != null) {
            date = getArguments().getString("date");
            lang = getArguments().getInt("lang");
            scope = getArguments().getInt("scope");
        }

        // date is expected as yyyyMMdd
        if (date == null || date.length() != 8) {
            ToastUtils.show("pubdate format error");
            return;
        }

        loadingView = (DataRequestView) contents.findViewById(R.id.data_request_view);
        dayView = (TextView) contents.findViewById(R.id.day);
        titleView = (TextView) contents.findViewById(R.id.sentence_title);
        dateView = (TextView) contents.findViewById(R.id.date);
        sentenceView = (AutoResizeTextView) contents.findViewById(R.id.sentence);
        translateView = (AutoResizeTextView) contents.findViewById(R.id.translate);
        commentView = (TextView) contents.findViewById(R.id.comment);
        sentenceLayout = contents.findViewById(R.id.sentence_layout);
        commentLayout = contents.findViewById(R.id.comment_layout);
        shareView = (ImageView) contents.findViewById(R.id.share);
        audioController = (HJDailyAudioController) contents.findViewById(R.id.play_controller);
        shareView.setOnClickListener(this);

        loadingView.setRequestBackgroundResource(R.drawable.bg_daily_sentence);
        loadingView.setOnLoadingViewClickListener(this);
        sentenceView.setMinTextSize(DensityUtil2.dp2px(getActivity(), 20.0F));
        translateView.setMinTextSize(DensityUtil2.dp2px(getActivity(), 20.0F));

        // Controls start hidden and appear once refreshContent has data to show.
        setControlsVisible(false);

        audioController.setOnBIClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.getInstance().track(getActivity(), "ds_detail_play").send();
            }
        });

    }

    /**
     * Re-applies cached data each time the page becomes visible; before the first successful load
     * this does nothing.
     */
    @Override
    protected void onVisible() {
        refreshContent();
    }

    /**
     * Called on view creation and on each tap of the loading view; each call builds a fresh
     * callback and starts a new request.
     */
    public void loadData() {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public boolean onRequestFail(Serializable serializable, int i) {
                return handleFail((DailyDetailResult) serializable, i);
            }

            @Override
            public void onRequestSuccess(Serializable serializable, int i) {
                handleSuccess((DailyDetailResult) serializable, i);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The loading indicator appears only when nothing is shown yet, so a reload does
                // not cover content already on screen.
                if (dailyItem == null) {
                    Logger2.d("onRequestStart");
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(DailyDetailResult dailyDetailResult, int i) {
                // A null activity means the fragment is detached, so the response is dropped
                // before any view is touched.
                if (DailySentenceFragment.this.getActivity() == null) {
                    return;
                }

                super.onRequestSuccess(dailyDetailResult, i);
                // A payload without a sentence counts as "no data" and leaves dailyItem unchanged.
                if (dailyDetailResult.getData() == null || TextUtils.isEmpty(dailyDetailResult.getData().getSentence())) {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_ERROR, getString(R.string.daily_sentence_no_data));
                } else {
                    dailyItem = dailyDetailResult.getData();
                    refreshContent();
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                }
            }

            // Returns true on every path.
            public boolean handleFail(DailyDetailResult dailyDetailResult, int i) {
                if (DailySentenceFragment.this.getActivity() == null) {
                    return true;
                }

                // With earlier content present, a failed reload is reported as success so that
                // content stays visible.
                if (dailyItem != null) {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    super.onRequestFail(dailyDetailResult, i);
                    // Falls back to the no-data string when the server message is empty.
                    String errorMessage = TextUtils.isEmpty(dailyDetailResult.getMessage()) ? getString(R.string.daily_sentence_no_data)
                            : dailyDetailResult.getMessage();
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_ERROR, errorMessage);
                }
                return true;
            }
        };

        // A positive scope takes precedence; for example, scope 6 and lang 3 ask by scope, while
        // scope 0 asks by lang.
        if (scope > 0) {
            DailyApi.getDailyDetailByScope(getActivity(), date, scope, requestCallback);
        } else {
            DailyApi.getDailyDetailByLang(getActivity(), date, lang, requestCallback);
        }
    }

    private void setControlsVisible(boolean visible) {
        // INVISIBLE keeps the controls' layout space, so the card does not shift when they appear.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        audioController.setVisibility(visibility);
        shareView.setVisibility(visibility);
        commentLayout.setVisibility(visibility);
    }

    /**
     * Safe to call repeatedly; it rebuilds every view from dailyItem and date.
     */
    private void refreshContent() {
        if (dailyItem == null || getActivity() == null) {
            return;
        }

        ((DailySentenceActivity) getActivity()).refreshTitle(dailyItem.getTitle());

        prepareAudio();
        setControlsVisible(true);

        // Positions 6–8 hold the day, 0–4 the year and 4–6 the month, so the date label reads
        // year-month and the day sits in its own view.
        String day = date.substring(6, 8);
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);

        dayView.setText(day);
        titleView.setText(dailyItem.getTitle());
        dateView.setText(year + "-" + month);

        sentenceView.setAutoResizeText(TextFormatter.formatSentence(dailyItem.getSentence()));
        translateView.setAutoResizeText(TextFormatter.formatSentence(dailyItem.getTranslate()));

        // Drops the first three characters, the two-character prefix and the character after it.
        // This changes dailyItem itself, so a later refresh strips only if the prefix appears
        // again.
        if (dailyItem.getComment() != null && dailyItem.getComment().startsWith("注释")) {
            dailyItem.setComment(dailyItem.getComment().substring(3, dailyItem.getComment().length()));
        }

        // A null, empty or whitespace-only comment hides the comment block with GONE, which
        // overrides the visibility set just above.
        if (TextUtils.isEmpty(dailyItem.getComment()) || dailyItem.getComment().trim().isEmpty()) {
            commentLayout.setVisibility(View.GONE);
            commentView.setText(R.string.daily_sentence_no_data);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            String comment = dailyItem.getComment();
            commentView.setText(TextFormatter.formatComment(comment));
        }

        // Play is enabled only when the audio path has a non-blank value, the same test
        // prepareAudio uses.
        if (!TextUtils.isEmpty(dailyItem.getAudioPath()) && !dailyItem.getAudioPath().trim().isEmpty()) {
            audioController.setPlayEnabled(true);
        } else {
            audioController.setPlayEnabled(false);
        }

        if (TextUtils.isEmpty(dailyItem.getShareLink())) {
            shareView.setEnabled(false);
        } else {
            shareView.setEnabled(true);
        }

        // The cover loads asynchronously. The callback re-checks that the fragment is attached,
        // and a null bitmap leaves the background as it was.
        HJImageLoader.loadImage(dailyItem.getCoverImageUrl(), new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null || DailySentenceFragment.this.getActivity() == null) {
                    return;
                }

                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                sentenceLayout.setBackgroundDrawable(bitmapDrawable);
            }
        });

    }

    /**
     * Builds a remote, non-looping item from the trimmed audio path and hands it to the
     * controller.
     */
    private void prepareAudio() {
        if (dailyItem == null || getActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(dailyItem.getAudioPath()) && !dailyItem.getAudioPath().trim().isEmpty()) {

            AudioItemModel audioItemModel = new AudioItemModel();
            audioItemModel.setLocal(false);
            audioItemModel.setAudioUrl(dailyItem.getAudioPath().trim()); // 音频地址
            audioItemModel.setLooping(false);


            audioController.setAudioItem(audioItemModel);

            // Compares against the item held by the shared AudioPlayerManager. Only a different
            // item resets the controller to INIT; when the same audio is already loaded, the
            // controller state is left alone.
            boolean isSame = audioItemModel.isSameAudio(AudioPlayerManager.getInstance().getCurrentAudioItem());

            if (!isSame) {
                audioController.onPlayStateChanged(IHJAudioPlayerControl.PlayState.INIT);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:

                if (dailyItem == null) {
                    return;
                }

                // Month and day are parsed to int so the share title string formats them as
                // numbers.
                final int day = Integer.parseInt(date.substring(6, 8));
                final int month = Integer.parseInt(date.substring(4, 6));

                final String title = getString(R.string.daily_sentence_share_title, month, day, dailyItem.getTitle());
                // The interceptor is installed on ShareHelper before share is called. It rewrites
                // per channel: for WX circle it replaces the title with text that includes the
                // sentence, and for Sina Weibo it puts that text in the description.
                ShareHelper.setShareModelInterceptor(new ShareModelInterceptor() {
                    @Override
                    public void intercept(ShareModel shareModel, ShareChannel shareChannel) {

                        if (shareChannel == ShareChannel.CHANNEL_WX_CIRCLE) {
                            shareModel.shareTitle = getString(R.string.daily_sentence_share_title_weixin, month, day,
                                    dailyItem.getTitle(), sentenceView.getText().toString());
                        } else if (shareChannel == ShareChannel.CHANNEL_SINA_WEIBO) {
                            shareModel.description = getString(R.string.daily_sentence_share_title_weixin, month, day,
                                    dailyItem.getTitle(), sentenceView.getText().toString());
                        }
                    }
                });

                // The share text is the sentence as currently displayed, not the raw value from
                // dailyItem.
                ShareHelper.share(getActivity(), 0L, "ds_detail_share", title, sentenceView.getText().toString(),
                        dailyItem.getCoverImageUrl().trim(), dailyItem.getShareLink());

                break;
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Every loading-view tap retries, whatever its current status.
        loadData();
    }

    @Override
    public void onStop() {
        // The null check covers the case where initViews returned before binding the controller.
        if (audioController != null) {
            audioController.stop();
        }
        super.onStop();
    }

    /**
     * Same stop as onStop, for callers outside the lifecycle, such as a pager switching pages.
     */
    public void releaseAudio() {
        if (audioController != null) {
            audioController.stop();
        }

    }
}
