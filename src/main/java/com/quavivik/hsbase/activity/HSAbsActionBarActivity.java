/*
 * Base activity that builds a custom action bar from views supplied by subclasses and routes its
 * clicks to overridable hooks. When isWithActionBar returns true, onCreate removes the window
 * title and sets the layout from onLoadLayoutId as the root. It then asks the subclass for the
 * content group and an ActionBarViews bundle, and wires the four listener classes onto them. After
 * that first call, every setContentView variant adds views into the content group instead of
 * replacing the root. The protected setters adjust the bar's views and need mActionBar, which
 * exists only after that onCreate path.
 */
package com.quavivik.hsbase.activity;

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
 * 用来处理actionbar的各种事件
 * 第一次 setContentView 设置根布局，之后的都 add 到内容区
 */
public abstract class HSAbsActionBarActivity extends FragmentActivity {
    /**
     * Time of the last click that opened a double-click window; it is package-visible so
     * DoubleClickListener can read and update it. It starts at 0, so the first click only records
     * a time.
     */
    long mPreviousClickTime = 0;
    private final static int DOUBLE_CLICK_INTERVAL_TIME = 1000;
    /**
     * Root view set by the first setContentView call; once it is non-null, later calls add into
     * mContentGroup.
     */
    private View mParent;
    private ActionBarViews mActionBar;
    private ViewGroup mContentGroup;

    /**
     * When false (the default), beforeSetContentView requests FEATURE_NO_TITLE, so it must be set
     * before onCreate reaches setContentView to have any effect.
     */
    private boolean mIsShowNoTitle;
    /**
     * Cached result of isWithActionBar; the setContentView overrides read it to choose between
     * plain pass-through and the root/content split.
     */
    private boolean mIsWithActionBar;

    /**
     * 有些页面不想要actionbar
     */
    protected abstract boolean isWithActionBar();

    /**
     * Called after the root layout is set, so implementations can find the bar's views in it; any
     * required child left null makes the ActionBarViews constructor throw.
     */
    protected abstract ActionBarViews onCreateActionBar();

    /**
     * Container that later setContentView calls add into; it is also looked up after the root
     * layout exists.
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * Layout id inflated as the activity root on the first setContentView call.
     */
    protected abstract int onLoadLayoutId();

    @HJMethodLog
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stored before any setContentView call so the overrides already see the flag; without an
        // action bar the method returns here and the activity behaves like a plain
        // FragmentActivity.
        mIsWithActionBar = isWithActionBar();
        if (!isWithActionBar()) return;
        // Must run before setContentView, because window features can only be requested before
        // content is set.
        beforeSetContentView();
        // This is the first call, so the layout becomes mParent, the root.
        setContentView(onLoadLayoutId());
        mContentGroup = onLoadContentGroup();
        mActionBar = onCreateActionBar();
        // The action slot starts empty: the icon is GONE and the text INVISIBLE (keeping its
        // space) until setActionIcon or setActionTxt shows one of them.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        ActionClickListener mClickListener = new ActionClickListener(this);
        SecondActionClickListener mSecondActionListener = new SecondActionClickListener(this);
        DoubleClickListener mDoubleClickListener = new DoubleClickListener(this);
        BackClickListener backClickListener = new BackClickListener(this);
        // Icon and text share one listener, so tapping either one triggers onActionClicked.
        mActionBar.getActionIcon().setOnClickListener(mClickListener);
        // The second icon is optional, and it is the only wired view that may be null here.
        if (mActionBar.getSecondActionIcon() != null)
            mActionBar.getSecondActionIcon().setOnClickListener(mSecondActionListener);
        // Taps on the bar background feed the double-click detector.
        mActionBar.getActionBarRoot().setOnClickListener(mDoubleClickListener);
        mActionBar.getActionText().setOnClickListener(mClickListener);
        mActionBar.getBackButton().setOnClickListener(backClickListener);
    }

    /**
     * Hook called just before the root layout is set; a subclass that overrides it takes over the
     * FEATURE_NO_TITLE request.
     */
    protected void beforeSetContentView(){
        if (!mIsShowNoTitle){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
    public void setShowNoTitle(boolean isShowNoTitle) {
        this.mIsShowNoTitle = isShowNoTitle;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard when the page pauses, using the focused view's window token;
        // with nothing focused the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public ActionBarViews getHJActionBar() {
        return mActionBar;
    }


    /**
     * 设置 actionbar是否可用
     *
     * @param enable
     */
    protected void setActionBarEnable(boolean enable) {
        // Toggles both the bar root and its body view; GONE removes them from layout so the
        // content can use the space.
        mActionBar.actionBarRoot.setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getActionBarBody().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The back button and the back container get opposite visibilities: true shows the button and
     * hides the container, and false does the reverse.
     */
    protected void setBackButtonVisibility(boolean visible) {
        mActionBar.getBackButton().setVisibility(visible ? View.VISIBLE : View.GONE);

        mActionBar.getBackContainer().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the view ids from the layouts; a view without an id gives View.NO_ID.
     */
    protected int getActionBarId() {
        return mActionBar.actionBarRoot.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    /**
     * With an action bar, the first call inflates the layout as the root and later calls inflate
     * into mContentGroup. With a null parent, the inflated layout's own root layout attributes are
     * not turned into params, so addView gives the view the group's defaults.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (!mIsWithActionBar) {
            super.setContentView(layoutResID);
            return;
        }

        if (mParent == null) {
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    /**
     * Same root-then-content rule for a ready-made view: the first view becomes mParent.
     */
    @Override
    public void setContentView(View view) {
        if (!mIsWithActionBar) {
            super.setContentView(view);
            return;
        }

        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(view);
        }

    }

    /**
     * Same rule as above; params go to the root on the first call and to addView on later calls.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!mIsWithActionBar) {
            super.setContentView(view, params);
            return;
        }


        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(view, params);
        }
    }


    /**
     * 设置 返回按钮是否显示
     *
     * @param enable
     */
    protected void setBackEnable(boolean enable) {
        // Unlike setBackButtonVisibility, this leaves the back container untouched.
        mActionBar.getBackButton().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the back button image from a resource id; the Drawable overload below does the same
     * with a ready drawable.
     */
    protected void setBack(int sourceId) {
        mActionBar.getBackButton().setImageResource(sourceId);
    }

    protected void setBack(Drawable drawable) {
        mActionBar.getBackButton().setImageDrawable(drawable);
    }

    /**
     * 设置文字
     *
     * @param resId 文字的sourceid
     */
    protected void setActionTxt(int resId) {
        // Text and icon share the action slot, so showing the text hides the icon with GONE.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
    }

    /**
     * 设置文字和颜色
     *
     * @param resId  文字的sourceid
     * @param colorR color的sourceid
     */
    protected void setActionTxt(int resId, int colorR) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
        // colorR is a color resource id resolved through getResources, not a color value.
        mActionBar.getActionText().setTextColor(getResources().getColor(colorR));
    }

    /**
     * 直接设置字符串
     *
     * @param text
     */
    protected void setActionTxt(CharSequence text) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(text);
    }

    /**
     * 设置 action按钮 图标
     *
     * @param resId
     */
    protected void setActionIcon(int resId) {
        // Showing the icon hides the text with INVISIBLE, the same state onCreate starts from.
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    /**
     * 设置 action按钮 图标
     *
     * @param img
     */
    protected void setActionIcon(Drawable img) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(img);
    }

    /**
     * 设置 第二个按钮 图标
     * @param resId
     */
    protected void setSecondActionIcon(int resId) {
        // Shows the second icon, which requires that the bar was built with a non-null second icon
        // view.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }
    /**
     * 设置 第二个按钮 图标
     * @param img
     */
    protected void setSecondActionIcon(Drawable img) {
        // Goes through setSecondActionIconVisible, so a later false hides the icon with GONE.
        setSecondActionIconVisible(true);
        mActionBar.getSecondActionIcon().setImageDrawable(img);
    }

    protected  void setSecondActionIconVisible(boolean isVisible){
        mActionBar.getSecondActionIcon().setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    protected void seActionBarBottomLineVisible(boolean visible) {
        // Shows or hides the bar's bottom line view; GONE also frees its space.
        mActionBar.getBottomLine().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置 自定义的ActionBar 中间部分
     *
     * @param view
     */
    protected void setCustomCenterActionBar(View view) {
        // Clears the center container first, so repeated calls replace the view rather than stack
        // views.
        mActionBar.getCenterContainer().removeAllViews();
        mActionBar.getCenterContainer().addView(view);
    }

    /**
     * 设置 自定义的ActionBar 右边部分
     */
    protected void setCustomRightActionBar(View view) {
        // Clears the right container first, so only the newest view remains there.
        mActionBar.getRightContainer().removeAllViews();
        mActionBar.getRightContainer().addView(view);
        // addView has already given the view params from the container; they are read back and
        // pinned to the vertical centre at the right edge, and requestLayout applies the change.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            view.requestLayout();
        }
    }

    /**
     * 设置 ActionBar 上面的 文字颜色
     *
     * @param color
     */
    protected void setActionTitleColor(int color) {
        mActionBar.getTitleText().setTextColor(color);
    }

    /**
     * 设置 ActionBar 上面的 文字大小
     *
     * @param size
     */
    protected void setActionTitleSize(int size) {
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        mActionBar.getTitleText().setTextSize(size);
    }

    /**
     * 设置 ActionBar 背景颜色
     *
     * @param color
     */
    protected void setActionBackgroundColor(int color) {
        // Sets a plain color on the bar root, replacing any background drawable it had.
        mActionBar.getActionBarRoot().setBackgroundColor(color);
    }


    /**
     * 设置标题的padding
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    protected void setActionTitlePadding(int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
        mActionBar.getTitleText().setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the window title and the bar's title text in sync.
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    public void setLeftTitle(CharSequence title) {
        // Sets the separate left title view, independently of setTitle.
        mActionBar.getLeftTitleText().setText(title);
    }

    public void setLeftTitle(int resId) {
        mActionBar.getLeftTitleText().setText(resId);
    }

    /**
     * actionbar点击事件 子类继承
     */
    protected void onActionClicked() {

    }

    /**
     * 第二个actionbar点击事件 子类继承
     */
    protected void onSecondActionClicked(){}

    /**
     * actionbar的双击事件 子类继承
     */
    protected void onActionBarDoubleClicked() {
    }

    /**
     * The progress bar is optional, so a bar without one ignores the call.
     */
    public void showIndeterminateProgress(boolean show) {
        if (mActionBar.getProgressBar() == null){
            return;
        }
        mActionBar.getProgressBar().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Holder for the bar's child views, returned by onCreateActionBar; as an inner class, an
     * instance can only be created from an activity instance.
     */
    public class ActionBarViews {
        private View actionBarRoot;
        private ViewGroup centerContainer;
        private ViewGroup rightContainer;
        private ImageView backButton;
        private ImageView actionIcon;
        private ImageView secondActionIcon;
        private TextView titleText;
        private TextView leftTitleText;
        private ProgressBar progressBar;
        private TextView actionText;

        private View backContainer;
        private View bottomLine;
        private View actionBarBody;

        public ActionBarViews(View actionBarRoot, ViewGroup centerContainer, ViewGroup rightContainer, ImageView backButton, ImageView actionIcon, ImageView secondActionIcon, ProgressBar progressBar, TextView actionText, TextView titleText, View backContainer, View bottomLine, View actionBarBody, TextView leftTitleText) {
            this.actionBarRoot = actionBarRoot;
            this.centerContainer = centerContainer;
            this.rightContainer = rightContainer;
            this.backButton = backButton;
            this.actionIcon = actionIcon;
            this.secondActionIcon = secondActionIcon;
            this.progressBar = progressBar;
            this.actionText = actionText;
            this.titleText = titleText;
            this.backContainer = backContainer;
            this.bottomLine = bottomLine;
            this.actionBarBody = actionBarBody;
            this.leftTitleText = leftTitleText;

            // Checked after assignment: secondActionIcon, progressBar and leftTitleText may be
            // null, and every other view must be non-null.
            if (actionBarRoot == null || centerContainer == null || rightContainer == null || backButton == null || actionIcon == null || actionText == null || backContainer == null || bottomLine == null || actionBarBody == null || titleText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }

        }

        public View getActionBarRoot() {
            return actionBarRoot;
        }

        public ViewGroup getCenterContainer() {
            return centerContainer;
        }

        public ViewGroup getRightContainer() {
            return rightContainer;
        }

        public ImageView getBackButton() {
            return backButton;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getSecondActionIcon(){
            return secondActionIcon;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getBackContainer() {
            return backContainer;
        }

        /**
         * Only the stored reference changes; the new view is not added to any layout.
         */
        public void setBackContainer(View backContainer) {
            this.backContainer = backContainer;
        }

        public View getActionBarBody() {
            return actionBarBody;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public TextView getLeftTitleText() {
            return leftTitleText;
        }
    }

}
