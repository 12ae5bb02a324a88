/*
 * Hosts the favorites screen, with news and topic pages and an edit button that toggles delete
 * mode. MyFavoritesFragment reports the selected page through onCurrentPageSelected, and this
 * activity broadcasts edit-mode changes for a tab index through FavoriteEditManager so that tab's
 * list can show delete buttons. Back first leaves delete mode before closing, and the manager is
 * cleared when the activity is destroyed.
 */
package com.quavivik.normandy.app.circle.Me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import o.FavoriteEditManager;

public class MyFavoritesActivity extends BaseActivity implements MyFavoritesFragment.OnCurrentPageListener
{
    /**
     * Filled by MyFavoritesFragment.createPagerAdapter and passed to its pager adapter.
     */
    List<Class<? extends BaseFragment>> pageClasses = new ArrayList<Class<? extends BaseFragment>>();
    private MyFavoritesFragment favoritesFragment;
    public static final int ACTION_MY_NEWS = 0x01;
    public static final int ACTION_MY_TOPIC = 0x02;
    /**
     * Tracks the selected page (0 news, 1 topic) and tells which tab an edit toggle is sent to.
     */
    private int currentTab = 0;
    private boolean deleteMode = false;
    
	public static void start(Context context)
	{
		Intent startIntent = new Intent(context, MyFavoritesActivity.class);
		context.startActivity(startIntent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        setTitle(R.string.my_favorite);
        setActionTxt(R.string.edit, R.color.theme_color);
        
        if (savedInstanceState == null)
        {
        	favoritesFragment = MyFavoritesFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.my_posts_container, favoritesFragment).commit();
        }
        else
        {
        	favoritesFragment = (MyFavoritesFragment)getSupportFragmentManager().findFragmentById(R.id.my_posts_container);
        }
        
        // Set on both paths so a restored fragment also reports page changes.
        favoritesFragment.setListener(this);
    }
	
	public void cancelDeleteMode()
	{
		if (deleteMode)
		{
			deleteMode = false;
			// Called after onCurrentPageSelected has stored the new page, so with two tabs
			// 1-currentTab is the tab just left; e.g. moving from 0 to 1 sends false to tab 0.
			FavoriteEditManager.getInstance().notifyEditStateChanged(1-currentTab, deleteMode);
			setActionTxt(R.string.edit, R.color.theme_color);
		}
	}
    
    @Override
    protected void onActionClicked()
    {
        super.onActionClicked();
        // Each tap toggles the mode and swaps the action text between done and edit.
        deleteMode = !deleteMode;
        setActionTxt(deleteMode ? R.string.done : R.string.edit, R.color.theme_color);
        FavoriteEditManager.getInstance().notifyEditStateChanged(currentTab, deleteMode);
    }
    
    @Override
	protected void swipeRight()
	{
		// if favorites fragment is scrolling : disable below
		if (!favoritesFragment.isScrolling())
		{
			super.swipeRight();
		}
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
		// Clears FavoriteEditManager, which list adapters register with when they are created.
		FavoriteEditManager.getInstance().clear();
	}
	
	@Override
	public void onBackPressed()
	{
		// With delete mode on, back only turns it off for the current tab and keeps the screen
		// open.
		if(deleteMode)
		{
			deleteMode = false;
			FavoriteEditManager.getInstance().notifyEditStateChanged(currentTab, deleteMode);
			setActionTxt(R.string.edit, R.color.theme_color);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCurrentPageSelected(int position)
	{
		currentTab = position;
	}
}
