/*
 * Shows one full-screen page of a guide pager: a background image cropped to fill the view, with
 * the start button hidden and a click listener on the image. Page data arrives in the arguments
 * Bundle built by newInstance. onCreate copies it into fields, so backgroundRes is set before
 * onCreateView uses it. The static accessors let GuideClickListener read this page's position and
 * the page count, since the listener is handed the fragment itself.
 */
package com.quavivik.normandy.app.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quavivik.normandy.R;

import common.GuideClickListener;

public class GuideViewFragment extends Fragment
{

	/**
	 * Argument keys: newInstance writes them and onCreate reads them, so both sides must use these
	 * same constants.
	 */
	public static final String KEY_BACKGROUNDS = "GUIDEVIEW_AGUMENTS_BACKGRONDS";
	public static final String KEY_PAGE_COUNT = "GUIDEVIEW_PAGE_COUNT";
	public static final String KEY_PAGE_POSITION = "GUIDEVIEW_PAGE_POSITION";

	private int pagePosition;
	private int pageCount;
	private int backgroundRes;

	// Accessors for the click listener, which lives outside this class
	public static int getPagePosition(GuideViewFragment fragment)
	{
		return fragment.pagePosition;
	}

	public static int getPageCount(GuideViewFragment fragment)
	{
		return fragment.pageCount;
	}
	
	public GuideViewFragment newInstance(int backgroundRes,int pageConut,int pagePosition)
	{
		final GuideViewFragment fragment = new GuideViewFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_BACKGROUNDS, backgroundRes);
		args.putInt(KEY_PAGE_COUNT, pageConut);
		args.putInt(KEY_PAGE_POSITION, pagePosition);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Values come from the Bundle set in newInstance; getInt yields 0 for any key that is
		// absent.
		backgroundRes = getArguments().getInt(KEY_BACKGROUNDS);
		pageCount = getArguments().getInt(KEY_PAGE_COUNT);
		pagePosition = getArguments().getInt(KEY_PAGE_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.guide_viewpager_item, null);
		final ImageView iv = (ImageView) v.findViewById(R.id.background);
		final Button startBtn = (Button) v.findViewById(R.id.start);
		
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(backgroundRes);
		startBtn.setVisibility(View.GONE);

		iv.setOnClickListener(new GuideClickListener(this));
		
		return v;
	}
	

}
