/*
 * Builds Toast instances from the image_toast layout in four variants: title, content and image;
 * title and content; content only; and bottom text with image. Each factory inflates the layout,
 * fills or hides its views, sets the duration and gravity, and returns the toast without showing
 * it, so the caller must call show(). The factories are static and keep no state, and the subclass
 * constructor only forwards to Toast.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsview.R;

public class CustomToast extends Toast {
	public CustomToast(Context context) {
		super(context);
	}

	/**
	 * Fills the title, content and image views; resId must name a drawable resource because
	 * setImageResource loads it, and duration goes straight to setDuration.
	 */
	public static Toast makeTitleImageToast(Context context, CharSequence title, CharSequence content, int resId, int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent view, because the toast itself supplies the window the view is
		// shown in.
		View v = inflate.inflate(R.layout.image_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_content);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		tv.setText(title);
		tv2.setText(content);
		iv.setImageResource(resId);
		result.setView(v);

		result.setDuration(duration);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// Gravity and offsets are read from a freshly built LayoutParams, so they are that
		// object's default field values rather than anything set in the lines above.
		result.setGravity(params.gravity, params.x, params.y);
		return result;

	}

	/**
	 * Same as makeTitleImageToast except that the image view is hidden, so no drawable is needed.
	 */
	public static Toast makeTitleContentToast(Context context,
			CharSequence title, CharSequence content, int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.image_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_content);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		// GONE rather than INVISIBLE, so the hidden image takes no space and the toast wraps only
		// the text.
		iv.setVisibility(View.GONE);
		tv.setText(title);
		tv2.setText(content);
		result.setView(v);

		result.setDuration(duration);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		result.setGravity(params.gravity, params.x, params.y);
		return result;

	}
	
	/**
	 * Shows only the content text: both the image and the title views are set GONE before the
	 * content is filled in.
	 */
	public static Toast makeContentToast(Context context,
			CharSequence content, int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.image_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_content);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		tv2.setText(content);
		result.setView(v);

		result.setDuration(duration);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		result.setGravity(params.gravity, params.x, params.y);
		return result;

	}
	
	/**
	 * Uses the tv_bottom view and the image; unlike the other factories it neither fills nor hides
	 * tv_title and tv_content, so those keep whatever the layout gives them.
	 */
	public static Toast makeBottomToast(Context context, CharSequence bottom, int resId, int duration){
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.image_toast, null);
		TextView tv3 = (TextView) v.findViewById(R.id.tv_bottom);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		tv3.setText(bottom);
		iv.setImageResource(resId);
		result.setView(v);

		result.setDuration(duration);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		result.setGravity(params.gravity, params.x, params.y);
		return result;
	}
}
