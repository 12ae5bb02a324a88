/*
 * Shows input options (record, picture, only-self visibility) in pages of eight through a
 * ViewPager, with a row of dots marking the current page. The constructor builds the three-item
 * list, wraps it in a FragmentStatePagerAdapter whose pages are InputCollectionFragment instances,
 * and sizes the dots from the page count. The audio, image count and visibility flags live here.
 * updateData and resetSelection change them and call notifyDataSetChanged, and because
 * getItemPosition answers POSITION_NONE, every page is rebuilt through getItem with the new
 * values.
 */
package com.quavivik.normandy.view;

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

import com.quavivik.normandy.R;

import java.util.ArrayList;

import common.CollectionAdapter;
import common.CollectionItem;
import common.DensityUtils;

/**
 * 输入信息选项view
 */
public class InputCollectionView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    /**
     * The page size. Both the constructor and getCount use (n - 1) / 8 + 1 pages, so 3 items give
     * 1 page and 10 items give 2.
     */
    private static final int ITEMS_PER_PAGE = 8;
    private boolean hasAudio;
    private int imageNumber = 0 ;
    private boolean onlyCanSeeBySelf;
    private LinearLayout dotContainer;
    private ImageView[] dots;
    private ImageView dotView;
    private CollectionItemClickListener listener;
    private CollectionPagerAdapter pagerAdapter;
    private CollectionAdapter gridAdapter;

    public InputCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_collection_layout, this);
        viewPager = (ViewPager) findViewById(R.id.collection_view_pager);
        dotContainer = (LinearLayout) findViewById(R.id.switch_dot_view);

        ArrayList<CollectionItem> items = new ArrayList<CollectionItem>();
        items.add(new CollectionItem(0, R.drawable.icon_addmore_voice, context.getString(R.string.record)));
        items.add(new CollectionItem(1, R.drawable.icon_addmore_photo, context.getString(R.string.picture)));
        items.add(new CollectionItem(2, R.drawable.icon_addmore_unlock, context.getString(R.string.onlyCanSeeBySelf)));

        // Requires the context to be a FragmentActivity, because its support FragmentManager hosts
        // the pages; any other context fails this cast with a ClassCastException.
        pagerAdapter = new CollectionPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), items);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        int pages = (items.size() - 1) / ITEMS_PER_PAGE + 1;
        createDots(pages);
    }

    public InputCollectionView(Context context) {
        this(context, null);
    }

    public InputCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With a single page no dots are added, but dots is still a zero-length array, so
     * onPageSelected loops over nothing. With several pages only the first dot starts out
     * selected.
     */
    private void createDots(int pages) {
        dotContainer.removeAllViews();
        dots = new ImageView[pages];
        if (pages > 1) {
            for (int i = 0; i < pages; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(9, 0, 9, 0);
                dotView = new ImageView(context);
                ViewGroup.LayoutParams layoutParams;
                // Each dot is 6 dp square, converted to pixels for this screen, and params adds 9
                // px margins on each side.
                layoutParams = new ViewGroup.LayoutParams(DensityUtils.dipToPx(context, 6.0F),
                        DensityUtils.dipToPx(context, 6.0F));
                dotView.setLayoutParams(layoutParams);
                dots[i] = dotView;
                dots[i].setBackgroundResource((i == 0 ) ? R.drawable.point_green_selected : R.drawable.point_gray);
                dotContainer.addView(dots[i], params);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is first painted selected, then each one whose index is not position is
        // repainted gray, which leaves one green dot.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            if (position != i) {
                dots[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class CollectionPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<CollectionItem> items;

        public CollectionPagerAdapter(FragmentManager fm, ArrayList<CollectionItem> list) {
            super(fm);
            this.items = list;
        }

        @Override
        public int getCount() {
            // Integer division truncates toward zero, so an empty list still yields (0 - 1) / 8 +
            // 1 = 1 page.
            return (items.size() - 1) / ITEMS_PER_PAGE + 1;
        }

      @Override
    public int getItemPosition(Object object) {
  	  // Reporting every page position as unknown makes notifyDataSetChanged destroy and recreate
  	  // all pages, which is how changed flags reach them.
  	  return POSITION_NONE;
    }

        @Override
        public Fragment getItem(int position) {
            ArrayList<CollectionItem> list = new ArrayList<CollectionItem>();
            // Slices this page's items out of the full list. With 10 items, page 1 has start 8 and
            // end 16, and the index check below keeps only indices 8 and 9; with 8 or fewer items,
            // end is simply the list size.
            int start = position * ITEMS_PER_PAGE;
            int end = (items.size() > ITEMS_PER_PAGE) ? (position + 1) * ITEMS_PER_PAGE : items.size();
            int count = end - start;
            for(int i = 0; i <  count; i++) {
                int index = start + i;
                if(index < items.size()){
                    list.add(items.get(index));
                }
            }
            // The flags are read when the page is created, so a page built before updateData keeps
            // the old values until it is recreated.
            InputCollectionFragment fragment = InputCollectionFragment.newInstance(imageNumber, hasAudio, onlyCanSeeBySelf, list);
            fragment.setListener(listener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state skips getItem, so it gets the listener here.
            InputCollectionFragment fragment = (InputCollectionFragment) super.instantiateItem(container, position);
            fragment.setListener(listener);
            return fragment;
        }
    }

    public void resetSelection() {
        this.onlyCanSeeBySelf = false;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void updateData(boolean hasAudio, int imageNumber, boolean onlyCanSeeBySelf) {
        this.hasAudio = hasAudio;
        this.imageNumber = imageNumber;
        this.onlyCanSeeBySelf = onlyCanSeeBySelf;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            for(int i = 0; i < pagerAdapter.getCount(); i++){
               ((InputCollectionFragment)pagerAdapter.getItem(i)).refresh();
            }
        }
    }

    public interface CollectionItemClickListener {
        void onOnlySelfChanged(boolean isChecked);

        void onRecordClicked();

        void onPictureClicked();
    }

    /**
     * Only pages created after this call get the new listener, through getItem or instantiateItem;
     * existing pages keep the listener they were given.
     */
    public void setOnCollectionItemClickedListener(CollectionItemClickListener listener) {
        this.listener = listener;
    }
}
