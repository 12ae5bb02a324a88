/*
 * Abstract RelativeLayout that links a pager of listening fragments, an indicator bar with a
 * translation toggle and radio group, and a playback controller view, all supplied by subclasses.
 * A data provider is stored here and passed on to the pager. The translation toggle is visible
 * only while the pager is on page 2 and every lyric line has a translation. One of the
 * configContainerView overloads registers the page listener and moves the pager to page 1; until
 * one is called, page changes do not update the indicator.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.content.listening.fragment.BaseListeningFragment;

import com.quavivik.content.listening.model.HSListenDataProvider;
import app.core.ListenDataUpdateListener;
import app.core.ListUtils;
import app.core.LrcContent;

public abstract class AbsHSListeningContainerView extends RelativeLayout implements
        ListenDataUpdateListener {

    public AbsHSListeningContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsHSListeningContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public abstract AbsHSListeningPagerView getListeningPagerView();

    public abstract HSListeningIndicatorContainerView getHSListeningIndicatorContainerView();

    public abstract BaseListeningAudioUI getPlayControllerView();

    /**
     * Last provider given through setMDataProvider or setListenDataData, read by the page
     * callbacks to decide translation visibility; null counts as having no translation.
     */
    private HSListenDataProvider mDataProvider;

    public final void setMDataProvider(HSListenDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public final HSListenDataProvider getMDataProvider() {
        return mDataProvider;
    }

    /**
     * The pager builds its own fragments here, and then paging is wired up.
     */
    public final void configContainerView(FragmentActivity activity) {
        getListeningPagerView().initFragments(activity);
        configPager();
    }

    /**
     * Same as the other overload, except the caller supplies the fragments.
     */
    public final void configContainerView(FragmentActivity activity, BaseListeningFragment[] mFragments) {
        getListeningPagerView().initView(activity, mFragments);
        configPager();
    }

    private void configPager() {
        getListeningPagerView().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on a page, so there is nothing to
                // fade.
                if (positionOffset == 0.0) {
                    return;
                }

                if (isShowTranslate(mDataProvider)) {
                    // While dragging between pages 1 and 2, position stays 1 and the offset runs
                    // from 0 to 1, so the toggle fades in as page 2 slides in; halfway gives an
                    // alpha of 0.5.
                    if (position == 1) {
                        getHSListeningIndicatorContainerView().getTranslateToggle().setAlpha(positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                onViewPagerSelected(position);
            }
        });
        // Starts on page 1, where the translation toggle does not belong, so it is hidden
        // explicitly.
        getListeningPagerView().setCurrentItem(1);
        getHSListeningIndicatorContainerView().setTranslateVisible(false);
    }

    @Override
    public void onDataFail(String failedMessage) {
        getListeningPagerView().onDataFail(failedMessage);
    }

    @Override
    public void reset() {
        getHSListeningIndicatorContainerView().getToggleButton().setChecked(false);
        getHSListeningIndicatorContainerView().setTranslateVisible(false);
        // The translation toggle is unchecked only if it is currently checked.
        if (getHSListeningIndicatorContainerView().getTranslateToggle().isChecked()) {
            getHSListeningIndicatorContainerView().getTranslateToggle().setChecked(false);
        }

        getListeningPagerView().reset();
    }

    @Override
    public void setListenDataData(HSListenDataProvider dataProvider) {
        mDataProvider = dataProvider;
        getListeningPagerView().setListenDataData(dataProvider);
        // Visibility is recomputed with the new data because the pager may already be showing page
        // 2.
        getHSListeningIndicatorContainerView().setTranslateVisible(getListeningPagerView().getCurrentItem() == 2 && isShowTranslate(dataProvider));
    }

    /**
     * 判断是否能显示翻译tab项
     *
     * @param dataProvider 数据提供者
     * @return 返回true表示能显示翻译tab项, 否则不能显示翻译tab项
     */
    public boolean isShowTranslate(HSListenDataProvider dataProvider) {
        // The result is true only for a non-empty list in which every entry has a non-empty
        // translation: the first empty one breaks out with false. For example, lines with
        // translations "a", "b", "" give false, and a null provider or an empty list also gives
        // false.
        boolean isHasTranslateContent = false;
        if (dataProvider != null && !ListUtils.isEmpty(dataProvider.getLrcContents())) {
            for (LrcContent content : dataProvider.getLrcContents()) {
                if (TextUtils.isEmpty(content.getTranslation())) {
                    isHasTranslateContent = false;
                    break;
                } else {
                    isHasTranslateContent = true;
                }
            }
        }
        return isHasTranslateContent;
    }

    /**
     * Runs on each page selection: it shows the translation toggle only on page 2 with full
     * translations and moves the radio group to the same position.
     */
    protected final void onViewPagerSelected(int position) {
        getHSListeningIndicatorContainerView().setTranslateVisible(position == 2 && isShowTranslate(mDataProvider));
        getHSListeningIndicatorContainerView().getCheckRadioGroup().setCheckedPos(position);
    }
}
