/*
 * Base activity that wraps each screen in a frame layout holding a custom action bar. In onCreate
 * the subclass is asked, in order, whether to use the bar, for the frame's layout id, for the
 * ViewGroup that holds page content and for an ActionBarHolder over the bar's views. The action
 * icon, action text, second icon, back button and a double tap on the bar are then wired to
 * overridable hooks. The first setContentView call installs the frame and later calls add pages
 * inside the content group. The other methods restyle the bar through the holder and assume
 * onCreate got past the isWithActionBar check.
 */
package com.quavivik.android.common.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class AbsActionBarActivity extends FragmentActivity {
    /**
     * Milliseconds: a tap on the bar that comes no more than this long after the last recorded tap
     * counts as a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 1000;

    
    /** 是否装载ActionBar */
	private boolean mWithActionBar;
	/** 为false时在装载布局前隐藏窗口标题栏 */
	private boolean mShowNoTitle;
	/** ActionBar Holder对象 */
	private ActionBarHolder mActionBar;
	
	/**
	 * Receives every content view set after the first; it comes from onLoadContentGroup.
	 */
	private ViewGroup mContentGroup;
	
	/**
	 * The first view given to setContentView, which is the frame holding the bar. Once it is
	 * non-null, later setContentView calls go into mContentGroup instead of replacing the window
	 * content.
	 */
	private View mContentView;
	
	/** 上一次点击ActionBar的时间 */
	private long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// If this is false, onCreate returns before mActionBar and mContentGroup are set. The
		// action bar helpers below need them; both setTitle overrides skip the bar when it is null.
		mWithActionBar = isWithActionBar();
		if(isWithActionBar() == false) {
			return;
		}
		
	    // Must run before the frame is set, because the framework refuses requestWindowFeature
	    // once content has been added.
	    beforeSetContentView();
	    
		// mContentView is still null here, so this call installs the frame itself rather than
		// adding to a group.
		setContentView(onLoadLayoutId());
		// Set right after the frame, since the group lives inside it and any later setContentView
		// call adds into it.
		mContentGroup = onLoadContentGroup();
		mActionBar = onCreateActionBar();
		
		// Both right-side actions start hidden until a subclass calls setActionTxt or
		// setActionIcon.
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.INVISIBLE);
		
		final OnClickListener onActionClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionClicked();
			}
		};
        final OnClickListener onSecondActionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondActionClicked();
            }
        };
		final OnClickListener onActionBarClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLastClickTime starts at 0, so a first tap only records its time. With taps at
				// 5000 and 5600 ms, the second is 600 ms later, within 1000, so
				// onActionBarDoubleClicked fires. The time is not updated on a double click, so a
				// third tap at 5900 (900 ms after 5000) fires again.
				long currentTime = System.currentTimeMillis();
				if (currentTime - mLastClickTime > DOUBLE_CLICK_INTERVAL) {
					mLastClickTime = System.currentTimeMillis();
				} else {
					onActionBarDoubleClicked();
				}
			}
		};
		
		// The icon and the text share one listener, so whichever of them is showing calls
		// onActionClicked.
		mActionBar.getActionIcon().setOnClickListener(onActionClickListener);
        // The holder does not require a second icon, so it is wired only when present.
        if (mActionBar.getSecondActionIcon() != null)
            mActionBar.getSecondActionIcon().setOnClickListener(onSecondActionClickListener);
		mActionBar.getRootView().setOnClickListener(onActionBarClickListener);
		mActionBar.getActionText().setOnClickListener(onActionClickListener);
		mActionBar.getBackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	protected void beforeSetContentView() {
	    if(mShowNoTitle == false) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
	}
	
	/** 设置是否显示标题 */
	public void setShowNoTitle(boolean show) {
	    this.mShowNoTitle = show;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when leaving the screen; with no focused view there is no window
		// token to pass, so this step is skipped.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	/** 获取ActionBarHolder来操作上面的ActionBar */
	public ActionBarHolder getHJActionBar() {
		return mActionBar;
	}
	
	public void setActionBarEnable(boolean enable) {
		mActionBar.mRootView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mActionBar.getActionArea().setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	
	/**设置是否可以返回
	 * true ：可以返回
	 * false ：不可以返回.*/
	protected void setBackButtonVisibility(boolean isBackButtonVisibility)
	{
	    // The button and the back area get opposite visibilities: showing the button hides the
	    // area, and hiding the button shows the area.
	    mActionBar.getBackButton().setVisibility(isBackButtonVisibility ? View.VISIBLE : View.GONE);
	    mActionBar.getBackArea().setVisibility(isBackButtonVisibility ? View.GONE : View.VISIBLE);
	}
	
	/** 获取静态ActionBar的ID */
	protected int getActionBarId() {
		return mActionBar.mRootView.getId();
	}
	
	/** 获取内容装载组ID */
	protected int getContentGroupId(){
		return mContentGroup.getId();
	}
	@Override
	public void setContentView(int layoutResId) {
	    // Without an action bar every call goes straight to the framework, which replaces the
	    // whole content each time.
	    if(mWithActionBar == false) {
	        super.setContentView(layoutResId);
	        return;
	    }
	    // The first call inflates with no parent and installs the result as the frame. Each later
	    // call appends its view to mContentGroup, so two calls leave two pages in the group.
	    if(mContentView == null) {
            mContentView = getLayoutInflater().inflate(layoutResId, null);
    	    super.setContentView(mContentView);
	    } else {
	        View view = getLayoutInflater().inflate(layoutResId, null);
	        mContentGroup.addView(view);
	    }
	}
	
	@Override
	public void setContentView(View view) {
	    if(mWithActionBar == false) {
            super.setContentView(view);
            return;
        }
	    if(mContentView == null){
	        mContentView = view;
	        super.setContentView(mContentView);
	    } else {
	        mContentGroup.addView(view);
	    }
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	    if(mWithActionBar == false) {
            super.setContentView(view, params);
            return;
        }
	    // Same rule as the other overloads: params go to the window for the frame, otherwise to
	    // the content group.
	    if(mContentView == null){
	        mContentView = view;
	        super.setContentView(mContentView,params);
	    }else{
	        mContentGroup.addView(view, params);
	    }
	}
	
	/** 设置是否显示默认的返回按钮 */
	protected void setBackEnable(boolean visiable) {
		mActionBar.getBackButton().setVisibility(visiable ? View.VISIBLE : View.GONE);
	}
	
	/** 设置默认的返回按钮图标 */
	public void setBack(int resId) {
        mActionBar.getBackButton().setImageResource(resId);
	}
	
	/** 设置默认的返回按钮图标 */
    protected void setBack(Drawable backDrawable) {
        mActionBar.getBackButton().setImageDrawable(backDrawable);
    }
	
	/** 设置右侧文字按钮 */
	public void setActionTxt(int strId) {
		// Text and icon share the right slot, so showing the text removes the icon (GONE).
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.VISIBLE);
		mActionBar.getActionText().setText(strId);
	}
	
	/** 设置右侧文字按钮色值 */
	public void setActionTxt(int strId, int colorId) {
		mActionBar.getActionIcon().setVisibility(View.GONE);
		mActionBar.getActionText().setVisibility(View.VISIBLE);
		mActionBar.getActionText().setText(strId);
		// colorId is a color resource id resolved here; an unknown id makes getColor throw
		// Resources.NotFoundException.
		mActionBar.getActionText().setTextColor(getResources().getColor(colorId));
	}
	
	/** 设置右侧文字按钮 */
    protected void setActionTxt(CharSequence text) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(text);
    }
	
	/** 设置右侧小图标 */
	public void setActionIcon(int id) {
		// The text goes INVISIBLE rather than GONE, so it keeps its space in the layout beside the
		// icon.
		mActionBar.getActionText().setVisibility(View.INVISIBLE);
		mActionBar.getActionIcon().setVisibility(View.VISIBLE);
		mActionBar.getActionIcon().setImageResource(id);
	}
	
	/** 设置右侧小图标 */
    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    /** 设置第二个右侧小图标 */
    public void setSecondActionIcon(int id) {
        // Requires a holder built with a second icon: onCreate allows it to be absent, but this
        // method dereferences it.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(id);
    }

    /** 设置第二个右侧小图标 */
    protected void setSecondActionIcon(Drawable drawable) {
        setSecondActionIconVisible(true);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    /** 设置第二个右侧小图标的显隐藏 */
    public void setSecondActionIconVisible(boolean visible) {
        mActionBar.getSecondActionIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
	
	/** 设置ActionBar底部的线条是否显示 */
	protected void seActionBarBottomLineVisible(boolean visible){
		mActionBar.getBottomLine().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置自定义中部的ActionBar
	 * @param customBarView 自定义中部的布局
	 */
	protected void setCustomCenterActionBar(View customBarView) {
	    // Clears the center group first, so each call replaces the previous custom view instead of
	    // stacking on it.
	    mActionBar.getCenterGroup().removeAllViews();
		mActionBar.getCenterGroup().addView(customBarView);
	}
	
	/**
	 * 自定义ActionBar中右部分位置View
	 */
	protected void setCustomRightActionBar(View customRightActionBar) {
        mActionBar.getRightGroup().removeAllViews();
        mActionBar.getRightGroup().addView(customRightActionBar);

        // 靠右并垂直居中
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customRightActionBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Gravity was changed after the view was added, so a new layout pass is requested to
            // apply it.
            customRightActionBar.requestLayout();
        }
    }

	/**
	 * 设置标题栏颜色
	 * @param color 颜色值
	 */
	protected void setActionTitleColor(int color) {
		mActionBar.getTitleText().setTextColor(color);
	}
	
	protected void setActionTitleSize(int size){
		// setTextSize with a plain number uses scaled pixels (sp), not raw pixels.
		mActionBar.getTitleText().setTextSize(size);
	}
	protected void setActionBackgroundColor(int color){
		mActionBar.getRootView().setBackgroundColor(color);
	}
	
	/**
	 * 设置ActionBar文字padding
	 */
	protected void setActionTitlePadding(int left,int top,int right,int bottom) {
		mActionBar.getTitleText().setPadding(left, top, right, bottom);
	}
	/** 设置标题 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mActionBar != null) {
			mActionBar.getTitleText().setText(title);
		}
	}
	/** 设置标题 */
	@Override
	public void setTitle(int id) {
		super.setTitle(id);
		if (mActionBar != null) {
			mActionBar.getTitleText().setText(id);
		}
	}
	
    /**
     * 设置左标题
     */
    public void setLeftTitle(CharSequence title) {
        // The holder accepts a null left title, so both setLeftTitle overloads need a holder that
        // was built with one.
        mActionBar.getLeftTitle().setText(title);
    }
    
    /**
     * 设置左标题
     */
    public void setLeftTitle(int id) {
        mActionBar.getLeftTitle().setText(id);
    }
    
    public void showIndeterminateProgress(boolean show) {
        // The progress bar is optional in the holder; without one this call does nothing.
        if (mActionBar.getProgressBar() == null) {
            return;
        }
        mActionBar.getProgressBar().setVisibility(show ? View.VISIBLE : View.GONE);
    }
	
	/** 是否装载ActionBar */
	public abstract boolean isWithActionBar();
	
	/**
	 * Id of the frame layout inflated first; it must contain both the content group and the bar
	 * views the holder wraps.
	 */
	public abstract int onLoadLayoutId();
	
	/**
	 * Called right after the frame is set, so views inside the frame can be looked up here.
	 */
	public abstract ViewGroup onLoadContentGroup();

	/** 创建ActionBar操作器 */
	public abstract ActionBarHolder onCreateActionBar();
	
	/** 当右侧操作按钮被点击 */
	public void onActionClicked(){}
	/** 当第二个右侧小图标被点击 */
    public void onSecondActionClicked(){}
	
	/** 当ActionBar被双击 */
	public void onActionBarDoubleClicked() {}
	
	/** ActionBar 操作器类 */
	public class ActionBarHolder {
		/**
		 * Each field is set once in the constructor; only mBackArea can be replaced later, through
		 * setBackArea.
		 */
		private View mRootView;
		private ViewGroup mCenterGroup;
		private ViewGroup mRightGroup;
		private ImageView mBackButton;
		private ImageView mActionIcon;
	    private ImageView mSecondActionIcon;
		private TextView mActionText;
		private TextView mTitleText;
		private TextView mLeftTitle;
		private View mBackArea;
		private View mActionArea;
		private View mBottomLine;
		private ProgressBar mProgressBar;
		
		/** 用ActionBar中的各组件构造 */
		public ActionBarHolder(View rootView, ViewGroup centerGroup, ViewGroup rightGroup, ImageView backButton, 
				ImageView actionIcon, ImageView secondActionIcon, ProgressBar progressBar, TextView actionText, TextView titleText,
	            View backArea, View bottomLine, View actionArea, TextView leftTitle) {
			mRootView = rootView;
			mCenterGroup = centerGroup;
			mRightGroup = rightGroup;
			mBackButton = backButton;
			mActionIcon = actionIcon;
			mSecondActionIcon = secondActionIcon;
			mProgressBar = progressBar;
			mActionText = actionText;
			mTitleText = titleText;
			mBackArea = backArea;
			mActionArea = actionArea;
			mBottomLine = bottomLine;
			mLeftTitle=leftTitle;
			// These ten views are required. secondActionIcon, progressBar and leftTitle may be
			// null, which is why the activity checks the first two before using them.
			if(mRootView == null || mCenterGroup == null || mRightGroup == null || mBackButton == null || mActionIcon == null
					|| mActionText == null || mBackArea == null || mActionArea == null || mBottomLine == null || mTitleText == null) {
				throw new NullPointerException("one of the children in actionbar is null");
			}
		}
		
		public View getRootView() {
			return mRootView;
		}
		
		public ViewGroup getCenterGroup() {
			return mCenterGroup;
		}
		
		public ViewGroup getRightGroup() {
	        return mRightGroup;
	    }
		
		public ImageView getBackButton() {
			return mBackButton;
		}
		
		public ImageView getActionIcon() {
			return mActionIcon;
		}

        public ImageView getSecondActionIcon() {
            return mSecondActionIcon;
        }
		
		public TextView getActionText() {
			return mActionText;
		}
		
		public TextView getTitleText() {
			return mTitleText;
		}
		
		public View getBackArea() {
			return mBackArea;
		}
		
		/**
		 * The new view is not null-checked the way the constructor's arguments are;
		 * setBackButtonVisibility and getBackArea use whatever is set here.
		 */
		public void setBackArea(View backArea) {
			mBackArea = backArea;
		}
		
		public View getActionArea() {
			return mActionArea;
		}
		
		public ProgressBar getProgressBar() {
            return mProgressBar;
        }
		
		public View getBottomLine(){
			return mBottomLine;
		}
		
		public TextView getLeftTitle(){
			return mLeftTitle;
		}
	}

}
