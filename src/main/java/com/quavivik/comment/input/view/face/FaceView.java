/*
 * Emoticon picker made of a pager, a row of package tabs and a row of page dots. loadFacePages
 * splits each package's faces into pages of 17 faces plus a trailing delete cell, and flattens all
 * pages of all packages into one list in package order. The pager shows one FaceViewFragment per
 * page. Selecting a page highlights its package tab and rebuilds the dots for that package, and
 * clicking a tab scrolls to the package's first page. The static parseFaces turns bracketed face
 * names in text into image spans, using the name-to-id map from FaceInfos.
 */
package com.quavivik.comment.input.view.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.comment.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.DensityUtils;
import app.core.Logger5;

/**
 * Face表情选择View
 */
public class FaceView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * A page holds SPAN_COUNT * 5 + 2 = 17 faces; with the delete cell that makes 18 cells per
     * page.
     */
    private static final int SPAN_COUNT = 3;
    /** delete的标识 */
    public static final int DELETE_ID = -1;
    public static final String PNG_EXTENSION = ".png";
    /** 从此id开始使用带_s后缀的图片 */
    public static final int LARGE_ID_THRESHOLD = 119;
    public static final String SMALL_SUFFIX = "_s";

    /**
     * Asset paths are prefix + id + optional SMALL_SUFFIX + PNG_EXTENSION: id 5 gives
     * "emoticons/5.png", and id 120 (at or above LARGE_ID_THRESHOLD) gives "emoticons/120_s.png".
     */
    public static final String EMOTICON_PATH_PREFIX = "emoticons/";

    private FaceInfos faceInfos;
    private Context context;

    private LinearLayout dotLayout;
    /**
     * pageCounts[j] is the number of pages for package j; the index lines up with mFacePackages
     * and with the tab position.
     */
    private int[] pageCounts;
    private ViewPager viewPager;
    private GridView tabGridView;
    private ImageView dot;
    private ImageView[] dots;
    /**
     * All pages of every package in package order, so a pager position maps back to a package
     * through mTabIndex.
     */
    private ArrayList<FacePageData> pages;
    private static final int DOT_SIZE = 6;
    private TabAdapter tabAdapter;
    private FaceViewFragment.FaceClickListener listener;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first because initViewPager uses the viewPager and dotLayout it looks up.
     */
    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        initViewPager();
        initTabs();
        Logger5.trace();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        loadFacePages();
        // The cast requires the view to be created with a FragmentActivity context; any other
        // context throws ClassCastException here.
        viewPager.setAdapter(new PageAdapter(((FragmentActivity) context).getSupportFragmentManager(), pages));
        viewPager.setOnPageChangeListener(this);
        // Indexing pageCounts[0] requires at least one face package in the catalogue.
        createDots(pageCounts[0]);
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.face_layout, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabGridView = (GridView) findViewById(R.id.tab_grid_view);
        dotLayout = (LinearLayout) findViewById(R.id.switch_dot_view);
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        // The four titles are matched to packages by position: tab i scrolls to package i through
        // getTabStartPage.
        List<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.cc_cat));
        titles.add(context.getString(R.string.hh_tiger));
        titles.add(context.getString(R.string.zz_rabbit));
        titles.add(context.getString(R.string.face_other));
        tabAdapter = new TabAdapter(context, titles);
        tabGridView.setAdapter(tabAdapter);
    }

    /**
     * 加载分页数据
     */
    private void loadFacePages() {
        // Calls getFaceInfos directly, so each new FaceView reparses the asset and rebuilds the
        // static face map.
        faceInfos = FaceInfos.getFaceInfos(context);
        int size = faceInfos.mFacePackages.size();
        pageCounts = new int[size];
        pages = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            // Ceiling division (n - 1) / 17 + 1: 40 faces give 39 / 17 = 2, plus 1, so 3 pages. An
            // empty package gives -1 / 17 = 0, plus 1, so one page holding only the delete cell.
            pageCounts[j] = (faceInfos.mFacePackages.get(j).mFaceList.size() - 1) / (SPAN_COUNT * 5 + 2) + 1;
            for (int i = 0; i < pageCounts[j]; i++) {
                FacePageData pageData = new FacePageData();
                pageData.mTabIndex = j;
                pageData.mPageIndex = i;
                // max is min((i + 1) * 17, n); with 40 faces, page i = 2 has 51 > 40, so it takes
                // faces 34 to 39.
                int max = (i + 1) * (SPAN_COUNT * 5 + 2) > faceInfos.mFacePackages.get(j).mFaceList.size() ? faceInfos
                        .mFacePackages.get(j).mFaceList.size
                        () : (i + 1) * (SPAN_COUNT * 5 + 2);
                for (int min = i * (SPAN_COUNT * 5 + 2); min < max; min++) {
                    List<Face> tempList = faceInfos.mFacePackages.get(j).mFaceList;
                    if (min < tempList.size()) {
                        pageData.mFaces.add(tempList.get(min));
                    }
                }
                // Every page ends with a synthetic delete entry whose id is DELETE_ID;
                // FaceViewFragment checks that id to show the delete icon and to report a delete
                // click.
                Face face = new Face();
                face.mID = DELETE_ID;
                face.mName = String.valueOf(DELETE_ID);
                pageData.mFaces.add(face);
                pages.add(pageData);
            }
        }
    }

    /**
     * 创建页的指示点
     */
    private void createDots(int dotCount) {
        // Dots are rebuilt from scratch because packages can have different page counts.
        dotLayout.removeAllViews();
        dots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(9, 0, 9, 0);
            dot = new ImageView(context);
            dot.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 6.0F), DensityUtils.dp2px(context,
                    6.0F)));
            dots[i] = dot;
            // The first dot starts highlighted; onPageSelected recolors the dots for the actual
            // page.
            dots[i].setBackgroundResource(i == 0 ? R.drawable.point_green_selected : R.drawable.point_gray);
            dotLayout.addView(dots[i], params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        if (tabAdapter != null) {
            // The page's mTabIndex keeps the tab row in step when the user swipes across a package
            // boundary.
            tabAdapter.setSelectedTab(pages.get(position).mTabIndex);
        }
        createDots(pageCounts[pages.get(position).mTabIndex]);
        // Each dot is set green, then turned gray unless its index equals the page's position
        // within its package, so exactly one dot stays green.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            if (pages.get(position).mPageIndex != i) {
                dots[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 设置表情选择后的监听
     */
    public void setOnFaceClickedListener(FaceViewFragment.FaceClickListener listener) {
        this.listener = listener;
    }

    /**
     * 解析文本中的表情并转换
     *
     * @param ctx                   上下文
     * @param content               待转换的字符串
     * @return 可以对应显示表情的富文本
     */
    public static SpannableString parseFaces(Context ctx, String content) {
        // Works through the text from "[" to the next "]" after it. For "a[x]b": start = 1, end =
        // 3, the key "[x]" is looked up, and the span covers 1 to 4. Then offset = 3 and end = 4.
        // No further "[" exists, so offset and end step by one until i reaches the length.
        int i = 0;
        int offset = 0;
        int end = 0;
        SpannableString spannableString = new SpannableString(content);
        while (i < content.length()) {
            // When no further bracket pair exists, both cursors advance one character and i
            // follows end, which ends the loop.
            if (content.indexOf("[", offset) == -1 || content.indexOf("]", Math.max(end, content.indexOf("[", offset))) == -1) {
                offset++;
                end++;
                i = end;
                continue;
            }
            String fileName = "";
            int start = content.indexOf("[", offset);
            // Searching from max(end, start) skips any "]" that comes before the current "[".
            end = content.indexOf("]", Math.max(end, start));
            String matchString = content.substring(start, end + 1);
            // A name missing from the map gives -1, which leaves fileName empty.
            int faceID = FaceInfos.getFaceMapInstance(ctx).get(matchString) == null ? -1 : FaceInfos.getFaceMapInstance
                    (ctx).get(matchString);
            if (faceID >= 0) {
                // Ids at or above LARGE_ID_THRESHOLD use the "_s" image file.
                if (faceID >= LARGE_ID_THRESHOLD) {
                    fileName = EMOTICON_PATH_PREFIX + faceID + SMALL_SUFFIX + PNG_EXTENSION;
                } else {
                    fileName = EMOTICON_PATH_PREFIX + faceID + PNG_EXTENSION;
                }
            }
            // The next "[" search starts at the closing bracket, and end is incremented so that it
            // becomes the exclusive end of the span.
            offset = end;
            i = end;
            end++;
            try {
                Drawable drawable = new BitmapDrawable(ctx.getResources(), BitmapFactory
                        .decodeStream(ctx.getAssets().open
                                (fileName)));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Bitmap oldBitmap = ((BitmapDrawable) drawable).getBitmap();
                Matrix matrix = new Matrix();
                // The identity Matrix makes the new bitmap the same size as the decoded one.
                Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap
                        .getHeight(), matrix, true);
                ImageSpan imageSpan = new ImageSpan(ctx, newBitmap);
                // The span covers the whole bracketed text including both brackets;
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the image.
                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    /**
     * 标签适配器
     */
    class TabAdapter extends BaseListAdapter {

        /**
         * Updated both by page changes through setSelectedTab and by tab clicks.
         */
        private int selectedTab = 0;

        public TabAdapter(Context context, List<String> list) {
            super(context, list);
        }

        /**
         * 设置选中的tab
         */
        public void setSelectedTab(int tabIndex) {
            selectedTab = tabIndex;
            notifyDataSetChanged();
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.face_tab_layout, null);
            TabHolder tabHolder = new TabHolder();
            tabHolder.title = (CheckedTextView) itemView.findViewById(R.id.title);
            itemView.setTag(tabHolder);
            return itemView;
        }

        @Override
        protected void bindView(View view, Object data, int position, ViewGroup parent) {
            bindTab(view, (String) data, position, parent);
        }

        /**
         * 绑定列表
         */
        protected void bindTab(View view, final String text, final int position, final ViewGroup parent) {
            TabHolder holder = (TabHolder) view.getTag();
            holder.title.setText(text);
            // The checked state marks the tab of the package whose page is currently shown.
            holder.title.setChecked(position == selectedTab);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the current tab does nothing; otherwise scrolling the pager fires
                    // onPageSelected, which sets the same tab again and rebuilds the dots.
                    if (position != selectedTab) {
                        selectedTab = position;
                        notifyDataSetChanged();
                        viewPager.setCurrentItem(getTabStartPage(position), true);
                    }
                }
            });
        }

        /**
         * 获取某个表情包的页数位置
         */
        private int getTabStartPage(int pos) {
            // Sums the page counts of all packages before pos: with pageCounts {3, 2, 4} and pos
            // 2, the result is 3 + 2 = 5.
            int page = 0;
            for (int i = 0; i <= pos; i++) {
                if (i > 0) {
                    page += pageCounts[i - 1];
                }
            }
            return page;
        }

        class TabHolder {
            CheckedTextView title;
        }
    }

    /**
     * 页适配器
     */
    class PageAdapter extends FragmentStatePagerAdapter {

        /**
         * This is the same list object as the outer pages field; getCount reads this field and
         * getItem reads the outer one.
         */
        private ArrayList<FacePageData> pages;

        public PageAdapter(FragmentManager fm, ArrayList<FacePageData> pages) {
            super(fm);
            this.pages = pages;
            Logger5.trace();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            Logger5.trace();
            // newInstance is an instance method, so a temporary fragment is created to call it;
            // the fragment it returns carries the page data in its arguments.
            FaceViewFragment fragment = new FaceViewFragment().newInstance(FaceView.this.pages.get(position));
            fragment.setFaceListener(listener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can return a restored fragment without calling getItem,
            // and the listener is not stored in the arguments, so it is set again here.
            FaceViewFragment fragment = (FaceViewFragment) super.instantiateItem(container, position);
            fragment.setFaceListener(listener);
            return fragment;
        }
    }
}
