/*
 * Shows a checklist of apps to install alongside the current ad and starts their downloads when
 * the action button is tapped. At construction it reads the ad info from AdManager and adds one
 * checkable row per item, each paired with a DownloadTask that starts out chosen. Tapping a row
 * flips its checkmark and the chosen flag of the task whose URL matches the row's tag. Tapping the
 * button calls the continue listener, passes the whole task list to DownloadAppService, and then,
 * if a BI callback is set and the ad id and type were loaded, reports one click event and one
 * download event per task.
 */
package com.hj.function.guidle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.download.DownloadAppService;
import com.hj.download.DownloadTask;
import com.hj.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import core.AdManager;
import core.BindAdInfo;
import core.BindAdItem;
import core.Logger;
import core.NetUtils;

/**
 * 捆绑安装app的选择布局
 */
public class BindInstallView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Layout inflated from bindinstall_view_layout; it holds the row container and the action
	 * button.
	 */
	private RelativeLayout rootView;
	private LinearLayout selectLayout;
	private TextView actButton;
	//button完整的背景
	private ShapeDrawable buttonBackground;
	//下载列表
	private ArrayList<DownloadTask> downloadTasks;
	//button背景颜色
	private int solidColor;
	//checkbox txt颜色
	private int checkTextColor;
	//button txt颜色
	private int btnTextColor;
	
	//勾选按钮图标
	private int checkNormalIcon;
	private int checkSelectIcon;
	//圆角角度
	private int cornerRadius;
	//当前广告id
	private int adId;
	//当前广告类型
	private int adType;
	
	//item选中状态
	private final int selectTagKey = R.id.bind_select;
	//继续按钮点击时间监听
	private ContinueClickListener continueListener;
	//捆绑时间统计回调
	private BindInstallCallback biCallback;
	
	/**
	 * Code-only constructor: keeps the built-in colours, icons and a 10 px radius, with ad id and
	 * type at -1 until an ad is loaded.
	 */
	public BindInstallView(Context context) {
		super(context);
		downloadTasks = new ArrayList<DownloadTask>();
		solidColor = Color.parseColor("#44B336");
    	checkTextColor = Color.parseColor("#999999");
    	btnTextColor = Color.parseColor("#ffffff");
    	
    	checkNormalIcon = R.drawable.icon_unselect;
    	checkSelectIcon = R.drawable.icon_select;
    	cornerRadius = 10;
    	adId = -1;
    	adType = -1;
    	
		initView();
	}
	
    /**
     * XML constructor: the defaults are assigned first so that any attribute missing from
     * BindInstallAttrs falls back to them.
     */
    public BindInstallView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	downloadTasks = new ArrayList<DownloadTask>();
    	solidColor = Color.parseColor("#44B336");
    	checkTextColor = Color.parseColor("#999999");
    	btnTextColor = Color.parseColor("#ffffff");
    	checkNormalIcon = R.drawable.icon_unselect;
    	checkSelectIcon = R.drawable.icon_select;
    	cornerRadius = 10;
    	adId = -1;
    	adType = -1;
    	
        TypedArray a = getContext().obtainStyledAttributes(attrs,
        		R.styleable.BindInstallAttrs);
        solidColor = a.getColor(R.styleable.BindInstallAttrs_btnSolidColor,solidColor);
        checkTextColor = a.getColor(R.styleable.BindInstallAttrs_checkTextColor,checkTextColor);
        btnTextColor = a.getColor(R.styleable.BindInstallAttrs_btnTextColor, btnTextColor);
        // getDimension gives pixels as a float and the cast truncates it; the fallback of 10 is
        // used as a raw pixel value.
        cornerRadius = (int)a.getDimension(R.styleable.BindInstallAttrs_btnCorners, cornerRadius);
        checkNormalIcon = a.getResourceId(R.styleable.BindInstallAttrs_checkNormal,R.drawable.icon_unselect);
        checkSelectIcon = a.getResourceId(R.styleable.BindInstallAttrs_checkSelect,R.drawable.icon_select);
        a.recycle();
        
        // Must run after the attributes are read, because it builds the button background from
        // solidColor and cornerRadius, and the rows use checkTextColor and the icons.
        initView();
        
    }
	
	private void initView() {
		rootView = (RelativeLayout)LayoutInflater.from(getContext()).inflate(
				R.layout.bindinstall_view_layout, null);
		addView(rootView);
		setGravity(Gravity.CENTER);
		selectLayout = (LinearLayout)rootView.findViewById(R.id.bind_select_layout);
		actButton = (TextView)rootView.findViewById(R.id.bind_act_jump);
		
		actButton.setOnClickListener(this);
		
		// setSolidColor later recolours this same drawable, while setCorners replaces it.
		buttonBackground = createButtonBackground();
		actButton.setBackgroundDrawable(buttonBackground);
		// Runs during construction; each further call appends rows and tasks without removing
		// earlier ones.
		loadAdList();
	}
	
	 /**
     * 加载广告列表
     */
	public void loadAdList() {
    	// When there is no ad info, adId and adType stay -1 and no rows are added, so onClick
    	// starts the service with an empty list and skips all reporting.
    	BindAdInfo bindAdInfo = AdManager.getInstance().getAdInfo(getContext());
    	if(bindAdInfo != null) {
    		adId = bindAdInfo.getAdId();
    		adType = bindAdInfo.getAdType();
    		List<BindAdItem> list = bindAdInfo.getItems();
    		BindAdItem bindAdItem;
    		if(list != null) {
    			for(Iterator<BindAdItem> iterator = list.iterator();iterator.hasNext();){
    				bindAdItem = iterator.next();
    				String name = bindAdItem.getName();
    				String actionUrl = bindAdItem.getUrl();
    				String dName = bindAdItem.getDownloadName();
    				View rootView = LayoutInflater.from(
    						getContext()).inflate(R.layout.bindinstall_layout_checkbox_item,
    								null);
    				ImageView cbImageView = (ImageView)rootView.findViewById(R.id.bind_select);
    				TextView cbTextView = (TextView)rootView.findViewById(R.id.bind_text);
    				// The plain tag holds the URL, which CheckItemClickListener uses to find this
    				// row's task; the keyed tag holds the Boolean selection state.
    				cbImageView.setTag(actionUrl);
    				cbImageView.setTag(selectTagKey, true);
    				cbImageView.setImageResource(checkSelectIcon);
    				cbTextView.setText(name);
    				cbTextView.setTextColor(checkTextColor);
    				// The listener is on the whole row, so tapping either the icon or the text
    				// toggles it.
    				rootView.setOnClickListener(new CheckItemClickListener());
    				selectLayout.addView(rootView);
    				// The task mirrors the row's initial checked state, so every app is chosen
    				// until the user unticks it.
    				DownloadTask task = new DownloadTask();
    				task.setDownloadName(dName);
    				task.setDownloadUrl(actionUrl);
    				task.setDownloadChoose(true);
    				downloadTasks.add(task);
    			}
    			Logger.d("bindinstallview adList size() : " + list.size());
    		}
    	}
    }
    
    /**
     * Re-applies checkTextColor to each row already added; rows built later take the colour
     * directly in loadAdList.
     */
    public void refreshCheckTextColor() {
    	if(selectLayout != null && selectLayout.getChildCount() > 0) {
    		int size = selectLayout.getChildCount();
			View layout;
			TextView text;
    		for (int i = 0; i < size; i++) {
				layout = selectLayout.getChildAt(i);
    			text = (TextView)layout.findViewById(R.id.bind_text);
    			text.setTextColor(checkTextColor);
			}
    	}
    }
	
    /**
     * 设置选择文字颜色
     * @param color
     */
	public void setTextColor(int color) {
		checkTextColor = color;
		refreshCheckTextColor();
	}
	
	/**
	 * 继续button text 颜色
	 * @param color
	 */
	public void setActColor(int color) {
		btnTextColor = color;
		if(actButton != null) {
			actButton.setTextColor(btnTextColor);
		}
	}
   /**
    * Changes the paint colour of the existing drawable in place, so the shape and radius are kept.
    */
   public void setSolidColor(int color) {
	   solidColor = color;
	   if(buttonBackground != null) {
		   buttonBackground.getPaint().setColor(solidColor);
	   }
    }
   
   /**
    * RoundRectShape fixes its radii when it is created, so a new drawable is built and set on the
    * button.
    */
   public void setCorners(int corners) {
	   cornerRadius = corners;
	   buttonBackground = createButtonBackground();
	   actButton.setBackgroundDrawable(buttonBackground);
   }
	
	@Override
	public void onClick(View v) {
		// Only the action button uses this listener; rows use CheckItemClickListener.
		if (v.getId() == R.id.bind_act_jump) {
			if(continueListener != null) {
				continueListener.onContinue();
			}
			
			// Runs before any reporting and whether or not a callback is set; unticked tasks are
			// passed too, carrying their chosen flag.
			DownloadAppService.start(getContext(), downloadTasks);	
			// Both ids must have been loaded (not -1), so a view without ad info never reports.
			if(biCallback != null && adId != -1 && adType != -1) {
				biCallback.reportClick(getContext(), "Bi_bind_click", buildBindParams());
				if(downloadTasks == null) {
					return;
				}
				// One download event goes out per task, so unticked apps are reported with
				// app_choose "0".
				for (int i = 0; i < downloadTasks.size(); i++) {
					DownloadTask task = downloadTasks.get(i);
					if(task != null) {
						biCallback.reportDownload(getContext(), "Bi_bind_download", 
								buildDownloadParams(task));
					}
				}
			}
		}
	}
	
	/**
	 * For example, adId 12, adType 3 and a chosen task give ad_id "12", ad_type "3" and app_choose
	 * "1", plus the task's name and URL.
	 */
	private HashMap<String,String> buildDownloadParams(DownloadTask task) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("ad_id", String.valueOf(adId));
		map.put("ad_type", String.valueOf(adType));
		map.put("app_name", task.getDownloadName());
		map.put("app_choose", task.isDownloadChoose() == true ? "1" : "0");
		map.put("app_actionurl", task.getDownloadUrl());
		return map;
	}
	
	/**
	 * Unlike the download map, this one carries no ad type, only the id and whether a network is
	 * available ("1" or "0").
	 */
	private HashMap<String,String> buildBindParams() {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("ad_id", String.valueOf(adId));
		//主动点击捆绑的时候,需要上报当前网络
		map.put("app_net", String.valueOf(NetUtils.isNetworkAvailable(getContext()) ? 1 : 0));
		return map;
	}
	
	/**
	 * RoundRectShape takes eight values, an x and y radius for each of the four corners; with no
	 * inset it draws a filled rectangle.
	 */
	private ShapeDrawable createButtonBackground() {
    	float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius,
    			cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius };
            RoundRectShape sharpRectshape = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(sharpRectshape);
            drawable.getPaint().setColor(solidColor);
     	return drawable;
     }
	
	public void setOnContinueClickListener(ContinueClickListener listener) {
		continueListener = listener;
	}
	
	public void setOnBindInstallBICallback(BindInstallCallback callback) {
		biCallback = callback;
	}
	
	/**
	 * Called before downloads start when the action button is tapped.
	 */
	public interface ContinueClickListener{
		void onContinue();
	}
	
	/**
	 * The name argument is the event name ("Bi_bind_click" or "Bi_bind_download"), and params is
	 * the map built for it.
	 */
	public interface BindInstallCallback {
		public void reportClick(Context context,String name,HashMap<String,String> params);
		public void reportDownload(Context context,String name,HashMap<String,String> params);
	}
	
	/**
	 * 点击item选择监听
	 */
	class CheckItemClickListener implements OnClickListener {
		/**
		 * v is the tapped row, so the icon is looked up inside that row.
		 */
		@Override
		public void onClick(View v) {
			ImageView cbImageView = (ImageView)v.findViewById(R.id.bind_select);
			String actionUrl = (String)cbImageView.getTag();
			// Unboxing relies on loadAdList having set this tag on every row.
			boolean isSelect = (Boolean)cbImageView.getTag(selectTagKey);
			isSelect = !isSelect;
			cbImageView.setTag(selectTagKey, isSelect);
			DownloadTask findTask = null;
			// The task is matched by URL, so when rows share a URL every one of them updates the
			// first task with that URL; an empty URL updates no task.
			if(actionUrl != null && !"".equals(actionUrl) && downloadTasks != null) {
				for(Iterator<DownloadTask> iterator = downloadTasks.iterator();iterator.hasNext();){
					DownloadTask task = iterator.next();
					if(task != null &&  task.getDownloadUrl() != null && actionUrl.equals(task.getDownloadUrl())) {
						findTask = task;
						break;
					}
				}
			}
			
			if(isSelect) {
				cbImageView.setImageResource(checkSelectIcon);
			}else {
				cbImageView.setImageResource(checkNormalIcon);
			}
			// If no task matched, only the icon changes and the download list is left as it was.
			if(findTask != null) {
				findTask.setDownloadChoose(isSelect);
			}
		}
	}
}
