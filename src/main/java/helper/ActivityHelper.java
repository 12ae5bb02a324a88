/*
 * get returns one shared instance whatever activity it is given. register hides the soft keyboard
 * of the given activity's window, using the focused view's window token. With no focused view
 * there is no token to use, so nothing happens.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard of an activity's window.
 */
public class ActivityHelper {

    private static final ActivityHelper INSTANCE = new ActivityHelper();

    public static ActivityHelper get(Activity activity) {
        return INSTANCE;
    }

    public void register(Activity target) {
        View focus = target.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) target.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
