/*
 * Keeps one shared popup window tied to a content view, and lets dismissal fail quietly. Callers
 * get the shared window through getInstance; the public constructors make separate windows that
 * are not shared.
 */
package com.quavivik.android.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class WordSearchPopupWindow extends PopupWindow
{
    /**
     * Shared window created on first request. Later calls with the same view return it and ignore
     * their size arguments; a call with a different view replaces it.
     */
    private static WordSearchPopupWindow instance = null;

    public static WordSearchPopupWindow getInstance(View pView, int width, int height)
    {
        // The view is compared by reference, so a different view object builds a new window and
        // the old one is no longer held here. The second check inside the lock stops two threads
        // that both saw a stale instance from each creating a window.
        if (null == instance || instance.getContentView() != pView)
        {
            synchronized (WordSearchPopupWindow.class)
            {
                if (null == instance || instance.getContentView() != pView)
                {
                    instance = new WordSearchPopupWindow(pView, width, height);
                }
            }
        }
        return instance;
    }


    private WordSearchPopupWindow()
    {
    }

    public WordSearchPopupWindow(Context context)
    {
        super(context);
    }

    public WordSearchPopupWindow(View contentView)
    {
        super(contentView);
    }

    public WordSearchPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WordSearchPopupWindow(int width, int height)
    {
        super(width, height);
    }

    public WordSearchPopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public WordSearchPopupWindow(View contentView, int width, int height)
    {
        super(contentView, width, height);
    }

    public WordSearchPopupWindow(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
    }

    @Override
    public View getContentView()
    {
        return super.getContentView();
    }

    @Override
    public void dismiss()
    {
        // Exceptions thrown by the platform while dismissing are printed and swallowed, so callers
        // can dismiss without guarding the call.
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
