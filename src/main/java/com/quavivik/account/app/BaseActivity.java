/*
 * Serves as the shared base for the account screens: it inflates the layout a subclass names,
 * finds the action bar's back, title and item views, wires their clicks, lets the subclass set up
 * its own views and then applies theme colours and icons. The order in onCreate matters, because
 * the views can only be found after setContentView, and onApplyTheme overrides in subclasses touch
 * views that onInitView creates. Each instance is registered with and removed from a shared
 * activity stack manager, and page timing is reported on resume and pause. Result code 100 lets a
 * screen close itself and every screen that opened it with startCascadeActivity.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.account.R;

import app.core.ActivityStackManager2;
import app.core.AccountThemeConfig;
import app.core.StatisticsManager;

public abstract class BaseActivity extends Activity {
	private TextView mTitleView;
	private ImageButton mBackView;
	private Button mItemView;
	private View mActionBar;
	/**
	 * Used both as the result a closing screen sets and as the result recognised in
	 * onActivityResult. If A starts B and B starts C, a cascadeFinish in C returns 100 to B, B
	 * finishes with 100 and A does the same.
	 */
	private int CODE_FINISH_ACTIVITY = 100;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
                ActivityStackManager2.getInstance().pushActivity(this);
				setContentView(onLoadContentViewResId());
				initActionBar();
				onInitView();
				onApplyTheme();
		}
		
		protected void onApplyTheme(){
		    // The layout must contain the back, title and item views, because they are used here
		    // without null checks.
		    mBackView.setImageResource(AccountThemeConfig.actionBarBackIcon);
		    mTitleView.setTextColor(AccountThemeConfig.actionBarTitleColor);
		    mItemView.setTextColor(AccountThemeConfig.actionBarActionColor);
		}
		
		@Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the result code is tested, so any request code sent back with 100 triggers the
            // cascade.
            if(resultCode == CODE_FINISH_ACTIVITY) {
                cascadeFinish();
            }
		}
		
		protected abstract int onLoadContentViewResId();
		
		protected abstract void onInitView();
				
		@Override
		public void setTitle(int titleId) {
			// When the layout has no action bar title, the title falls back to the window title.
			if(mTitleView == null)
				super.setTitle(titleId);
			else
				mTitleView.setText(titleId);
		}
		
		@Override
		public void setTitle(CharSequence title) {
			if(mTitleView == null)
				super.setTitle(title);
			else
				mTitleView.setText(title);
		}
		
		public void onActionItemClick(View v){

		}
		
		public void setActionTitle(int titleId){
		    if(mItemView == null)
		        return;
		    
	        mItemView.setText(titleId);
	    }
    	
    	public void setItemTitle(CharSequence title) {
            if(mItemView == null)
                return;
            mItemView.setText(title);
        }
	    
    	public void setItemGone() {
            if(mItemView == null)
                return;
            mItemView.setVisibility(View.GONE);
        }
		
	    protected void setBackVisible(boolean isVisible) {
            mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // A hidden back button leaves the title at the screen edge, so it gets a left padding
            // from the margin dimension instead. A visible button sets the padding back to 0.
            mTitleView.setPadding(isVisible? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle), 0, 0, 0);
        }
		
		private void initActionBar() {
			mActionBar = findViewById(R.id.action_bar);
			mBackView = (ImageButton)findViewById(R.id.action_bar_back);
			mTitleView = (TextView)findViewById(R.id.action_bar_title);
			mItemView = (Button)findViewById(R.id.action_bar_item);
			addClickListener();
		}
		
		public void setActionBarGone() {
		    if(mActionBar == null)
		        return;
		    mActionBar.setVisibility(View.GONE);
		}
		
		/**
		 * A single listener serves both buttons and tells them apart by view id.
		 */
		class ActionBarClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.action_bar_back){
					onBackPressed();
				} else if(v.getId() == R.id.action_bar_item){
					onActionItemClick(v);
				}
			}
		}
		
		private void addClickListener() {
			// If any of the action bar, back or item views is missing, no listener is wired at
			// all. The title view is not needed here.
			if(mActionBar == null || mBackView == null || mItemView == null)
				return;
			ActionBarClickListener clickListener = new ActionBarClickListener();
			mBackView.setOnClickListener(clickListener);
			mItemView.setOnClickListener(clickListener);
		}
		
		protected void cascadeFinish() {
		    setResult(CODE_FINISH_ACTIVITY);
			finish();
		}
		
		protected void setActionEnable(boolean enable) {
		    if(mItemView == null)
		        return;
		    
            mItemView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
		
		protected void startCascadeActivity(Intent intent) {
		    // The request code is always 1. It does not matter, since onActivityResult checks only
		    // the result code.
		    startActivityForResult(intent, 1);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Paired with pageStart in onResume, so each visible period is reported as one page
			// view.
			StatisticsManager.getInstance().pageEnd(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			StatisticsManager.getInstance().pageStart(this);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			ActivityStackManager2.getInstance().popActivity(this);
		}
}
