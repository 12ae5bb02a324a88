/*
 * A FrameLayout that shows one AdItem as an icon bubble. After inflation it finds its ImageView.
 * setADItem stores the ad and picks a background from the ad's app type, and the icon setters then
 * fill the ImageView, dimming and padding it for type 3. setADItem must come before the icon
 * setters and sendClickMessage, because they read adItem's app type.
 */
package com.hj.adwall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hj.adwall.R;

import core.AdItem;
import core.DownloadRegistry;
import core.IconLoader;

public class ADBubble extends FrameLayout {
	private static final String TAG = "ADBubble";

	private Context context;
	private ImageView iconView;
	private AdItem adItem = null;

	/**
	 * Both sizes are read only in the three-argument constructor, which the two-argument one
	 * delegates to; the one-argument constructor leaves them at 0, so the padding derived from
	 * them is 0.
	 */
	private float defaultWidth; // 图标Icon的原始宽度
	private float defaultHeight;// 图标Icon的原始高度
	
	private AnimationDrawable animation;

	public ADBubble(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            传入的属性
	 * @param defStyle
	 *            该ICON样式
	 */
	public ADBubble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// The metrics are only logged, but the cast means this constructor needs an Activity
		// context and throws ClassCastException otherwise.
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		defaultWidth = getResources().getDimension(R.dimen.bubble_img_width);
		defaultHeight = getResources().getDimension(R.dimen.bubble_img_height);
		Log.d("ADBubble", "defaultWidth :" + defaultWidth + " density : " + dm.density);
	}

	public ADBubble(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 初始化各个控件
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// iconView stays null until inflation ends, so the icon setters and sendClickMessage need
		// a layout containing ad_item_img.
		iconView = (ImageView) findViewById(R.id.ad_item_img);
	}

	/**
	 * 获取加载Icon图像的ImageView
	 */
	public ImageView getIconView() {
		return iconView;
	}

	/**
	 * 设置当前传入的广告
	 * 
	 * @param adItem
	 *            要加载的的广告
	 */
	public void setADItem(AdItem adItem) {
		this.adItem = adItem;
		updateBackground();
	}

	/**
	 * 获取当前广告
	 * 
	 * @return 返回广告对象
	 */
	public AdItem getADItem() {
		return adItem;
	}

	/**
	 * 根据广告类型设置不同的背景
	 * 
	 */
	private void updateBackground() {
		// A null ad or type -1 keeps the current background and only logs; types other than 1, 2
		// and 3 pass through the switch unchanged.
		if (adItem != null && adItem.getAppType(context) != -1) {
			switch (adItem.getAppType(context)) {
			case 1:
			case 2:
				this.setBackgroundResource(0);
				break;
			case 3:
				// For type 3 the background depends on whether DownloadRegistry has an entry for
				// the ad's download key.
				if (DownloadRegistry.indexOf(adItem.getDownloadKey()) != -1) {
					this.setBackgroundResource(R.drawable.bubbledownloadingbg);
				} else {
					this.setBackgroundResource(R.drawable.bubblebg);
				}
				break;
			}
		} else {
			Log.e(TAG, "getApptype error!!!");
		}

	}

	/**
	 * 设置ICON图片
	 * 
	 * @param iconPath
	 *            ICON所在路径
	 */
	public void setIconPath(String iconPath) {
		// Null, empty or blank paths clear the image instead of loading one.
		if (iconPath != null && !iconPath.trim().equals("")) {
			if (adItem.getAppType(context) == 3) {
				this.iconView.setAlpha(204);
				// Each side gets 14% of the default size, e.g. a 100 px default width gives 14 px
				// left and right.
				this.iconView.setPadding((int) (defaultWidth * 0.14f),
						(int) (defaultHeight * 0.14f),
						(int) (defaultWidth * 0.14f),
						(int) (defaultHeight * 0.14f));
				IconLoader.getInstance().display("file://" + iconPath, this.iconView);
			} else {
				IconLoader.getInstance().display("file://" + iconPath, this.iconView);
			}
		} else {
			iconView.setImageBitmap(null);
		}
	}

	/**
	 * 直接设置ICON图片资源
	 * 
	 * @param resource
	 *            图片资源id
	 */
	public void setIconResource(int resource) {
		if (resource == 0) {
			iconView.setImageBitmap(null);
		} else {
			if (adItem.getAppType(context) == 3) {
				iconView.setAlpha(204);
				iconView.setPadding((int) (defaultWidth * 0.14f),
						(int) (defaultHeight * 0.14f),
						(int) (defaultWidth * 0.14f),
						(int) (defaultHeight * 0.14f));
			}
			iconView.setImageResource(resource);
		}
	}

	/**
	 * 缩放Bitmap图片
	 * 
	 * @param bitmap
	 *            原始Bitmap
	 * @param newWidth
	 *            缩放后的宽
	 * @param newHeight
	 *            缩放后的高
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Scale factors are target over source, e.g. 200x100 scaled to 50x50 gives 0.25 and 0.5.
		float scaleWidth = newWidth / bitmap.getWidth();
		float scaleHeight = newHeight / bitmap.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return newBm;
	}
	
	/**
	 * 处理点击事件
	 * 
	 * @param handler
	 *            处理事件的Handler
	 *            
	 * @param modelType
	 *            响应类型
	 */
	public void sendClickMessage (Handler handler, int modelType) {
		// Type 3 hides the icon, plays the click animation, drops any pending message 105 so that
		// quick repeated taps leave one pending, and sends a new one 300 ms later.
		if (adItem.getAppType(context) == 3) {
			iconView.setVisibility(View.GONE);
			setBackgroundResource(R.drawable.bubbleclickanimation);
			animation = (AnimationDrawable) getBackground();
			animation.start();
			handler.removeMessages(105);
			Message msg = new Message();
			msg.arg1 = modelType;
			msg.what = 105;
			handler.sendMessageDelayed(msg, 300);
		} else {
			// This message keeps the default what of 0, so only arg1 carries the type.
			Message msg = new Message();
			msg.arg1 = modelType;
			handler.sendMessage(msg);
		}
	}
}
