/*
 * Size arithmetic, selector drawables and image URL rewriting for display. fitSize and
 * scaleToScreen scale dimensions from a 720-pixel-wide design to the screen and cap the width. The
 * URL helpers append width, format or blur query parameters only to URLs on a fixed set of image
 * hosts. The fade helpers set an image and then animate it in.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavivik.cshelf.R;

public class ImageUtils {

	/**
	 * Keeps the aspect ratio when capping width: 1080x720 with maxWidth 720 gives 720x480. Zero or
	 * negative sizes, and widths within the limit, are returned unchanged.
	 */
	public static int[] fitSize(int originWidth, int originHeight, int maxWidth) {

		if (originWidth > 0 && originHeight > 0) {
			if (originWidth > maxWidth) {
				// Multiplying before dividing keeps precision; the integer division then
				// truncates, e.g. 720*500/1080 = 333.
				originHeight = maxWidth * originHeight / originWidth;
				originWidth = maxWidth;
			}
		}
		return new int[] { originWidth, originHeight };
	}

	public static int[] scaleToScreen(int w, int h, int maxWidth) {
		Point screenSize = ScreenUtils.getScreenSize(AppContext.getInstance().getContext());
		// Scales from a 720-wide baseline: on a 1080-pixel screen, w=360 becomes 540 before the
		// cap is applied.
		return ImageUtils.fitSize((int) (screenSize.x * w / 720f), (int) (screenSize.x * h / 720f), maxWidth);
	}

	public static Drawable getSelectorDrawable(int drawableResId) {
		return createSelectorDrawable(AppContext.getInstance().getContext().getResources().getDrawable(drawableResId));
	}

	public static Drawable createSelectorDrawable(Drawable normal) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable picks the first matching state set, so the empty state must come last
		// as the fallback; this entry needs both focused and selected.
		stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_selected }, createCoverDrawable(normal));
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, createCoverDrawable(normal));
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}

	public static Drawable getCoverDrawable(int drawableResId) {
		return createCoverDrawable(AppContext.getInstance().getContext().getResources().getDrawable(drawableResId));
	}

	public static Drawable createCoverDrawable(Drawable normal) {
		// Layers the cover color above the original drawable, so a translucent color tints it
		// rather than hiding it.
		return new LayerDrawable(new Drawable[] { normal, new ColorDrawable(AppContext.getInstance().getContext().getResources().getColor(R.color.cover_color)) });
	}

	public static String limitWidth(String url, int maxWidth) {
		return limitWidth(url, maxWidth, true);
	}

	public static String limitWidth(String url, int maxWidth, boolean useWebPImage) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int limitWidth = getImageMaxWidth(AppContext.getInstance().getContext());
		// The URL is rewritten only when the requested width exceeds screen width minus 32dp, and
		// then to that screen-based width, not to maxWidth.
		if (maxWidth > limitWidth && isKnownImageHost(url) && !url.contains("?")) {
			return appendWidthParam(url, limitWidth, useWebPImage);
		} else {
			return url;
		}
	}

	public static String resizeUrlToScreen(Context context, String url) {
		return resizeUrlToScreen(context, url, true);
	}

	public static String resizeUrlToScreen(Context context, String url, boolean useWebPImage) {
		Point screenSize = ScreenUtils.getScreenSize(context);
		// Width is the full screen width in pixels; host and query checks still apply inside
		// appendWidthParam.
		return appendWidthParam(url, screenSize.x, useWebPImage);
	}

	public static String toSmallUrl(String url) {
		return toSmallUrlWithFormat(url, true);
	}

	public static String toSmallUrlWithFormat(String url, boolean useWebPImage) {
		return appendWidthParam(url, 200, useWebPImage);
	}

	public static String toLargeUrl(String url) {
		return toLargeUrlWithFormat(url, true);
	}

	public static String toLargeUrlWithFormat(String url, boolean useWebPImage) {
		return appendWidthParam(url, 600, useWebPImage);
	}

	public static String appendWidthParam(@NonNull String url, int width) {
		return appendWidthParam(url, width, true);
	}

	public static String appendWidthParam(@NonNull String url, int width, boolean useWebPImage) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// URLs that already contain a query are returned as is, so parameters are never appended
		// after an existing "?".
		if (isKnownImageHost(url) && !url.contains("?")) {
			// For width 200 with WebP this appends "?imageView2/2/w/200/format/webp".
			return new StringBuilder(url).append("?imageView2/2/w/").append(width).append(useWebPImage ? "/format/webp" : "").toString();
		}
		return url;
	}

	/**
	 * Only the host is checked here; for 100, 8, 5 and WebP the suffix is
	 * "?imageMogr2/thumbnail/100x/blur/8x5/format/webp".
	 */
	public static String appendThumbnailBlurParams(@NonNull String url,int thumbnailWidth,int blurRadius,int blurSigma,boolean useWebPFormat){
		if(!isKnownImageHost(url)){
			return url;
		}
		return new StringBuilder(url).append("?imageMogr2/thumbnail/").append(thumbnailWidth).append("x").append("/blur/").append(blurRadius).append("x").append(blurSigma).append(useWebPFormat?
				"/format/webp":"").toString();
	}

	private static boolean isKnownImageHost(String url) {
		return url.startsWith("http://img1.images.example") || url.startsWith("http://cdn.images.example") || url.startsWith("http://img2.images.example");
	}

	public static int getImageMaxWidth(Context context) {
		// Screen width minus 32dp converted to pixels, the widest image limitWidth will request.
		return ScreenUtils.getScreenSize(context).x - ScreenUtils.dip2px(context, 32f);
	}

	public static void setDrawableWithFade(ImageView imageView, Drawable drawable, int duration) {
		if (imageView == null || drawable == null) {
			return;
		}
		imageView.setImageDrawable(drawable);
		fadeIn(imageView, duration);
	}

	public static void setBitmapWithFade(ImageView imageView, Bitmap bitmap, int duration) {
		if (imageView == null || bitmap == null) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		fadeIn(imageView, duration);
	}

	private static void fadeIn(ImageView imageView, int duration) {
		if (imageView == null) {
			return;
		}
		// Fades from fully transparent to opaque, slowing toward the end.
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(duration);
		alpha.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(alpha);
	}
}
