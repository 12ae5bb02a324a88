/*
 * Builds an emoticon keyboard that splits each package from FaceInfos into pages of up to
 * seventeen faces plus a delete tile and shows them in a ViewPager, with package tabs and page
 * dots. All pages sit in one flat list, and mPageCounts maps a global pager position to a
 * package's own pages. A page change updates the tab highlight and rebuilds the dots, and a tab
 * click jumps to that package's first page. buildFaceSpannable separately turns bracketed face
 * names in text into inline images.
 */
package com.quavivik.league.view.input.view.face;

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
import android.text.SpannableString;
import android.text.Spanned;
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

import com.quavivik.league.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.BaseListAdapter;
import common.DensityUtil2;
import common.Logger2;

public class FaceView extends RelativeLayout implements ViewPager.OnPageChangeListener {

  public static final String EMOTICON_DIR = "emoticons/";
  public static final String SMALL_SUFFIX = "_s";
  public static final String PNG_SUFFIX = ".png";

  /**
   * Faces with an id at or above this load the file with the _s suffix: id 120 loads
   * emoticons/120_s.png, while id 5 loads emoticons/5.png.
   */
  public static final int LARGE_ID_THRESHOLD = 119;
  /**
   * Sentinel id for the delete tile added to each page; buildFaceSpannable also falls back to it
   * for names that are not in the map.
   */
  public static final int DELETE_FACE_ID = -1;

  private static final int SPAN_COUNT = 3;
  private static final int DOT_SIZE_DP = 6;

  private Context mContext;

  private ViewPager mViewPager;

  private GridView mTabGridView;
  private TabAdapter mTabAdapter;

  private LinearLayout mDotContainer;
  private ImageView mDot;
  private ImageView[] mDots;


  private int[] mPageCounts;
  /**
   * Every page of every package in package order, so the pages of package 1 start right after all
   * the pages of package 0.
   */
  private ArrayList<FacePageData> mFacePages;


  private FaceViewFragment.FaceClickListener mFaceClickListener;
  private FaceInfos mFaceInfos;

  public FaceView(Context context) {
    this(context, null);
  }

  public FaceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Views must be inflated before the pager and dots are set up; the tab adapter is created last,
   * which is why onPageSelected checks it for null.
   */
  public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initViews(context);
    setupPager();
    setupTabs();
    Logger2.log();
  }

  private void setupPager() {
    buildPages();

    // The context must be a FragmentActivity, because the pages are fragments managed by its
    // support fragment manager.
    mViewPager.setAdapter(new PagerAdapter2(
        ((FragmentActivity) mContext).getSupportFragmentManager(), mFacePages));

    mViewPager.setOnPageChangeListener(this);

    // Starts with the first package's dots, so at least one face package must have been parsed.
    setupDots(mPageCounts[0]);
  }

  private void initViews(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.face_layout, this);

    // Initialize views
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    mTabGridView = (GridView) findViewById(R.id.tab_grid_view);
    mDotContainer = (LinearLayout) findViewById(R.id.switch_dot_view);
  }

  private void setupTabs() {
    List<String> tabs = new ArrayList<>();
    // Four fixed titles; a tab's position is used as the package index when jumping pages, so the
    // titles must follow the package order in the XML.
    tabs.add(mContext.getString(R.string.cc_cat));
    tabs.add(mContext.getString(R.string.hh_tiger));
    tabs.add(mContext.getString(R.string.zz_rabbit));
    tabs.add(mContext.getString(R.string.face_other));

    mTabAdapter = new TabAdapter(mContext, tabs);
    mTabGridView.setAdapter(mTabAdapter);
  }

  private void buildPages() {
    // Calls the parser directly instead of the cached instance, so each FaceView re-reads the
    // asset and rebuilds the shared name map.
    mFaceInfos = FaceInfos.getFaceInfos(mContext);

    int tabCount = mFaceInfos.mFacePackages.size();
    mPageCounts = new int[tabCount];
    mFacePages = new ArrayList<>();
    for (int i = 0; i < tabCount; i++) {
      // 17 faces per page, plus the delete button
      mPageCounts[i] = (mFaceInfos.mFacePackages.get(i).mFaceList.size() - 1) / 17 + 1;
      for (int j = 0; j < mPageCounts[i]; j++) {
        FacePageData facePage = new FacePageData();
        facePage.mTabIndex = i;
        facePage.mPageIndex = j;
        int end = (j + 1) * 17 > mFaceInfos.mFacePackages.get(i).mFaceList.size() ?
            mFaceInfos.mFacePackages.get(i).mFaceList.size() : (j + 1) * 17;

        for (int k = j * 17; k < end; k++) {
          List faceList = mFaceInfos.mFacePackages.get(i).mFaceList;

          if (k < faceList.size()) {
            facePage.mFaces.add((Face) faceList.get(k));
          }
        }
        // add delete
        Face face = new Face();
        face.mID = DELETE_FACE_ID;
        face.mName = String.valueOf(DELETE_FACE_ID);
        facePage.mFaces.add(face);
        mFacePages.add(facePage);
      }
    }
  }

  /**
   * Discards the old dots and creates num new ones with the first one highlighted; onPageSelected
   * recolors them afterwards.
   */
  private void setupDots(int num) {
    mDotContainer.removeAllViews();
    mDots = new ImageView[num];
    LinearLayout.LayoutParams llp2 = null;
    for (int i = 0; i < num; i++) {
      llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      llp2.setMargins(9, 0, 9, 0);

      mDot = new ImageView(mContext);
      mDot.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil2.dip2px(mContext, DOT_SIZE_DP), DensityUtil2.dip2px(mContext, DOT_SIZE_DP)));
      mDots[i] = mDot;

      if (i == 0) {
        mDots[i].setBackgroundResource(R.drawable.point_green_selected);
      } else {
        mDots[i].setBackgroundResource(R.drawable.point_gray);
      }

      mDotContainer.addView(mDots[i], llp2);
    }
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  /**
   * Maps the global position back to its package and page: with page counts 3 and 2, position 4 is
   * package 1, page 1, which gives two dots with the second one green.
   */
  @Override
  public void onPageSelected(int cur_position) {
    if (mTabAdapter != null) {
      mTabAdapter.setSelectedTab(mFacePages.get(cur_position).mTabIndex);
    }

    setupDots(mPageCounts[mFacePages.get(cur_position).mTabIndex]);

    for (int i = 0; i < mDots.length; i++) {
      mDots[i].setBackgroundResource(R.drawable.point_green_selected);

      if (mFacePages.get(cur_position).mPageIndex != i) {
        mDots[i].setBackgroundResource(R.drawable.point_gray);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  public void setOnFaceClickedListener(FaceViewFragment.FaceClickListener faceClickListener) {
    mFaceClickListener = faceClickListener;
  }

  /**
   * Build face content span
   */
  public static SpannableString buildFaceSpannable(Context context, String text) {
    // Scans for bracketed tokens: start is where the next [ is searched from, end marks the last ]
    // consumed, and index drives the loop.
    int index = 0;
    int start = 0;
    int end = 0;
    SpannableString spannableString = new SpannableString(text);
    while (index < text.length()) {
      // A token needs a [ with a ] after it; otherwise the scan moves one character on, so a[x]b
      // matches [x] at positions 1 to 3, then steps past b and stops.
      if (text.indexOf("[", start) != -1 && text.indexOf("]", Math.max(end, text.indexOf("[", start))) != -1) {
        int faceStart = text.indexOf("[", start);
        end = text.indexOf("]", Math.max(end, faceStart));
        String faceName = text.substring(faceStart, end + 1);

        // Parses the asset on first use if no map has been built yet.
        HashMap<String, Integer> faceMapInstance = FaceInfos.getFaceMapInstance(context);
        String faceAsset = "";
        Integer faceId = faceMapInstance.get(faceName);
        // Names missing from the map fall back to DELETE_FACE_ID, so no asset path is built for
        // them.
        int id = faceId != null ? faceId : DELETE_FACE_ID;
        if (id >= 0) {
          if (id >= LARGE_ID_THRESHOLD) {
            faceAsset = EMOTICON_DIR + id + SMALL_SUFFIX + PNG_SUFFIX;
          } else {
            faceAsset = EMOTICON_DIR + id + PNG_SUFFIX;
          }
        }
        try {
          Drawable face = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(context.getAssets().open(faceAsset)));
          face.setBounds(0, 0, face.getIntrinsicWidth(), face.getIntrinsicHeight());
          // replace original faceName with face image
          Bitmap bitmap = ((BitmapDrawable) face).getBitmap();
          Matrix matrix = new Matrix();
          Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
          // The span covers the whole token, so the bracketed text is displayed as the image while
          // the string's characters stay unchanged.
          spannableString.setSpan(new ImageSpan(context, result), faceStart, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IOException e) {
          e.printStackTrace();
        }
        // The next search resumes from the consumed ], so the following [ is found after it.
        start = end;
        index = end;
        end++;
        continue;
      }
      start++;
      end++;
      index = end;
    }

    return spannableString;
  }

  class TabAdapter extends BaseListAdapter<String> {


    private int mSelectedTab = 0;


    public TabAdapter(Context context, List<String> data) {
      super(context, data);
    }

    public void setSelectedTab(int index) {
      mSelectedTab = index;
      notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.face_tab_layout, null);

      TabViewHolder viewHolder = new TabViewHolder();
      viewHolder.mTitle = (CheckedTextView) view.findViewById(R.id.title);

      view.setTag(viewHolder);

      return view;
    }

    @Override
    protected void bindView(View view, final String tab, final int position, ViewGroup parent) {
      TabViewHolder h = (TabViewHolder) view.getTag();
      h.mTitle.setText(tab);

      h.mTitle.setChecked(position == mSelectedTab);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (position != mSelectedTab) {
            mSelectedTab = position;
            notifyDataSetChanged();

            // The smooth scroll fires onPageSelected, which selects the same tab again and
            // rebuilds the dots.
            mViewPager.setCurrentItem(getTabStartPage(position), true);
          }
        }
      });
    }

    class TabViewHolder {
      CheckedTextView mTitle;
    }

    /**
     * Sums the page counts of earlier packages: with counts 3, 2 and 4, tab 2 starts at page 5;
     * tab i needs mPageCounts to have at least i entries.
     */
    private int getTabStartPage(int tabIndex) {
      int page = 0;
      for (int i = 0; i <= tabIndex; i++) {
        if (i > 0) {
          page += mPageCounts[i - 1];
        }
      }

      return page;
    }
  }

  class PagerAdapter2 extends FragmentStatePagerAdapter {

    private ArrayList<FacePageData> mPages;

    public PagerAdapter2(FragmentManager fm, ArrayList<FacePageData> facePages) {
      super(fm);
      mPages = facePages;
      Logger2.log();
    }

    @Override
    public int getCount() {
      return mPages.size();
    }


    @Override
    public Fragment getItem(int position) {
      Logger2.log();
      // Page data travels in the fragment arguments, while the listener is set directly because it
      // is not part of the bundle.
      FaceViewFragment fragment = new FaceViewFragment().newInstance(mFacePages.get(position));
      fragment.setFaceClickListener(mFaceClickListener);
      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Fragments restored from saved state skip getItem, so the listener is set again here; only
      // a listener registered before a page is shown reaches that page.
      FaceViewFragment f = (FaceViewFragment) super.instantiateItem(container, position);
      f.setFaceClickListener(mFaceClickListener);
      return f;
    }
  }
}
