/*
 * Every variant ends in findViewById with an unchecked cast, so a wrong target type fails with
 * ClassCastException where the caller stores the result, and an id that is not found gives null.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * findViewById with the cast done for the caller.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        // The fragment's view must already exist, because getView is null before it is created and
        // after it is destroyed.
        return find(fragment.getView(), id);
    }

    public static <T extends View> T findView(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return find(activity, id);
    }

    public static View get(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * The return type fixes T as TextView here, and as ImageView in findImageView.
     */
    public static TextView getTypedView(View view, int id) {
        return find(view, id);
    }

    public static TextView findTextView(View view, int id) {
        return find(view, id);
    }

    public static ImageView findImageView(View view, int id) {
        return find(view, id);
    }
}
