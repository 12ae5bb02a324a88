/*
 * Hosts a two-page pager of task store lists: page 0 gets the category id and code from the launch
 * intent, and page 1 is the classic list. The static start helpers launch it with optional extras.
 * Swiping is disabled, so pages change only through the action-bar switch. A page-change listener
 * retitles the bar and logs which list was opened.
 */
package com.quavivik.normandy.app.card.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.search.SearchActivity;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.view.jazzy.JazzyViewPager;

import common.ActionTracker;
import common.DensityUtil2;
import common.ViewPagerScroller;

public class TaskStoreActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Null when the activity was started without "task_category_id"; passed to the first page
	 * unchanged.
	 */
	private String categoryId;
	/**
	 * Read from "task_category_code" and given to the first page as its sort type.
	 */
	private String categoryCode;
	private View backView;
	private TextView switchText;
	private View searchView;
	private TextView titleText;
	private JazzyViewPager viewPager;

	public static void start(Context context) {
		Intent intent = new Intent(context, TaskStoreActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context, String categoryId) {
		Intent intent = new Intent(context, TaskStoreActivity.class);
		intent.putExtra("task_category_id", categoryId);
		context.startActivity(intent);
	}

	public static void start(Context context, int scopeId) {
		Intent intent = new Intent(context, TaskStoreActivity.class);
		intent.putExtra("card_scope_id", scopeId);
		context.startActivity(intent);
	}

	public static void startByCode(Context context, String categoryCode) {
		Intent intent = new Intent(context, TaskStoreActivity.class);
		intent.putExtra("task_category_code", categoryCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_task_store);
		setActionBarEnable(false);
		setSupportSwipeBack(false);
		categoryId = getIntent().getStringExtra("task_category_id");
		categoryCode = getIntent().getStringExtra("task_category_code");
		bindBackButton();
	}

	/**
	 * Sets up the pager and the action-bar views; onCreate calls it after the intent extras are
	 * read, because the adapter's first page uses them.
	 */
	private void bindBackButton() {
		viewPager = (JazzyViewPager) findViewById(R.id.viewpager);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// Page margin of 88 dp, converted to pixels for this display.
		viewPager.setPageMargin(DensityUtil2.dpToPx(this, 88.0F));
		// Swiping is turned off, leaving the switch button as the only way to change pages.
		viewPager.setPagingEnabled(false);
		ViewPagerScroller.setDuration(viewPager, 400);
		backView = findViewById(R.id.action_bar_back);
		switchText = (TextView) findViewById(R.id.action_bar_switch);
		searchView = findViewById(R.id.action_bar_search);
		titleText = (TextView) findViewById(R.id.action_bar_title);
		backView.setOnClickListener(this);
		switchText.setOnClickListener(this);
		searchView.setOnClickListener(this);
		viewPager.setAdapter(new TaskStorePagerAdapter(
				getSupportFragmentManager()));
		viewPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);
						// The title names the current page and the switch text names the other
						// one, e.g. on page 0 the title reads regional and the switch offers
						// classic.
						if (position == 0) {
							titleText.setText(R.string.task_store_region);
							switchText
									.setText(R.string.task_store_classic);
							ActionTracker.getInstance().event(TaskStoreActivity.this, "tasklist_new").send();
						} else {
							titleText.setText(R.string.task_store_classic);
							switchText
									.setText(R.string.task_store_region);
							ActionTracker.getInstance().event(TaskStoreActivity.this, "tasklist_old").send();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.action_bar_back) {
			onBackPressed();
		} else if (view.getId() == R.id.action_bar_switch) {
			// With exactly two pages, the switch alternates between 0 and 1.
			if (viewPager.getCurrentItem() == 0) {
				viewPager.setCurrentItem(1);
			} else {
				viewPager.setCurrentItem(0);
			}
		} else if (view.getId() == R.id.action_bar_search) {
			SearchActivity.start(this, 2);
			ActionTracker.getInstance().event(this, "navibar_search").param("source","订阅中心").send();
		}
	}

	class TaskStorePagerAdapter extends FragmentStatePagerAdapter {

		public TaskStorePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			BaseFragment fragment;
			// Builds a new fragment for the position and records it against that position in the
			// pager.
			if (i == 0) {
				fragment = new TaskStoreFragment()
						.setCategoryId(categoryId).setSortType(categoryCode);
			} else {
				fragment = new TaskStoreClassicFragment();
			}
			viewPager.setObjectForPosition(fragment, i);
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two branches of getItem and the toggle in onClick.
			return 2;
		}
	}

}
