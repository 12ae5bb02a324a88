/*
 * Shows a ViewPager banner of images with a row of dots marking the current page, advancing one
 * page every three seconds. setImageResources builds one dot per URL, then installs an adapter
 * that asks the caller's ImageCallback to load each image and handle clicks, and then starts the
 * timer. Each timer post moves one page, and the next step is scheduled when the pager settles to
 * idle. Touches on the pager cancel the pending step until the finger lifts, and onPageSelected
 * keeps currentIndex and the dot highlight in line with the visible page.
 */
package com.quavivik.league.view.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.league.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
    private Context context;
    private ViewPager viewPager = null;
    private ImagePagerAdapter adapter;
    private ImageView dotView = null;
    private ViewGroup dotContainer;
    /**
     * Null until setImageResources runs; the auto-scroll task checks for this.
     */
    private ImageView[] dotViews = null;
    /**
     * Shared by the page listener and the auto-scroll task, so after a swipe the timer continues
     * from the page being shown.
     */
    private int currentIndex = 0;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the view.
     */
    private Handler handler = new Handler();

    private float density;

    public interface ImageCallback {
        void loadImage(String url, ImageView target);

        void onItemClick(int position, View view);
    }

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        viewPager = (ViewPager) findViewById(R.id.adv_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Returning false lets the ViewPager still handle every event. Any event other than
        // ACTION_UP, including down, move and cancel, removes the pending step.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        resumeAutoScroll();
                        break;
                    default:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
    }

    public void setImageResources(ArrayList<String> urlList, ImageCallback callback) {
        // Clears the previous dots so a second call does not add a second row.
        dotContainer.removeAllViews();

        // 热点个数与图片特殊相等
        int count = urlList.size();
        dotViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dotView = new ImageView(context);
            // Each dot is a 20 dp square with 5 dp padding on each side. At density 2.0 that is
            // (int)(40.5) = 40 px and (int)(10.5) = 10 px, the added 0.5 rounding to nearest.
            int leftRightPadding = (int) (20 * density + 0.5f);
            int topBottomPadding = (int) (5 * density + 0.5f);
            dotView.setLayoutParams(new LayoutParams(leftRightPadding, leftRightPadding));
            dotView.setPadding(topBottomPadding, topBottomPadding, topBottomPadding,
                    topBottomPadding);
            dotViews[i] = dotView;
            // The first dot starts highlighted, matching page 0, which the pager shows first.
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.point_selected);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.point);
            }
            dotContainer.addView(dotViews[i]);
        }

        adapter = new ImagePagerAdapter(context, urlList, callback);
        viewPager.setAdapter(adapter);

        startAutoScroll();
    }

    public void resumeAutoScroll() {
        startAutoScroll();
    }

    public void pauseAutoScroll() {
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // Removing any pending step first keeps at most one queued. ACTION_UP and the idle state
        // may both call this, and the result is still a single step three seconds later.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3 * 1000);
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Runs once per post: setCurrentItem scrolls the pager, the scroll settles to IDLE, and
     * onPageScrollStateChanged posts the next step. With three pages the index goes from 2 to 3,
     * which wraps to 0.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (dotViews != null) {
                currentIndex++;
                if (currentIndex == dotViews.length) {
                    currentIndex = 0;
                }
                viewPager.setCurrentItem(currentIndex);
            }
        }
    };

    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            dotViews[position].setBackgroundResource(R.drawable.point_selected);
            for (int i = 0; i < dotViews.length; i++) {
                if (position != i) {
                    dotViews[i].setBackgroundResource(R.drawable.point);
                }
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> urls = new ArrayList<String>();
        /**
         * ImageViews removed by destroyItem wait here, and instantiateItem reuses them before
         * making any new one.
         */
        private ArrayList<ImageView> recycledViews;
        private ImageCallback callback;

        public ImagePagerAdapter(Context context, ArrayList<String> urlList, ImageCallback callback) {
            super();
            this.context = context;
            // The caller's list itself is kept, not a copy.
            this.urls = urlList;
            this.callback = callback;
            recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            recycledViews.add(view);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = urls.get(position);
            ImageView imageView;

            if (recycledViews.isEmpty()) {
                imageView = new ImageView(this.context);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = recycledViews.remove(0);
            }
            // A reused view gets a fresh listener, so its click reports the position it now shows
            // rather than the one it showed before.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(position, v);
                }
            });
            // The tag is replaced with the URL of the page being shown before loadImage is called.
            imageView.setTag(url);
            (container).addView(imageView);

            callback.loadImage(url, imageView);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == o;
        }
    }
}
