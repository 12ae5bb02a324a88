/*
 * Sets up a web page's action bar: its colours, the back button, three icon slots and a text
 * button. applyActionBar sets the look and then calls setupActionBarButtons, which fills the slots
 * from native ActionBarButtons. showNavigatorActions later refills the same slots from navigator
 * entries sent by the page, after resetActionButtons clears them. setupNavigatorItem shows one
 * entry, setupMoreButton folds several entries into a popup, and a tap sends the entry's action
 * name back to the page through JsBridge2. A null ActionBarConfig falls back to the one held by
 * BrowserManager.
 */
package app.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.R;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * <p>ActionBar绑定器，完成ActionBar的配置和一些通用处理</p>
 */

public class ActionBarBinder {

	/**
	 * Receives the actionBarToggled flag from applyActionBar before any button is set up.
	 */
	public interface ActionBarActivityCallback {
		void onSetActionBarEnable(boolean enable);
	}

	public static void applyActionBar(final ActionBarActivity activity,
									  ActionBarConfig actionBarConfig,
									  boolean actionBarToggled,
									  boolean showDefaultShareButton,
									  boolean enableReturnClickCallback,
									  final JsHelper listener,
									  ActionBarActivityCallback toggleCallback, final String url,
									  ActionBarButtons customButtons) {

		// The fallback must be resolved first: setupActionBarButtons returns early on a null
		// config, and the colour calls below dereference it.
		if (actionBarConfig == null) {
			actionBarConfig = BrowserManager.getInstance().getActionBarConfig();
		}

		// toggleCallback is called without a null check, so callers must pass one.
		toggleCallback.onSetActionBarEnable(actionBarToggled);

		setupActionBarButtons(activity, actionBarConfig, showDefaultShareButton,
				enableReturnClickCallback, toggleCallback, url, customButtons);

		// Title colour, background and back-button tint all come from the one resolved config.
		activity.getHJActionBar().getTitleView().setTextColor(actionBarConfig.getTextColor());
		activity.getHJActionBar().getTitleView().setVisibility(View.VISIBLE);
		activity.getHJActionBar().getBackgroundView().setBackgroundColor(actionBarConfig.getBackgroundColor());

		ImageTintUtils.setTint(activity.getHJActionBar().getBackButton(), actionBarConfig.getIconColor());

		// This replaces any earlier back listener. The JsHelper's onBack is called before finish()
		// is requested, and it is skipped when listener is null.
		activity.getHJActionBar().getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onBack();
				}
				activity.finish();
			}
		});
	}

	/**
	 * Fills the three icon slots from customButtons. iconButton1 is the share slot, and
	 * iconButton2 and iconButton3 take the first and second custom buttons. A slot whose listener
	 * is null is hidden, and a null config leaves every slot untouched.
	 */
	public static void setupActionBarButtons(final ActionBarActivity activity,
											 ActionBarConfig actionBarConfig,
											 boolean showDefaultShareButton,
											 boolean enableReturnClickCallback,
											 ActionBarActivityCallback toggleCallback,
											 final String url,
											 ActionBarButtons customButtons) {

		if (actionBarConfig == null) {
			return;
		}

		int iconColor = actionBarConfig.getIconColor();

		ImageView shareBtn = activity.getHJActionBar().getIconButton1();

		// Counts the extra buttons plus one for each non-zero icon resource. For example,
		// getExtraCount() 1, a first icon and no second icon give 1 + 1 + 0 = 2, which hides the
		// share slot below.
		int buttonNeedCount = 0;
		if (customButtons != null) {
			buttonNeedCount = customButtons.getExtraCount() + (customButtons.getFirstIconRes() != 0 ? 1 : 0) + (customButtons.getSecondIconRes() != 0 ? 1 : 0);
		}

		if (customButtons != null && customButtons.getShareListener() != null) {
			shareBtn.setOnClickListener(customButtons.getShareListener());

			ImageTintUtils.setTint(shareBtn, iconColor);

			if (buttonNeedCount > 0) {
				shareBtn.setVisibility(View.GONE);
			} else {
				shareBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// With no share listener the slot is INVISIBLE rather than GONE, so it keeps its space
			// in the layout.
			shareBtn.setVisibility(View.INVISIBLE);
		}

		ImageView firstBtn = activity.getHJActionBar().getIconButton2();

		// The first custom button goes into iconButton2 with the config's icon tint. The second
		// goes into iconButton3 the same way.
		if (customButtons != null && customButtons.getFirstListener() != null) {
			firstBtn.setOnClickListener(customButtons.getFirstListener());
			firstBtn.setImageResource(customButtons.getFirstIconRes());

			ImageTintUtils.setTint(firstBtn, iconColor);

			firstBtn.setVisibility(View.VISIBLE);
		} else {
			firstBtn.setVisibility(View.GONE);
		}

		ImageView secondBtn = activity.getHJActionBar().getIconButton3();

		if (customButtons != null && customButtons.getSecondListener() != null) {
			secondBtn.setOnClickListener(customButtons.getSecondListener());
			secondBtn.setImageResource(customButtons.getSecondIconRes());

			ImageTintUtils.setTint(secondBtn, iconColor);

			secondBtn.setVisibility(View.VISIBLE);
		} else {
			secondBtn.setVisibility(View.GONE);
		}

		// This runs last, so when enabled it replaces the share slot's listener and makes it
		// visible, even where GONE was chosen above because other buttons were needed.
		if (showDefaultShareButton) {
			setupShareButton(activity, url, iconColor, shareBtn);
		}

	}

	/**
	 * 显示web上注册的navigator信息,最多只显示三个
	 */
	public static void showNavigatorActions(final ActionBarActivity activity, final NavigatorActionData navigatorActionData,
											ActionBarConfig actionBarConfig,
											boolean enableShareButton,
											String url,
											View windowAnchor) {

		// A null activity is ignored. Otherwise every slot is cleared first, so entries from an
		// earlier call do not linger.
		if (activity == null) {
			return;
		}

		ImageView iconBtn1 = activity.getHJActionBar().getIconButton1();
		ImageView iconBtn2 = activity.getHJActionBar().getIconButton2();
		ImageView iconBtn3 = activity.getHJActionBar().getIconButton3();
		TextView textBtn = activity.getHJActionBar().getTextButton();

		resetActionButtons(navigatorActionData, iconBtn1, iconBtn2, iconBtn3);

		// The text button is hidden and loses its listener. setupNavigatorItem shows it again only
		// for entries that end up shown as text.
		if (textBtn != null) {
			textBtn.setVisibility(View.GONE);
			textBtn.setOnClickListener(null);
		}

		if (actionBarConfig == null) {
			actionBarConfig = BrowserManager.getInstance().getActionBarConfig();
		}

		int iconColor = actionBarConfig.getIconColor();

		// Order of sources: with no data, at most the default share button is shown. Otherwise a
		// non-empty grouped list (getNewActionList) wins over the flat list
		// (getNavigatorInfoList).
		if (navigatorActionData == null) {
			if (enableShareButton) {
				setupShareButton(activity, url, actionBarConfig.getIconColor(), iconBtn1);
			}
		} else {

			List<NavigatorInfo> lists = navigatorActionData.getNavigatorInfoList();
			List<List<NavigatorInfo>> actions = navigatorActionData.getNewActionList();
			if (actions != null && actions.size() > 0) {
				setupNavigatorList(activity, actionBarConfig, windowAnchor, iconColor, iconBtn1, iconBtn2, iconBtn3, actions);
			} else if (lists != null) {

				// An empty flat list leaves all slots as resetActionButtons left them.
				if (lists.size() == 0) {
					return;
				}

				// One entry goes straight into iconButton1 or the text button. Two or more
				// collapse into a single more button in iconButton1 that opens a popup listing
				// every entry.
				if (lists.size() == 1) {
					setupNavigatorItem(activity, lists.get(0), actionBarConfig, iconColor, iconBtn1, activity.getHJActionBar().getTextButton());
				} else if (lists.size() > 1) {

					// The cast requires the activity to be a JSWebViewActivity whose web view
					// implements JSCallback.
					JSCallback webView = (JSCallback) ((JSWebViewActivity) activity).getWebView();

					iconBtn1.setVisibility(View.VISIBLE);

					activity.getHJActionBar().getTextButton().setVisibility(View.GONE);
					setupMoreButton(activity, webView, lists, windowAnchor, iconColor, iconBtn1);
				}
			}
		}
	}

	/**
	 * Group 0 fills iconButton1, either as a single item or as a more menu. Groups 1 and 2 show
	 * only their first entry, in iconButton2 and iconButton3, and any later group is ignored. For
	 * example, groups of sizes 3, 2 and 1 give a three-entry popup, then the first entry of group
	 * 1, then the only entry of group 2.
	 */
	private static void setupNavigatorList(ActionBarActivity activity, ActionBarConfig actionBarConfig,
										   View windowAnchor, int iconColor,
										   ImageView iconBtn1, ImageView iconBtn2, ImageView iconBtn3,
										   List<List<NavigatorInfo>> actions) {

		List<NavigatorInfo> firstLists = actions.get(0);

		// An empty first group leaves iconButton1 as it was reset, while groups 1 and 2 still fill
		// the other slots.
		if (firstLists.size() == 1) {
			setupNavigatorItem(activity, firstLists.get(0), actionBarConfig, iconColor, iconBtn1, activity.getHJActionBar().getTextButton());
		} else if (firstLists.size() > 1) {

			JSCallback webView = (JSCallback) ((JSWebViewActivity) activity).getWebView();

			iconBtn1.setVisibility(View.VISIBLE);
			activity.getHJActionBar().getTextButton().setVisibility(View.GONE);
			setupMoreButton(activity, webView, firstLists, windowAnchor, iconColor, iconBtn1);
		}

		if (actions.size() < 2) {
			return;
		}

		List<NavigatorInfo> secondLists = actions.get(1);

		if (secondLists != null && secondLists.size() > 0) {
			// Passing null as the text button means an entry here with a null icon and only a
			// title stays hidden.
			setupNavigatorItem(activity, secondLists.get(0), actionBarConfig, iconColor, iconBtn2, null);
		}

		if (actions.size() < 3) {
			return;
		}

		List<NavigatorInfo> thirdLists = actions.get(2);
		if (thirdLists != null && thirdLists.size() > 0) {
			setupNavigatorItem(activity, thirdLists.get(0), actionBarConfig, iconColor, iconBtn3, null);
		}
	}

	/**
	 * Turns the given slot into a share button that passes a page URL to
	 * ShareHelper2.shareScreenshot.
	 */
	private static void setupShareButton(final ActionBarActivity activity, final String url, int iconColor, ImageView iconBtn1) {
		iconBtn1.setVisibility(View.VISIBLE);
		iconBtn1.setImageResource(R.drawable.web_browser_share);
		ImageTintUtils.tintDrawable(iconBtn1, iconColor);

		// A one-element array lets the anonymous callbacks change a flag captured as final. Taps
		// between onStart and onFinish are ignored, and each call to this method starts with a
		// fresh flag.
		final boolean[] inSharing = {false};
		iconBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!inSharing[0]) {

					// The web view's current URL is preferred to the url captured at setup, so a
					// share after in-page navigation uses the page being shown.
					String shareUrl = url;
					if (activity instanceof JSWebViewActivity && ((JSWebViewActivity) activity).getWebView() != null) {
						shareUrl = ((JSWebViewActivity) activity).getWebView().getUrl();
					}

					ShareHelper2.shareScreenshot(activity, shareUrl, new ShareHelper2.ShareCallback() {
						@Override
						public void onStart() {
							inSharing[0] = true;
						}

						@Override
						public void onFinish() {
							inSharing[0] = false;
						}
					});
				}
			}
		});

	}

	/**
	 * Adds up the entries in both lists, which is zero for null data, to choose how iconButton1 is
	 * hidden. It then hides the other two slots and removes the listeners from all three.
	 */
	private static void resetActionButtons(NavigatorActionData navigatorActionData, ImageView iconBtn1, ImageView iconBtn2, ImageView iconBtn3) {
		int count = 0;
		if (navigatorActionData != null) {
			if (navigatorActionData.getNewActionList() != null) {
				count += navigatorActionData.getNewActionList().size();
			}

			if (navigatorActionData.getNavigatorInfoList() != null) {
				count += navigatorActionData.getNavigatorInfoList().size();
			}
		}

		iconBtn1.setVisibility(count > 0 ? View.GONE : View.INVISIBLE); //iconBtn1 can be a more button
		iconBtn2.setVisibility(View.GONE);
		iconBtn3.setVisibility(View.GONE);

		iconBtn1.setOnClickListener(null);
		iconBtn2.setOnClickListener(null);
		iconBtn3.setOnClickListener(null);
	}

	/**
	 * Makes the slot a more button. The popup is built anew on each tap from the lists captured
	 * here.
	 */
	private static void setupMoreButton(final Activity activity, final JSCallback webView,
										final List<NavigatorInfo> lists,
										final View windowAnchor,
										int iconColor, ImageView iconBtn1) {

		iconBtn1.setImageResource(R.drawable.web_broswer_more_white);
		ImageTintUtils.setTint(iconBtn1, iconColor);
		iconBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// more item
				PopupAdapter popupAdapter = new PopupAdapter(activity);
				popupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The bounds check skips a position past the captured list. The chosen
						// entry's action name is sent to the page with an empty argument string.
						if (lists.size() > position) {
							JsBridge2.callOriginalJSMethod(webView, lists.get(position).getActionName(), "");
						}
					}
				});

				popupAdapter.setItems(lists);
				// The popup is placed against windowAnchor with TOP | RIGHT gravity and a
				// horizontal offset of 56 dp converted to pixels.
				int offsetX = DensityUtils2.dpToPx(56f);
				popupAdapter.showAtLocation(windowAnchor, Gravity.TOP | Gravity.RIGHT, offsetX, 0);
			}
		});
	}

	/**
	 * Shows one navigator entry, either as an image in imageView or as text. The icon decides
	 * which: null means title text, a string containing "http" is loaded as a remote image, and
	 * anything else is looked up as a bundled drawable name.
	 */
	private static void setupNavigatorItem(final ActionBarActivity activity,
										   final NavigatorInfo navInfo,
										   ActionBarConfig actionBarConfig,
										   int iconColor,
										   final ImageView imageView,
										   TextView actionBarText) {

		if (navInfo == null) {
			return;
		}

		String icon = navInfo.getIcon();
		// Each tap looks up the web view again and sends this entry's action name to the page.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSCallback webView = (JSCallback) ((JSWebViewActivity) activity).getWebView();

				JsBridge2.callOriginalJSMethod(webView, navInfo.getActionName(), "");
			}
		};

		if (icon == null) {

			// With no icon, the entry shows only if it has a title and a text button was passed.
			// Otherwise nothing changes.
			if (!TextUtils.isEmpty(navInfo.getTitle()) && actionBarText != null) {
				String title = navInfo.getTitle();

				actionBarText.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);

				actionBarText.setText(title);
				actionBarText.setTextColor(actionBarConfig.getIconColor());
				actionBarText.setOnClickListener(listener);
			}
		} else if (icon.contains(HTTP_SCHEME)) {

			// The test is contains rather than startsWith, so http and https URLs, and any value
			// with "http" anywhere in it, take this remote-image path.
			ImageLoader.getInstance().displayImage(icon, imageView);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(listener);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.NONE)
					.build();

			// The image is decoded without scaling (ImageScaleType.NONE). The listener makes the
			// slot follow the load: it is hidden on failure, and on success it is shown with the
			// bitmap and the click handler.
			ImageLoader.getInstance().displayImage(icon, imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							imageView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							imageView.setVisibility(View.VISIBLE);
							imageView.setOnClickListener(listener);
							imageView.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

		} else {

			int resId;

			// Names get ICON_PREFIX added when they lack it. For example, "menu" becomes
			// "web_browser_menu" and maps to that drawable, while "web_browser_share" is used as
			// it is.
			if (icon.startsWith(ICON_PREFIX)) {
				resId = getIconResource(icon);
			} else {
				resId = getIconResource(ICON_PREFIX + icon);
			}

			// An unknown name falls back to the title on the action bar's own text button, even
			// when actionBarText was null, and imageView is left as it was.
			if (resId == 0) {
				String title = navInfo.getTitle();

				if (!TextUtils.isEmpty(title)) {
					TextView textTagView = activity.getHJActionBar().getTextButton();
					textTagView.setVisibility(View.VISIBLE);

					textTagView.setText(title);
					textTagView.setTextColor(actionBarConfig.getIconColor());

					textTagView.setOnClickListener(listener);
				}
			} else {
				imageView.setImageResource(resId);

				ImageTintUtils.setTint(imageView, iconColor);

				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Only two names map to drawables. Every other name returns 0, which setupNavigatorItem treats
	 * as having no bundled icon.
	 */
	private static int getIconResource(String icon) {
		if (icon.equals("web_browser_share")) {
			return R.drawable.web_browser_share;
		} else if (icon.equals("web_browser_menu")) {
			return R.drawable.web_browser_menu;
		}

		return 0;
	}

	/**
	 * A value containing this substring is treated as a remote image URL.
	 */
	public static final String HTTP_SCHEME = "http";

	/**
	 * Added to short icon names before the lookup in getIconResource.
	 */
	public static final String ICON_PREFIX = "web_browser_";

}
