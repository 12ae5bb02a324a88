/*
 * Alert dialog whose body comes from the st_widget_dialog_alert layout. The constructor calls
 * initViews, which inflates the layout and caches the title, two description views, two buttons,
 * divider, image and container. Every setter then writes straight to those cached views, so the
 * constructor must finish before any setter is called. The left button dismisses the dialog by
 * default, the right button does nothing until given a listener, and show swallows any exception
 * thrown while showing.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.studytool.R;

public class StudyAlertDialog extends Dialog {

    private TextView titleView = null;
    private TextView firstDescriptionView = null;
    private TextView secondDescriptionView = null;
    private Button leftButton = null;
    private Button rightButton = null;

    private ViewGroup containerLayout;
    private View topView;
    private View verticalLineView;

    private ImageView imageView;

    private Context context;

    public StudyAlertDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * This is public and is also called from the constructor. Calling it again inflates the
     * content once more, rebinds every field, and resets the left button to plain dismiss.
     */
    public void initViews() {

        // The no-title feature has to be requested before setContentView; Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable made without a color is transparent, which replaces the window's default
        // background so only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.st_widget_dialog_alert);

        // Each id must exist in the layout; a missing one leaves its field null, and the first
        // setter that uses it throws NullPointerException.
        containerLayout = (ViewGroup) this.findViewById(R.id.common_dialog_boot);
        topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        firstDescriptionView = (TextView) findViewById(R.id.first_description);
        secondDescriptionView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        verticalLineView = findViewById(R.id.vertical_line_view);
        imageView = (ImageView) findViewById(R.id.imageview);

        // setLeftButton and setLeftButtonRes replace this listener, so a replacement listener must
        // call dismiss itself if the dialog should close.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The description and title text setters also force VISIBLE; until one of them is called, a
     * view keeps whatever visibility the layout gives it.
     */
    public void setSecondDescription(String description) {
        secondDescriptionView.setText(description);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setSecondDescriptionTextSize(float size) {
        secondDescriptionView.setTextSize(size);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionWithIcon(CharSequence description, Drawable drawable) {
        firstDescriptionView.setText(description);
        // setCompoundDrawables draws using the drawable's current bounds, so they are set here to
        // its minimum size, for example 0,0 to 48,48 for a 48-pixel icon. The drawable must not be
        // null.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstDescriptionView.setCompoundDrawables(drawable, null, null, null);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescription(String description) {
        firstDescriptionView.setText(description);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionRes(int resID) {
        firstDescriptionView.setText(resID);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionSingleLine(int resID, boolean singleLine) {
        firstDescriptionView.setText(resID);
        firstDescriptionView.setVisibility(View.VISIBLE);
        firstDescriptionView.setSingleLine(singleLine);
    }

    /**
     * Only the alignment changes; visibility and text stay as they are.
     */
    public void setFirstDescriptionGravity(int gravity) {
        firstDescriptionView.setGravity(gravity);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view, because the
     * window title feature was removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(CharSequence text, boolean singleLine) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    @Override
    public void setTitle(int resID) {
        titleView.setText(resID);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleResSingleLine(int resID, boolean singleLine) {
        titleView.setText(resID);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The int goes to TextView.setTextColor, which reads it as a packed ARGB color such as
     * 0xFF666666, not as a resource id. The same applies to the other color setters.
     */
    public void setTitleColor(int colorID) {
        titleView.setTextColor(colorID);
    }

    public void setFirstDescriptionColor(int colorID) {
        firstDescriptionView.setTextColor(colorID);
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    public void setFirstDescriptionTextSize(float size) {
        firstDescriptionView.setTextSize(size);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * The vertical divider is hidden together with the left button; hideRightButton leaves the
     * divider showing.
     */
    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        verticalLineView.setVisibility(View.GONE);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setLeftButtonTextSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setRightButtonTextSize(float size) {
        rightButton.setTextSize(size);
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setLeftButton(String buttonText, View.OnClickListener clickListener) {
        leftButton.setText(buttonText);
        leftButton.setOnClickListener(clickListener);
    }

    public void setLeftButtonRes(int buttonResID, View.OnClickListener clickListener) {
        leftButton.setText(buttonResID);
        leftButton.setOnClickListener(clickListener);
    }

    public void setRightButton(String buttonText, View.OnClickListener clickListener) {
        rightButton.setText(buttonText);
        rightButton.setOnClickListener(clickListener);
    }

    public void setRightButtonRes(int buttonResID, View.OnClickListener clickListener) {
        rightButton.setText(buttonResID);
        rightButton.setOnClickListener(clickListener);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonBackground(int backgroundResource) {
        rightButton.setBackgroundResource(backgroundResource);
    }

    public void setImageResource(int res) {
        imageView.setImageResource(res);
    }

    public void hideImage() {
        imageView.setVisibility(View.GONE);
    }

    /**
     * The child with id ll is looked up inside the container on each call.
     */
    public void hideInnerLayout() {
        containerLayout.findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * This swaps out whatever child is at index 0, so a second call replaces the earlier custom
     * view instead of adding another.
     */
    public void setCustomView(View view) {
        containerLayout.removeViewAt(0);
        containerLayout.addView(view, 0);
    }

    @Override
    public void show() {
        // Any exception from Dialog.show is printed and not rethrown, so the caller gets no signal
        // when the dialog fails to appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCancelable runs before show, so the flag already applies when the dialog appears.
     */
    public void setCancelableAndShow(boolean cancel) {
        setCancelable(cancel);
        show();
    }
}
