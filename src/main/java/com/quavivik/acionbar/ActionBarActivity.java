/*
 * Builds its own layout in onCreate: a vertical LinearLayout with the bar on top at heightDp and a
 * FrameLayout below it for the content. The setContentView overloads put views into that
 * FrameLayout, so the bar stays; they, like the setters below, work only after super.onCreate has
 * run, except setActionBarHeightByDP.
 */
package com.quavivik.acionbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An activity with an action bar above its content: a back button, the title, three icon buttons
 * and a text button. The back button goes back (or closes the page, see
 * {@link #setIsBackButtonBeCloseStatus}), the text button calls {@link #onActionClicked}, and a
 * double tap on the bar calls {@link #onActionBarDoubleClicked}.
 */
public class ActionBarActivity extends FragmentActivity {

    private static final int DEFAULT_HEIGHT_DP = 48;
    /**
     * Longest gap, in ms, between two taps on the bar that still counts as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    private HJActionBar actionBar;
    private FrameLayout contentGroup;
    /**
     * Set by setIsBackButtonBeCloseStatus and read at each tap of the back button.
     */
    private boolean backButtonCloses;
    /**
     * Time of the last tap on the bar in ms since the epoch; it is 0 until the first tap, so the
     * first tap never counts as a second one.
     */
    private long lastBarTap;
    private int heightDp = DEFAULT_HEIGHT_DP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new HJActionBar(this);
        root.addView(actionBar.getBackgroundView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(heightDp)));
        contentGroup = new FrameLayout(this);
        // Height 0 with weight 1 lets the content fill whatever height the bar leaves.
        root.addView(contentGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The super call is needed: this class's own setContentView would put root inside
        // contentGroup, which is root's own child.
        super.setContentView(root);

        actionBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButtonCloses) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
        actionBar.getTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });
        actionBar.getBackgroundView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Example: taps at 1000 and 1250 ms differ by 250 and count as a double tap; at
                // 1000 and 1300 the gap is 300, not below the limit, so nothing is called.
                if (now - lastBarTap < DOUBLE_TAP_MS) {
                    onActionBarDoubleClicked();
                }
                // Updated after every tap, whether it fired or not, so each tap is measured
                // against the one before it.
                lastBarTap = now;
            }
        });
        actionBar.getTitleView().setText(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Old content is removed first, so each call replaces the content rather than adding to
        // it.
        contentGroup.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentGroup, true);
    }

    @Override
    public void setContentView(View view) {
        contentGroup.removeAllViews();
        contentGroup.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentGroup.removeAllViews();
        contentGroup.addView(view, params);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null before onCreate has built the bar; onCreate then picks the title up through
        // getTitle.
        if (actionBar != null) {
            actionBar.getTitleView().setText(title);
        }
    }

    public HJActionBar getHJActionBar() {
        return actionBar;
    }

    public void setActionBarEnable(boolean enable) {
        actionBar.getBackgroundView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Before onCreate, the height is kept for the bar onCreate makes. */
    public void setActionBarHeightByDP(int heightDp) {
        this.heightDp = heightDp;
        if (actionBar == null) {
            return;
        }
        // These are the LinearLayout params set in onCreate; changing their height and setting
        // them again makes the next layout pass use it. Example: 56 dp on a screen of density 2.0
        // gives 112 px.
        ViewGroup.LayoutParams params = actionBar.getBackgroundView().getLayoutParams();
        params.height = dp(heightDp);
        actionBar.getBackgroundView().setLayoutParams(params);
    }

    public void setActionBarBackgroundColor(int color) {
        actionBar.getBackgroundView().setBackgroundColor(color);
    }

    public void setBack(int resId) {
        actionBar.getBackButton().setImageResource(resId);
    }

    /** With true, the back button closes the page instead of going back within it. */
    public void setIsBackButtonBeCloseStatus(boolean close) {
        backButtonCloses = close;
    }

    /**
     * strId is a string resource and colorId a color resource, not a color value; the button
     * starts GONE, so this call also shows it.
     */
    public void setActionTxt(int strId, int colorId) {
        TextView textButton = actionBar.getTextButton();
        textButton.setText(strId);
        textButton.setTextColor(getResources().getColor(colorId));
        textButton.setVisibility(View.VISIBLE);
    }

    /** Called when the text button of the bar is tapped. */
    protected void onActionClicked() {
    }

    /** Called when the bar is tapped twice in quick succession. */
    protected void onActionBarDoubleClicked() {
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen; the float is truncated, so 45 dp at density 1.5
        // (67.5) gives 67 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The views of the bar. The back button has no icon until {@link #setBack} gives one.
     */
    public static class HJActionBar {

        /**
         * The row holding every other view of the bar; the activity adds it to its layout and
         * listens for taps on it.
         */
        private final LinearLayout backgroundView;
        private final ImageView backButton;
        private final TextView titleView;
        private final ImageView iconButton1;
        private final ImageView iconButton2;
        private final ImageView iconButton3;
        private final TextView textButton;

        HJActionBar(Context context) {
            backgroundView = new LinearLayout(context);
            backgroundView.setOrientation(LinearLayout.HORIZONTAL);
            backgroundView.setGravity(Gravity.CENTER_VERTICAL);
            backButton = new ImageView(context);
            backButton.setContentDescription("Back");
            titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            iconButton1 = hiddenIcon(context);
            iconButton2 = hiddenIcon(context);
            iconButton3 = hiddenIcon(context);
            textButton = new TextView(context);
            textButton.setVisibility(View.GONE);

            // Full height and as wide as the image; the icon buttons get copies, so no two views
            // share one params object.
            ViewGroup.LayoutParams square = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundView.addView(backButton, square);
            // Width 0 with weight 1 gives the title all the width the buttons leave, which pushes
            // the buttons to the right edge.
            backgroundView.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The icons are added as 3, 2, 1, so icon button 1 sits rightmost, just before the
            // text button.
            backgroundView.addView(iconButton3, new LinearLayout.LayoutParams(square));
            backgroundView.addView(iconButton2, new LinearLayout.LayoutParams(square));
            backgroundView.addView(iconButton1, new LinearLayout.LayoutParams(square));
            backgroundView.addView(textButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private static ImageView hiddenIcon(Context context) {
            ImageView icon = new ImageView(context);
            icon.setVisibility(View.GONE);
            return icon;
        }

        public View getBackgroundView() {
            return backgroundView;
        }

        public ImageView getBackButton() {
            return backButton;
        }

        /**
         * Returns the same view as getBackButton.
         */
        public ImageView getBackView() {
            return backButton;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getIconButton1() {
            return iconButton1;
        }

        /**
         * Returns the same view as getIconButton1.
         */
        public ImageView getIconView() {
            return iconButton1;
        }

        public ImageView getIconButton2() {
            return iconButton2;
        }

        public ImageView getIconButton3() {
            return iconButton3;
        }

        public TextView getTextButton() {
            return textButton;
        }
    }
}
