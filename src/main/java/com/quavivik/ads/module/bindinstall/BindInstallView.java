/*
 * Shows a list of checkable install options supplied by BindSelectAdapter, plus one action button
 * whose click submits the selection and then calls the continue listener. Colors, corner radius
 * and check icons start from built-in defaults, and the XML attributes can override them. Those
 * attributes are read before initView runs, so the styled button and the adapter use them. An
 * adapter is created only once a non-empty ads ID is known, either from XML or from setAdsId. Its
 * data-set observer rebuilds the option rows in selectLayout on every change.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;

import app.core.BindSelectAdapter;

public class BindInstallView extends RelativeLayout implements View.OnClickListener {

    /**
     * Called after the action button is clicked, once any adapter has submitted its selection.
     */
    public interface ContinueListener {
        void onContinue();
    }

    private LinearLayout selectLayout;
    private TextView actionButton;
    private BindSelectAdapter adapter;

    private int buttonBackground = Color.parseColor("#44B336");
    private int buttonTextColor = Color.parseColor("#ffffff");
    private int buttonCorners = 10;
    private ShapeDrawable backgroundDrawable;
    private ContinueListener continueListener;
    private int checkTextColor = Color.parseColor("#999999");
    private int checkNormalIcon = R.drawable.icon_unselect;
    private int checkSelectIcon = R.drawable.icon_select;

    /**
     * Key passed to BindSelectAdapter; while it is null or empty no adapter exists and the view
     * shows no options.
     */
    private String adsId;

    public void setOnContinueClickListener(ContinueListener listener) {
        this.continueListener = listener;
    }

    /**
     * Views created in code have no ads ID, so options appear only after setAdsId is called.
     */
    public BindInstallView(Context context) {
        super(context);
        initView();
    }

    public BindInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BindInstallAttrs);
        buttonBackground = ta.getColor(R.styleable.BindInstallAttrs_btnSolidColor, buttonBackground);
        buttonTextColor = ta.getColor(R.styleable.BindInstallAttrs_btnTextColor, buttonTextColor);
        buttonCorners = ta.getInteger(R.styleable.BindInstallAttrs_btnCorners, buttonCorners);
        checkTextColor = ta.getColor(R.styleable.BindInstallAttrs_checkTextColor, checkTextColor);
        checkNormalIcon = ta.getResourceId(R.styleable.BindInstallAttrs_checkNormal, R.drawable.icon_unselect);
        checkSelectIcon = ta.getResourceId(R.styleable.BindInstallAttrs_checkSelect, R.drawable.icon_select);
        adsId = ta.getString(R.styleable.BindInstallAttrs_bindDataServerId);

        // Recycled after every attribute has been read and before initView, which relies on the
        // read values.
        ta.recycle();
        initView();
    }

    private void initView() {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.bindinstall_view_layout, null);
        addView(rl);
        setGravity(Gravity.CENTER);
        selectLayout = (LinearLayout) rl.findViewById(R.id.bind_select_layout);
        actionButton = (TextView) rl.findViewById(R.id.bind_act_jump);
        actionButton.setOnClickListener(this);
        // Must run after actionButton is assigned, because the setter skips a null button.
        setButtonTextColor(buttonTextColor);
        backgroundDrawable = createBackgroundDrawable();
        actionButton.setBackgroundDrawable(backgroundDrawable);
        setupAdapter();
    }

    private BindSelectAdapter.CheckStyle createAdapterConfig() {
        BindSelectAdapter.CheckStyle ads = new BindSelectAdapter.CheckStyle();
        ads.textColor = checkTextColor;
        ads.checkedIcon = checkSelectIcon;
        ads.uncheckedIcon = checkNormalIcon;
        return ads;
    }

    private void setupAdapter() {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        // Each call builds a new adapter and drops the reference to the previous one.
        adapter = new BindSelectAdapter(getContext(), adsId, createAdapterConfig());
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Rows are cleared first so each change rebuilds the list instead of appending
                // duplicates; passing a null convertView asks for a fresh row view every time.
                selectLayout.removeAllViews();
                int count = adapter.getCount();

                if (count <= 0) return;

                for (int i = 0; i < count; i++) {
                    View view = adapter.getView(i, null, selectLayout);
                    if (view != null) {
                        selectLayout.addView(view);
                    }
                }
            }
        });
        // Fires the observer once so the rows appear as soon as the adapter exists.
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdsId(String adsId) {
        // A null current ID compares as empty. For example, with current ID 12, a new ID of 12
        // returns early; an empty new ID also returns early, so an ID can never be cleared here.
        String oldAdsId = this.adsId == null ? "" : this.adsId;
        if (TextUtils.isEmpty(adsId) || adsId.equals(oldAdsId)) {
            return;
        }
        this.adsId = adsId;
        setupAdapter();
    }

    public String getAdsId() {
        return adsId;
    }

    public void setButtonTextColor(int color) {
        buttonTextColor = color;
        if (actionButton != null) actionButton.setTextColor(buttonTextColor);
    }

    /**
     * Recolors the existing drawable's paint, so the corner shape is kept.
     */
    public void setButtonBackground(int color) {
        buttonBackground = color;
        if (backgroundDrawable != null) {
            backgroundDrawable.getPaint().setColor(buttonBackground);
        }
    }

    public void setButtonCorners(int corners) {
        buttonCorners = corners;
        // Rebuilt because the corner radii are fixed once the RoundRectShape is made; this needs
        // actionButton, which initView sets.
        backgroundDrawable = createBackgroundDrawable();
        actionButton.setBackgroundDrawable(backgroundDrawable);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_act_jump) {
            if (adapter != null) {
                // Runs before the listener, so submitSelection has already happened when
                // onContinue is called.
                adapter.submitSelection();
            }
            if (continueListener != null) {
                continueListener.onContinue();
            }
        }
    }


    private ShapeDrawable createBackgroundDrawable() {
        // The eight values are x and y radii for the four corners, clockwise from top left. With
        // buttonCorners 10 every corner gets radius 10 px, and the null inset and inner radii give
        // a solid filled shape.
        float[] cornersArray = new float[]{
                buttonCorners, buttonCorners,
                buttonCorners, buttonCorners,buttonCorners, buttonCorners,
                buttonCorners, buttonCorners};

        RoundRectShape rr = new RoundRectShape(
                cornersArray,
                null, null);

        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(buttonBackground);
        return drawable;
    }



}
