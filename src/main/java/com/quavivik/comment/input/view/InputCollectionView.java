/*
 * Paged grid of input action items shown in a ViewPager with dot indicators. The constructor
 * inflates the layout, and findViews then builds a fixed list of three CollectionData items, the
 * pager adapter and one dot per page. The adapter cuts the list into pages of PAGE_SIZE items. It
 * passes each slice, the type, enabled and editable flags, and the click listener to a new
 * InputCollectionFragment. setState and notifyCollectionChanged change the flags and rebuild the
 * pages, which works because getItemPosition returns POSITION_NONE.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.comment.R;
import com.quavivik.comment.input.InputCollectionFragment;
import com.quavivik.league.view.input.model.CollectionData;

import java.util.ArrayList;

import app.core.DensityUtils;

public class InputCollectionView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {
	/** 收集箱的查看类型 */
	private int type = 0;
	/** 当前界面是否可点击 */
	private boolean enabled;
	/**
	 * Like type and enabled, this is read only when getItem builds a page fragment, so a change
	 * reaches the pages only through a rebuild.
	 */
	private boolean editable;
	/** 视图容器 */
	private ViewPager viewPager;
	/** 页面指示器 */
	private LinearLayout dotContainer;
	private Context context;
	/** 各个页面 */
	private CollectionPagerAdapter pagerAdapter;
	/** 分页指示符 */
	private ImageView[] pointViews;

	/** 分页指示符图片 */
	private ImageView pointView;
	/** 每个页面显示的item数量 */
	private static final int PAGE_SIZE = 8;

	/**
	 * Passed to each page when it is created or restored; setting it after the pages exist reaches
	 * them only once they are rebuilt.
	 */
	private CollectionItemClickListener itemClickListener;

	/**
	 * Instantiates a new input collection view.
	 * 
	 * @param context
	 *            the context
	 */
	public InputCollectionView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new input collection view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public InputCollectionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new input collection view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public InputCollectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.input_collection_layout, this);
		findViews();
	}

	/**
	 * Find views.
	 */
	private void findViews() {
		ArrayList<CollectionData> listData = null;
		viewPager = (ViewPager) findViewById(R.id.collection_view_pager);
		dotContainer = (LinearLayout) findViewById(R.id.switch_dot_view);
		// 构造默认的数据源
		listData = new ArrayList<CollectionData>();
		listData.add(new CollectionData(0,
				R.drawable.icon_addmore_voice, context
						.getString(R.string.record)));
		listData.add(new CollectionData(1,
				R.drawable.icon_addmore_photo, context
						.getString(R.string.picture)));
		listData.add(new CollectionData(2,
				R.drawable.icon_addmore_unlock, context
						.getString(R.string.onlyCanSeeBySelf)));

		// The cast requires the context to be a FragmentActivity; any other context throws
		// ClassCastException here.
		pagerAdapter = new CollectionPagerAdapter(
				((FragmentActivity) context).getSupportFragmentManager(),
				listData);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// 计算页面指示器数目
		int pageCount = (listData.size() - 1) / PAGE_SIZE + 1;
		createDots(pageCount);
	}

	/**
	 * 建立分页指示器.
	 * 
	 * @param dotCount
	 *            分页指示器个数
	 */
	private void createDots(int dotCount) {
		this.dotContainer.removeAllViews();
		pointViews = new ImageView[dotCount];
		// With one page, which is the case for the three built-in items, no dots are created.
		if (dotCount > 1) {
			// 添加圆点指示
			for (int i = 0; i < dotCount; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are raw pixels, while the dot size is converted from 6 dp.
				params.setMargins(9, 0, 9, 0);
				pointView = new ImageView(this.context);
				pointView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 6.0F), DensityUtils.dp2px(context, 6.0F)));
				pointViews[i] = pointView;
				pointViews[i].setBackgroundResource(i == 0 ? R.drawable.point_green_selected : R.drawable.point_gray);
				this.dotContainer.addView(pointViews[i], params);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// pager view滑动事件响应，切换分页指示器
		for (int i = 0; i < pointViews.length; i++) {
			// Every dot is set green first, and then all but the selected position turn back to
			// gray, which leaves one green dot.
			pointViews[i].setBackgroundResource(R.drawable.point_green_selected);
			if (position != i) {
				pointViews[i].setBackgroundResource(R.drawable.point_gray);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The Class CollectionPagerAdapter.
	 */
	class CollectionPagerAdapter extends FragmentStatePagerAdapter {

		/** 数据来源. */
		private ArrayList<CollectionData> collectionData;

		/**
		 * Instantiates a new collection pager adapter.
		 * 
		 * @param fm
		 *            the fm
		 * @param data
		 *            the data
		 */
		public CollectionPagerAdapter(FragmentManager fm,
				ArrayList<CollectionData> data) {
			super(fm);
			collectionData = data;
		}

		@Override
		public int getCount() {
			// 存储页面/每页显示的数量
			return (collectionData.size() - 1) / PAGE_SIZE + 1;
		}

		@Override
		public Fragment getItem(int position) {
			// 构造数据子集
			ArrayList<CollectionData> fragmentData = new ArrayList<CollectionData>();

			int cIndex = position * PAGE_SIZE;// 当前索引位置
			// size is the exclusive end index of the page: (position+1)*PAGE_SIZE when there are
			// more than PAGE_SIZE items, otherwise the whole list, and the bounds check trims the
			// last page. Example: with 10 items, position 1 gives cIndex 8 and size 16, and only
			// items 8 and 9 pass.
			int size = collectionData.size() > PAGE_SIZE ? PAGE_SIZE
					+ position * PAGE_SIZE : collectionData.size();

			for (int i = 0; i < size - cIndex; i++) {
				if (cIndex + i < collectionData.size()) {
					CollectionData fragmentDataItem = collectionData.get(cIndex
							+ i);
					fragmentData.add(fragmentDataItem);
				}
			}
			InputCollectionFragment fragment = InputCollectionFragment
					.newInstance(type, enabled, editable, fragmentData);
			fragment.setListener(itemClickListener);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored from saved state skips getItem, so it gets the listener here.
			InputCollectionFragment fragment = (InputCollectionFragment) super
					.instantiateItem(container, position);
			fragment.setListener(itemClickListener);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, so changed flags reach freshly built fragments.
			return POSITION_NONE;
		}
	}

	public void notifyCollectionChanged() {
		// Editing mode is switched off before the pages are rebuilt.
		editable = false;
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	public void setState(boolean enabled, int type, boolean editable) {
		this.enabled = enabled;
		this.type = type;

		this.editable = editable;
		if (pagerAdapter != null) {
			// Rebuilds the pages through POSITION_NONE so that new fragments pick up the updated
			// flags.
			pagerAdapter.notifyDataSetChanged();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				InputCollectionFragment fragment = (InputCollectionFragment) pagerAdapter
						.getItem(i);
				fragment.refreshData();
			}
		}

	}

	public void setOnCollectionItemClickedListener(
			CollectionItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * These callbacks are handed to every page fragment through setListener.
	 */
	public interface CollectionItemClickListener {
		public void onVoiceClicked();

		public void onPhotoClicked();

		public void onPrivacyChanged(boolean privacy);
	}
}
