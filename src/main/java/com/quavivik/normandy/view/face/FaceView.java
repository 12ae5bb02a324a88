/*
 * Builds an emoticon picker from face_layout, made of a ViewPager of emoticon grids, a grid of
 * category tabs and a row of page dots. The constructor first inflates the layout. buildPages then
 * flattens every EmoticonRepository category into one page list, with pageCounts holding each
 * category's page count. Next the pager and the first category's dots are set up, and the tabs
 * come last. Tab clicks jump to a category's first page, and each page selection highlights its
 * tab and rebuilds the dots. The static replaceEmoticons turns bracketed codes in text into image
 * spans loaded from assets.
 */
package com.quavivik.normandy.view.face;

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

import com.quavivik.normandy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import common.DensityUtils;
import common.Emoticon;
import common.EmoticonPage;
import common.EmoticonRepository;
import common.ItemAdapter;
import app.core.Logger;
public class FaceView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final int PAGE_ROWS = 3;
    private static final int DOT_SIZE_DP = 6;
    private ImageView dot;
    /**
     * Category tab adapter
     */
    public class FaceTabAdapter extends ItemAdapter<String> {
        /**
         * Tab position shown as checked. selectTab changes it and triggers a rebind, so only that
         * position is checked.
         */
        private int selectedIndex = 0;
        /**
         * Instantiates a new item adapter.
         *
         * @param context the context
         * @param list    the list
         */
        public FaceTabAdapter(Context context, List<String> list) {
            super(context, list);
        }

        public void selectTab(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent,
                               int position) {
            View view = inflater.inflate(R.layout.face_tab_layout, null);
            TabViewHolder holder = new TabViewHolder();
            holder.titleView = (CheckedTextView) view.findViewById(R.id.title);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, String obj, final int position, ViewGroup parent) {
            TabViewHolder holder = (TabViewHolder) view.getTag();
            holder.titleView.setText(obj);
            holder.titleView.setChecked(position==selectedIndex);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager fires onPageSelected, which updates the check mark and the
                    // dots.
                    viewPager.setCurrentItem(getPageOffset(position));
                }
            });
        }

        /**
         * Sums the page counts of all categories before catPosition to get that category's first
         * global page. For example, pageCounts {2, 3, 1} with catPosition 2 gives 2 + 3 = 5, and
         * catPosition 0 gives 0.
         */
        private int getPageOffset(int catPosition) {
            int result = 0;
            for (int i = 0; i <= catPosition; ++i) {
                if (i > 0) {
                    result += pageCounts[i - 1];
                }
            }
            return result;
        }


        class TabViewHolder {
            CheckedTextView titleView;
        }
    }

    /**
     * One entry per page across all categories, in category order, indexed directly by pager
     * position.
     */
    private ArrayList<EmoticonPage> pages;
    private int[] pageCounts;

    public static ViewPager getViewPager(FaceView view) {
        return view.viewPager;
    }

    private ViewPager viewPager;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout(context);
        setupPages();
        setupTabs();
        Logger.log();
    }

    /**
     * Reads pageCounts[0] for the initial dots, so the repository must hold at least one category
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void setupPages() {
        //init data.
        buildPages();
        // The context must be a FragmentActivity, because its support fragment manager feeds the
        // pager; any other context fails this cast.
        viewPager.setAdapter(new FacePagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), pages));
        viewPager.setOnPageChangeListener(this);
        setupDots(pageCounts[0]);
    }

    private Context context;

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root, so the findViewById calls below find the pager, tab
        // grid and dot row among its children.
        inflater.inflate(R.layout.face_layout, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabGrid = (GridView) findViewById(R.id.tab_grid_view);
        dotContainer = (LinearLayout) findViewById(R.id.switch_dot_view);
    }

    private GridView tabGrid;
    private FaceTabAdapter tabAdapter;

    private void setupTabs() {
        List<String> cats = new ArrayList<>();
        cats.add(context.getString(R.string.cc_cat));
        cats.add(context.getString(R.string.hh_tiger));
        cats.add(context.getString(R.string.zz_rabbit));
        cats.add(context.getString(R.string.face_other));
        tabAdapter = new FaceTabAdapter(context, cats);
        tabGrid.setAdapter(tabAdapter);
    }

    /**
     * Id of the delete entry placed last on every page. FaceViewFragment checks it to show the
     * delete button.
     */
    public static final int DELETE_ID = -1;
    public static final String EMOTICON_DIR = "emoticons/";
    public static final String SMALL_SUFFIX = "_s";
    public static final String PNG_SUFFIX = ".png";
    /**
     * Emoticon ids at or above this value use the SMALL_SUFFIX file name, both here and in
     * FaceViewFragment.
     */
    public static final int LARGE_ID_START = 119;
    private EmoticonRepository emoticonRepository;

    private void buildPages() {
        this.emoticonRepository = EmoticonRepository.getInstance(context);

        int catCount = emoticonRepository.categories.size();
        pageCounts = new int[catCount];
        pages = new ArrayList<EmoticonPage>();

        for (int catPosition = 0; catPosition < catCount; ++catPosition) {
            // 17 emoticons per page, followed by a delete button
            pageCounts[catPosition] = (emoticonRepository.categories.get(catPosition).emoticons.size() - 1) / 17 + 1;
            for (int page = 0; page < pageCounts[catPosition]; ++page) {
                EmoticonPage p = new EmoticonPage();
                p.categoryIndex = catPosition;
                p.pageIndex = page;


                int end;
                // Caps the slice at the category size, so with 40 emoticons the third page takes
                // indices 34 to 39.
                if ((page + 1) * 17 > emoticonRepository.categories.get(catPosition).emoticons.size()) {
                    end = emoticonRepository.categories.get(catPosition).emoticons.size();
                } else {
                    end = (page + 1) * 17;
                }
                for (int i = page * 17; i < end; ++i) {
                    Emoticon e = null;
                    List<Emoticon> emoticons = emoticonRepository.categories.get(catPosition).emoticons;
                    if (i < emoticons.size()) {
                        e = emoticons.get(i);
                        p.emoticons.add(e);
                    }
                }
                // Every page ends with a delete entry, so a full page holds 18 cells.
                Emoticon del = new Emoticon();
                del.id = DELETE_ID;
                del.text = String.valueOf(DELETE_ID);
                p.emoticons.add(del);
                pages.add(p);
            }
        }

    }
    /**
     * bind/update dot view.
     */
    private  void setupDots(int count) {
        // Old dots are removed first because this runs on every page selection and the dot count
        // differs per category.
        dotContainer.removeAllViews();
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, while the dot size is converted from dp.
            params.setMargins(9, 0, 9, 0);
            dot = new ImageView(context);
            dot.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(context, DOT_SIZE_DP), DensityUtils.dip2px(context, DOT_SIZE_DP)));
            dots[i] = dot;
            dots[i].setBackgroundResource(i == 0 ? R.drawable.point_green_selected : R.drawable.point_gray);
            dotContainer.addView(dots[i], params);
        }
    }

    private ImageView dots[];
    private LinearLayout dotContainer;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page listener is registered in setupPages before setupTabs creates tabAdapter, so
        // tabAdapter may still be null here.
        if (tabAdapter != null) {
            tabAdapter.selectTab(pages.get(position).categoryIndex);
        }
        // Dots are rebuilt for the selected page's category, and only the dot at its index within
        // the category stays green. For example, with pageCounts {2, 3}, position 3 is category 1,
        // page 1, giving three dots with the second one green.
        setupDots(pageCounts[pages.get(position).categoryIndex]);
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.point_green_selected);
            if (pages.get(position).pageIndex != i) {
                dots[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Handed to page fragments in getItem and instantiateItem. Fragments instantiated before a
     * later call to setOnFaceClickedListener keep the earlier value.
     */
    private FaceViewFragment.FaceClickListener faceClickListener;

    public void setOnFaceClickedListener(FaceViewFragment.FaceClickListener listener) {
        this.faceClickListener = listener;
    }

    class FacePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<EmoticonPage> pageData;

        public FacePagerAdapter(FragmentManager fm, ArrayList<EmoticonPage> data) {
            super(fm);
            this.pageData = data;
            Logger.log();
        }

        @Override
        public int getCount() {
            return pageData.size();
        }

        @Override
        public Fragment getItem(int position) {
            Logger.log();
            // Uses the outer pages field, the same list that was passed to the constructor as
            // data.
            FaceViewFragment fragment = new FaceViewFragment().newInstance(pages.get(position));
            fragment.setClickListener(faceClickListener);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment restored from saved state without calling
            // getItem, and the listener is not among the fragment's arguments, so it is set again
            // here.
            FaceViewFragment fragment = (FaceViewFragment) super.instantiateItem(container, position);
            fragment.setClickListener(faceClickListener);
            return fragment;
        }
    }

    /**
     * Scans whole for bracketed codes and puts an image span over each code whose asset opens. For
     * example, in "hi [smile] ok" the code "[smile]" spans indices 3 to 9.
     */
    public static SpannableString replaceEmoticons(Context context, String whole) {
        int index = 0, start = 0, end = 0;

        SpannableString text = new SpannableString(whole);
        while (index < whole.length()) {
            // A code needs a '[' at or after start and a ']' at or after both that '[' and the
            // previous end, so the search never moves backwards.
            if (whole.indexOf("[", start) != -1 &&
                    whole.indexOf("]", Math.max(end, whole.indexOf("[", start))) != -1) {
                int open = whole.indexOf("[", start);
                end = whole.indexOf("]", Math.max(end, open));
                // The code keeps both brackets, which is the form used for lookup in the code map.
                String code = whole.substring(open, end + 1);
                String fileName = "";
                Integer codeIndex = (Integer) EmoticonRepository.getCodeMap(context).get(code);
                int fileIndex = codeIndex != null ? codeIndex : -1;
                if (fileIndex >= 0) {
                    // For example, index 5 gives emoticons/5.png, while 120 gives
                    // emoticons/120_s.png because it is at or above LARGE_ID_START.
                    fileName = fileIndex >= LARGE_ID_START ? EMOTICON_DIR + fileIndex + SMALL_SUFFIX + PNG_SUFFIX : EMOTICON_DIR + fileIndex + PNG_SUFFIX;
                }
                InputStream is;
                try {
                    is = context.getAssets().open(fileName);
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    Drawable drawable = new BitmapDrawable(context.getResources(), bmp);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    Bitmap bmpt = ((BitmapDrawable) drawable).getBitmap();
                    Matrix matrix = new Matrix();
                    Bitmap bmpt2 = Bitmap.createBitmap(bmpt, 0, 0, bmpt.getWidth(), bmpt.getHeight(), matrix, true);
                    ImageSpan span = new ImageSpan(context, bmpt2);

                    // The span covers open through end inclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                    // text later inserted at either edge outside it.
                    text.setSpan(span, open,
                            end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Scanning resumes at the closing bracket. With "hi [smile] ok", start and index
                // become 9 and end becomes 10, and the next search finds no '[' from 9.
                start = end;
                index = end;
                end++;
                continue;
            }
            // No complete code remains from start, so start and end advance by one and index
            // follows end until it reaches the string's length.
            start++;
            end++;
            index = end;
        }

        return text;
    }
}
