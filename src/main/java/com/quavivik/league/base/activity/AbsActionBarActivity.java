/*
 * Builds activities whose layout hosts a custom action bar above a content area. In onCreate a
 * subclass decides through isWithActionBar whether the bar is used. If it is, the layout from
 * onLoadLayoutId becomes the window root, onLoadContentGroup supplies the container for later
 * content, and onCreateActionBar wraps the bar's views in an HJActionBar whose clicks go to
 * overridable hooks. After that first inflation, every setContentView call adds its view into the
 * content group instead of replacing the root. The remaining helpers change the bar's views and
 * dereference mActionBar, which stays null when no bar is used.
 */
package com.quavivik.league.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 抽象和自定义了ActionBar的Activity, 主要在父布局用于装在ActionBar, 并提供了默认的ActionBar实现及内联class
 *
 */
public abstract class AbsActionBarActivity extends FragmentActivity {

    /**
     * Window in milliseconds within which a second tap on the bar counts as a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;

    private HJActionBar mActionBar;
    private ViewGroup mContentGroup;
    /**
     * When false, beforeSetContentView requests a window without a title, so setShowNoTitle only
     * has an effect if it is called before this class's onCreate runs.
     */
    private boolean mIsShowNoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for the setContentView overrides, which are reached below and must know the mode
        // before the first inflation.
        mIsWithActionBar = isWithActionBar();
        // Without an action bar the activity keeps plain FragmentActivity behaviour and none of
        // the bar fields are set.
        if (!isWithActionBar()) {
            return ;
        }

        // Window features such as no-title must be requested before any content is set.
        beforeSetContentView();
        // This is the first setContentView call, so the override stores the inflated layout as the
        // root. The content group can only be looked up afterwards, because findViewById needs the
        // layout attached.
        setContentView(onLoadLayoutId());

        // attachment
        mContentGroup = onLoadContentGroup();

        // The action icon starts gone and the text invisible, so the right side stays empty until
        // setActionIcon or setActionTxt is called.
        mActionBar = onCreateActionBar();
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.INVISIBLE);

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        };

        View.OnClickListener ocl2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondActionClicked();
            }
        };
        View.OnClickListener barDoubleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap more than a second after the recorded one only records its time. A tap
                // within the window fires the hook without resetting the time. Example: taps at
                // 5000, 5600 and 6200 ms record, fire, then record again, since 6200 minus 5000
                // exceeds 1000.
                if((System.currentTimeMillis() - mPreviousClickTime) > DOUBLE_CLICK_INTERVAL_TIME){
                    mPreviousClickTime =  System.currentTimeMillis();
                }else{
                    onActionBarDoubleClicked();
                }

            }
        };
        mActionBar.getActionIcon().setOnClickListener(ocl);
        // The second icon is optional in HJActionBar, so it is wired only when present.
        if (mActionBar.getSecondActionIcon() != null) {
            mActionBar.getSecondActionIcon().setOnClickListener(ocl2);
        }
        mActionBar.getBarView().setOnClickListener(barDoubleClickListener);
        // Icon and text share one listener, so either of them triggers onActionClicked.
        mActionBar.getActionText().setOnClickListener(ocl);
        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
            
        });
    }

    /**
     * Time of the last recorded bar tap. Starting at 0 makes the first tap always record rather
     * than count as a double click.
     */
    long mPreviousClickTime = 0;

    /**
     * Hook for double taps on the bar; it does nothing unless overridden.
     */
    protected void onActionBarDoubleClicked(){

    }

    protected void beforeSetContentView(){
        if (!mIsShowNoTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void setShowNoTitle(boolean isShowNoTitle) {
        this.mIsShowNoTitle = isShowNoTitle;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard on pause using the focused view's window token; with no focused
        // view nothing is done.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 抽象方法, 需要在子类实现, 返回所配置的布局id, 该布局中需要必须项
     */
    protected abstract int onLoadLayoutId();

    /**
     * @return id为content的ViewGroup, 作为子布局的父布局
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * @return 配置的ActionBar对象, 需要注意的是, 所返回的ActionBar所必须的属性通过构造方法进行预设置
     */
    protected abstract HJActionBar onCreateActionBar();

    /**
     * @return 当前Activity是否携带有ActionBar, 此方法是为了区分是否所有的Activity都使用ActionBar而设置的
     */
    protected abstract boolean isWithActionBar();

    /**
     * 抽象的ActionBar对象, 用于重载不同的布局, 携带有ActionBar中每个控件view的引用
     *
     */
    public class HJActionBar {

        //bar
        private View barView;
        private View shadowView;
        private View bottomLine;
        //logo
        private ImageView backIcon;


        private View backTitleMarginView;
        //title
        private TextView titleView;

        // Left Title
        private TextView leftTitleView;

        //right
        private ViewGroup centerGroup;
        private ViewGroup rightGroup;
        private ImageView actionIcon;
        private ImageView secondActionIcon;
        private TextView actionText;

        private ProgressBar progressBar;

        /**
         * Stores every view and throws NullPointerException if a required view is missing.
         * secondActionIcon, progressBar and leftTitleView may be null, so code using them must
         * check for null or rely on the layout providing them.
         */
        public HJActionBar(View barView, ViewGroup centerGroup,
                ViewGroup rightGroup, ImageView backIcon, ImageView actionIcon, ImageView secondActionIcon,
                ProgressBar progressBar, TextView actionText, TextView titleView, View backTitleMarginView,
                View bottomLine, View shadowView, TextView leftTitleView) {
            this.barView = barView;
            this.centerGroup = centerGroup;
            this.rightGroup = rightGroup;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.secondActionIcon = secondActionIcon;
            this.progressBar = progressBar;
            this.actionText = actionText;
            this.titleView = titleView;
            this.backTitleMarginView = backTitleMarginView;
            this.bottomLine = bottomLine;
            this.shadowView = shadowView;
            this.leftTitleView = leftTitleView;

            if (this.barView == null || this.centerGroup == null
                    || this.rightGroup == null || this.backIcon == null
                    || this.actionIcon == null || this.actionText == null
                    || this.backTitleMarginView == null
                    || this.bottomLine == null || this.shadowView == null
                    || this.titleView == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getBarView() {
            return barView;
        }

        public ViewGroup getCenterGroup() {
            return centerGroup;
        }

        public ViewGroup getRightGroup() {
            return rightGroup;
        }

        public ImageView getBackIcon() {
            return backIcon;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getSecondActionIcon() {
            return secondActionIcon;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getBackTitleMarginView() {
            return backTitleMarginView;
        }

        public void setBackTitleMarginView(View backTitleMarginView) {
            this.backTitleMarginView = backTitleMarginView;
        }

        public View getShadowView() {
            return shadowView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public TextView getLeftTitleView() {
            return leftTitleView;
        }
    }

// >>> public methods ----------------------------
    /**
     * public methods 使用时需要注意null pointer
     */

    public HJActionBar getHJActionBar() {
        return mActionBar;
    }

    protected void setActionBarEnable(boolean enable) {
        // Hides or shows the bar and its shadow together; GONE lets the layout reclaim their
        // space.
        mActionBar.barView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getShadowView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBackButtonVisibility(boolean visibility) {
        mActionBar.getBackIcon().setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The margin view always takes the opposite visibility of the back icon: shown when the
        // icon is gone, and gone when the icon is shown.
        mActionBar.getBackTitleMarginView().setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    protected int getActionBarId() {
        return mActionBar.barView.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }
// <<< public methods ---------------------------

// >>> overrides ---------------------------
    /**
     * overrides
     */

    @Override
    public void setContentView(int layoutResID) {
        if (!mIsWithActionBar) {
            super.setContentView(layoutResID);
            return;
        }
        
        // In bar mode the first call installs the inflated view as the window root and remembers
        // it in mParent. Every later call adds the inflated layout into the content group, keeping
        // the bar. Inflating with a null parent means the root's own XML layout params are not
        // applied.
        if (mParent == null) {
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View contentView) {
        if (!mIsWithActionBar) {
            super.setContentView(contentView);
            return;
        }
        if (mParent == null) {
            mParent = contentView;
            super.setContentView(mParent);
        } else {
            // Later views go into the content group with that group's default layout params.
            mContentGroup.addView(contentView);
        }
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        if (!mIsWithActionBar) {
            super.setContentView(contentView, params);
            return;
        }
        // Same split as above, passing the params either to the window or to the content group.
        if (mParent == null) {
            mParent = contentView;
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(contentView, params);
        }
    }
// <<< overrides ----------------------------

// >>> defaults methods --------------------------
    /**
     * defaults methods defaults实现了默认的多个功能, 例如设置title, 默认icon, 默认icon等
     */


    /**
     * override this method to implement your own logic
     */
    protected void onSecondActionClicked(){}

    /**
     * override this method to implement your own logic
     */
    protected void onActionClicked() {

    }

    protected void setBackEnable(boolean enable) {
        mActionBar.getBackIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBack(int drawableId) {
        mActionBar.getBackIcon().setImageResource(drawableId);
    }

    protected void setBack(Drawable drawable) {
        mActionBar.getBackIcon().setImageDrawable(drawable);
    }

    protected void setActionTxt(int stringId) {
        // Text and icon share the action slot, so showing text hides the icon with GONE.
        mActionBar.getActionIcon().setVisibility(View.GONE);

        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(stringId);
    }
    
    protected void setActionTxt(int stringId, int colorId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);

        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(stringId);
        // Resolves colorId as a color resource before applying it.
        mActionBar.getActionText().setTextColor(getResources().getColor(colorId));
    }

    protected void setActionTxt(CharSequence charSequence) {
        mActionBar.getActionIcon().setVisibility(View.GONE);

        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(charSequence);
    }

    protected void setActionIcon(int drawableId) {
        // if there has been an text, this one will be hide
        mActionBar.getActionText().setVisibility(View.INVISIBLE);

        // The text is hidden with INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the icon shows.
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(drawableId);
    }

    protected void setActionIcon(Drawable drawable) {
        // if there has been an text, this one will be hide
        mActionBar.getActionText().setVisibility(View.INVISIBLE);

        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    /**
     * Requires the layout to provide the second icon, since it is dereferenced without a null
     * check.
     */
    protected void setSecondActionIcon(int drawableId) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(drawableId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        setSecondActionIconVisible(true);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    protected void setSecondActionIconVisible(boolean visible) {
        mActionBar.getSecondActionIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void seActionBarBottomLineVisible(boolean visible) {
        mActionBar.getBottomLine().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces anything already in the center group with the given view.
     */
    protected void setCustomCenterActionBar(View view) {
        mActionBar.getCenterGroup().removeAllViews();
        mActionBar.getCenterGroup().addView(view);
    }

    protected void setCustomRightActionBar(View view) {
        mActionBar.getRightGroup().removeAllViews();
        mActionBar.getRightGroup().addView(view);

		// After addView the view carries params created by the right group. The cast assumes that
		// group hands out FrameLayout.LayoutParams, and requestLayout applies the new right,
		// vertically centred gravity.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		if(layoutParams != null) {
			layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			view.requestLayout();
		}
		
    }

    protected void setActionTitleColor(int color) {
        mActionBar.getTitleView().setTextColor(color);
    }

    protected void setActionTitleSize(int size) {
        mActionBar.getTitleView().setTextSize(size);
    }

    protected void setActionBackgroundColor(int color) {
        mActionBar.getBarView().setBackgroundColor(color);
    }

    protected void setActionTitlePadding(int left, int top, int right, int bottom) {
        mActionBar.getTitleView().setPadding(left, top, right, bottom);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity's own title in sync while also writing it to the bar's title view.
        super.setTitle(title);
        mActionBar.getTitleView().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleView().setText(titleId);
    }

    public void setLeftTitle(CharSequence title) {
        mActionBar.getLeftTitleView().setText(title);
    }

    public void setLeftTitle(int titleId) {
        mActionBar.getLeftTitleView().setText(titleId);
    }
    
    public void showIndeterminateProgress(boolean show){
        // The progress bar is optional, so without one the call does nothing.
        if(mActionBar.getProgressBar() == null){
            return ;
        }
        mActionBar.getProgressBar().setVisibility(show?View.VISIBLE:View.GONE);
    }
// <<< defaults methods ----------------------------

// >>> private -------------------------------------
    private boolean mIsWithActionBar;
    /**
     * Root view set by the first setContentView call in bar mode; once it is non-null, later
     * content goes into the content group.
     */
    private View mParent;
// <<< private -------------------------------------

}
