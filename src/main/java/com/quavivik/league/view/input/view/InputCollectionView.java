/*
 * Shows the grid of collection entries as pages of a ViewPager, with indicator dots below it. The
 * constructor builds three fixed entries with ids 0 to 2 and gives them to a
 * FragmentStatePagerAdapter, which slices them into pages of eight InputCollectionFragments. The
 * dots are sized from the same page count. update and refresh change the flags that getItem passes
 * to each new fragment, then force every page to be rebuilt. The item click listener reaches only
 * the fragments created or restored after it is set.
 */
package com.quavivik.league.view.input.view;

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

import com.quavivik.league.R;
import com.quavivik.league.view.input.InputCollectionFragment;
import com.quavivik.league.view.input.model.CollectionData;

import java.util.ArrayList;

import o.CollectionHelper;
import o.DensityUtil2;

public class InputCollectionView extends RelativeLayout implements ViewPager.OnPageChangeListener
{
	/**
	 * editable, hasMore and type are handed to every fragment that getItem creates and are changed
	 * only through update and refresh.
	 */
	private boolean editable;
	private boolean hasMore;
	private int type = 0;
	private Context context;
	private ViewPager viewPager;
	private CollectionPagerAdapter pagerAdapter;
	/**
	 * One indicator per page, filled by setupDots only when there is more than one page.
	 */
	private ImageView[] dots;
    private ImageView currentDot;
    private LinearLayout dotsContainer;
    private OnCollectionItemClickListener itemClickListener;
    /**
     * Page size shared by the adapter's page count, its slicing and the dot count.
     */
    private final static int ITEMS_PER_PAGE = 8;
    
    private CollectionHelper helper;
    
    public interface OnCollectionItemClickListener
    {
    	void onAddClick();
    	void onMoreClick();
    	void onItemClick(boolean menuShowing);
    }

    public InputCollectionView(Context context) {
       this(context, null);
    }

    /**
     * Pages are InputCollectionFragments built from slices of the items list it holds.
     */
    class CollectionPagerAdapter extends FragmentStatePagerAdapter {
    	
    	private ArrayList<CollectionData> items;
        public CollectionPagerAdapter(FragmentManager fm, ArrayList<CollectionData> items) {
            super(fm);
            this.items = items;
        }
    
        /**
         * Integer ceiling of size over eight: 3 items give (3 - 1) / 8 + 1 = 1 page, 8 give 1 and
         * 9 give 2. An empty list still reports one page, since -1 / 8 truncates to 0.
         */
        @Override
        public int getCount() {
        	//每页8个
            return (items.size() - 1) / ITEMS_PER_PAGE + 1;
        }
        
        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, and
         * update and refresh rely on this to pass new flags to the fragments.
         */
        @Override
        public int getItemPosition(Object object)
        {
              //采用动态生成 的方式，每次强制刷新整个Item
              return POSITION_NONE;
        }
    
        /**
         * Copies the slice from position * 8 up to eight entries into a new list. With more than
         * eight items, end can run past the list, and the bounds check drops the missing indices;
         * for example, 10 items on page 1 give pos 8 and end 16, and only indices 8 and 9 are
         * copied.
         */
        @Override
        public Fragment getItem(int position) {
        	ArrayList<CollectionData> data = new ArrayList<CollectionData>();
        	int pos = position * ITEMS_PER_PAGE;
        	int end = items.size() > ITEMS_PER_PAGE ? (position + 1) * ITEMS_PER_PAGE : items.size();
        	int count = end - pos;
        	for (int i = 0; i < count; i++) {
        		if (pos + i < items.size()) {
        			data.add(items.get(pos + i));
        		}
        	}
            InputCollectionFragment fragment = InputCollectionFragment.newInstance(type, editable, hasMore, data);
            fragment.setListener(itemClickListener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state skips getItem, so it gets the listener here.
            InputCollectionFragment fragment = (InputCollectionFragment) super.instantiateItem(container, position);
            fragment.setListener(itemClickListener);
            return fragment;
        }
    }

    public InputCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity, because its support FragmentManager hosts the pages,
     * and input_collection_layout must contain collection_view_pager and switch_dot_view.
     */
    public InputCollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_collection_layout, this);
        viewPager = (ViewPager) findViewById(R.id.collection_view_pager);
        dotsContainer = (LinearLayout) findViewById(R.id.switch_dot_view);

        ArrayList<CollectionData> items = new ArrayList<CollectionData>();
    	items.add(new CollectionData(0, R.drawable.icon_addmore_voice, context.getString(R.string.record)));
    	items.add(new CollectionData(1, R.drawable.icon_addmore_photo, context.getString(R.string.picture)));
		items.add(new CollectionData(2, R.drawable.icon_addmore_unlock, context.getString(R.string.onlyCanSeeBySelf)));
		
    	pagerAdapter = new CollectionPagerAdapter(((FragmentActivity)context).getSupportFragmentManager(), items);
    	viewPager.setAdapter(pagerAdapter);
    	viewPager.setOnPageChangeListener(this);
    	// 按每页8个计算页数
    	int pageStart = 1;
    	// With pageStart at 1 this is the same formula as getCount, so the three entries give one
    	// page and setupDots adds no dots.
    	setupDots((items.size() - pageStart) / ITEMS_PER_PAGE + 1);
    }
    
    /**
     * Clears any old dots, then, for more than one page, adds one 6 dp dot per page with 9 px side
     * margins and gives the first dot the selected background.
     */
    private void setupDots(int pageNum){
        dotsContainer.removeAllViews();
        dots = new ImageView[pageNum];
        if (pageNum > 1) {
	        for (int i = 0; i < pageNum; i++) {
	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	            		LinearLayout.LayoutParams.WRAP_CONTENT,
	            		LinearLayout.LayoutParams.WRAP_CONTENT);
	            lp.setMargins(9, 0, 9, 0);
	            // 创建圆点
	            currentDot = new ImageView(context);
	            // 为圆点设置属性  
	            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dipToPx(context, 6.0F), DensityUtil2.dipToPx(context, 6.0F));
	            currentDot.setLayoutParams(params);
	            
	            // 把生成的圆点加到圆点容器中  
	            dots[i] = currentDot;
	            // 初始化第一个圆点为点亮状  
	            dots[i].setBackgroundResource(i == 0 ? R.drawable.point_green_selected : R.drawable.point_gray);
	            dotsContainer.addView(dots[i], lp);
	        }
        }
    }
    
	@Override  
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	    
	}

	/**
	 * Assumes dots holds one view per page, which setupDots provides only when there are several
	 * pages.
	 */
	@Override
	public void onPageSelected(int position)
	{
        // 先将所有的圆点设置为亮色
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            // 非当前页的圆点设置为暗色
            if(position != i){
            	dots[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
	}
	
	@Override 
	public void onPageScrollStateChanged(int arg0)
	{    
	    
	}
	
	/**
	 * Clears hasMore and rebuilds the pages, so the fragments created next get hasMore set to
	 * false.
	 */
	public void refresh(){
		hasMore = false;
		if (pagerAdapter != null)pagerAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Stores the new flags, then calls notifyDataSetChanged so the fragments recreated afterwards
	 * are built with them.
	 */
	public void update(boolean editable, int type, boolean hasMore){
		this.editable = editable;
		this.type = type;
		this.hasMore = hasMore;
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				((InputCollectionFragment)pagerAdapter.getItem(i)).refresh(); 
			}
		}
	}
	
	/**
	 * Fragments created or restored after this call get the listener; fragments that already exist
	 * keep the one they were given.
	 */
	public void setOnCollectionItemClickedListener(OnCollectionItemClickListener listener){
		itemClickListener = listener;
	}
}
