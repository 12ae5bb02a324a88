/*
 * Turns a tap on a word in this EditText into a dictionary lookup shown in popup windows next to
 * the tapped line. onTouchEvent detects a short tap and maps the press point to a character
 * offset. findWordBoundaries then finds the word plus a few surrounding words of context, and the
 * word is highlighted and sent with that context to a quick-lookup web service. A loading popup
 * appears at once; when the JSON reply arrives and its URL still matches lastRequestUrl,
 * showResult fills a ViewPager of sub-entries in a second popup, which replaces the loading one
 * with a short scale animation. The selection range, languages, page index and both popups live in
 * fields shared by these steps, and the hosting Context is cast to Activity in several places.
 */
package com.quavivik.android.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.android.common.app.BaseApplication;
import com.quavivik.android.uikit.model.Definition;
import com.quavivik.android.uikit.model.Explanation;
import com.quavivik.android.uikit.model.SingleExplanation;
import com.quavivik.android.uikit.model.SubEntry;
import com.quavivik.android.uikit.model.WordCommentResult;
import com.quavivik.android.uikit.util.WordSearchCharUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import util.AudioPlayerManager;
import util.DensityUtil2;
import util.DeviceUtils;
import util.EventTracker2;
import util.FontUtils;
import util.JsonParser;
import util.Logger2;
import util.NetworkUtils;
import util.SelectionActionModeCallback;
import util.ToastUtils;
import util.UserAgentProvider;
import util.ViewUtils;

import org.apache.http.Header;

/**
 * @ClassName WordSearchTextView
 * @Description 查词控件 里面涵盖了所有查词的业务逻辑
 */
public class WordSearchTextView extends EditText implements
		ViewPager.OnPageChangeListener {

	/**
	 * 跳转字典的消息
	 */
	public static final int MESSAGE_SEARCH = 100001;
	
	/**
	 * Language codes, sent as path segments of the lookup URL and passed on to the SubEntry
	 * lookups and the dictionary launch.
	 */
	public static final String LANG_EN = "en";
	public static final String LANG_JP = "jp";
	public static final String LANG_CN = "cn";
	public static final String LANG_KR = "kr";
	/**
	 * Filled with the word and the language code by openWordInDict; both are inserted as given.
	 */
	private static final String DICT_URL_FORMAT = "dictapp://dict.example/word_detail?word=%s&type=%s";
	/**
	 * The lookup URL is this prefix followed by source/target/encoded-word and a JSON format
	 * query, built in search.
	 */
	private String searchUrlPrefix = "http://dict.api.example/v3/quick/";
	/**
	 * 字典名称
	 */
	public String dictPackageName = "com.quavivik.dict";

	/**
	 * 字典启动Activity
	 */
	public String dictActivityName = "com.quavivik.dict.MainTabActivity";

	/**
	 * 手指按下的坐标 x
	 */
	private float downX = 0;

	/**
	 * 手指按下的坐标 y
	 */
	private float downY = 0;

	/**
	 * 
	 * @Title: onTouchEvent 
	 * @Description: 重写touch事件 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// When searching is off every touch is consumed here, so the EditText itself never sees
		// it: no cursor moves, no selection and no lookup. The flag starts false and
		// setSearchEnabled turns it on.
		if (!searchEnabled) {
			return true;
		}
		
		// The custom selection callback must be a SelectionActionModeCallback; a different type
		// fails this cast, and a null one makes the ACTION_DOWN branch throw when it asks whether
		// the action mode is showing.
		SelectionActionModeCallback localSelectionActionModeCallback = (SelectionActionModeCallback)getCustomSelectionActionModeCallback();
		boolean isHandleEvent = false;
		// 处理双击 单击事件
		switch (event.getAction()) {
		// A release within the long-press timeout and the touch slop counts as a tap. The >= 0 check drops presses
		// whose timestamps run backwards. The word is located from the ACTION_DOWN point, not from
		// the release point.
		case MotionEvent.ACTION_UP:
			// Set for every release, tap or not, so ACTION_UP returns true whatever
			// super.onTouchEvent reports; the early returns below skip super entirely.
			isHandleEvent = true;
			releaseTime = System.currentTimeMillis();
			if (releaseTime - pressStartTime < ViewConfiguration
					.getLongPressTimeout()
					&& releaseTime - pressStartTime >= 0
					&& Math.abs(event.getX() - downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(event.getY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

				// Captured once so fullText, selectionRange and the context substring in
				// getSearchWordFromRange all refer to the same string.
				fullText = getText().toString();
				
				// Returns -1 when there is no layout yet; findWordBoundaries then yields all zeros
				// and the range check below rejects the tap.
				int startOffset = getOffsetAtPoint(this, downX, downY);

				selectionRange = findWordBoundaries(fullText, startOffset,
						getLanguageContextSize(currentLang));
				
				Logger2.debug(selectionRange[2]+","+selectionRange[0]+","+selectionRange[1]+","+selectionRange[3]);

				// A tap on a space or one of the listed punctuation marks comes back as [pos, pos,
				// 0, 0] and is refused here, as is an end beyond the text.
				if (selectionRange[0] >= selectionRange[1]
						|| selectionRange[1] > fullText.length()) {
					// 无效的的selection
					return false;
				}
				
				searchWord = fullText.substring(selectionRange[0],
						selectionRange[1]);
				searchWord = searchWord.trim();
				
				if (searchWord.contains("\n")) {
					// 换行
					return false;
				}
				
				if (TextUtils.isEmpty(searchWord)) {
					return false;
				}
				
				// highlight text
				highlightText(selectionRange[0], selectionRange[1]);

				// The host learns the range after the highlight is applied and before the request
				// goes out.
				if (searchCallback != null) {
					searchCallback.onWordSelected(selectionRange[0],
							selectionRange[1]);
				}

				// search detail
				search(searchWord.trim(), getSearchWordFromRange(selectionRange));
			} else if (System.currentTimeMillis() - releaseTime <= ViewConfiguration
					.getDoubleTapTimeout()) {
			}
			
			break;
		// Position and time of the press are kept for the next ACTION_UP, which judges tap length
		// and movement from them and looks the word up at this point; updatePopupPosition also
		// anchors the popups at downX and downY.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			pressStartTime = System.currentTimeMillis();
			//先保存之前的状态
			selectionActive = localSelectionActionModeCallback.isActionModeShowing();
			break;
		}

		// Every event still reaches the EditText's own handling; for a release its result is
		// dropped because isHandleEvent forces true.
		boolean handled = super.onTouchEvent(event);

		//是否要自己处理事件流
		if(isHandleEvent) {
			return true;
		}
		
		return handled;
	}

	/***
	 * 根据选中的范围获取搜索词，主要就是处理英文词的连词符连接以及日语的词组
	 * 
	 * @param range
	 * @return
	 */
	private String getSearchWordFromRange(int[] range) {

		// range holds [wordStart, wordEnd, contextStart, contextEnd] from findWordBoundaries. Any
		// language other than English returns this raw context, Japanese included.
		String search_string = fullText.substring(range[2], range[3]);
		
		if (TextUtils.equals(currentLang, LANG_EN)) {
			String pre_string = "";
			String end_string = "";
			
			if (range[0] > 0) {
				pre_string = fullText.substring(range[2], range[0] - 1);
				pre_string = joinWithPlus(pre_string);
			}

			// When the word ends the text there is nothing after it, end_string stays empty and no
			// trailing '+' is added.
			if (range[1] < fullText.length()) {
				end_string = fullText.substring(range[1] + 1, range[3]);
				end_string = joinWithPlus(end_string);
			}

			String key = fullText.substring(range[0], range[1]);

			search_string = pre_string
					+ ((TextUtils.isEmpty(pre_string)) ? "" : "+") + key
					+ ((TextUtils.isEmpty(end_string)) ? "" : "+") + end_string;
			
		}else if (TextUtils.equals(currentLang, LANG_JP)) {
			search_string = fullText.substring(range[2], range[3]);
		}
		
		return search_string;
	}

	/**
	 * 按照“+”连接词组
	 * 
	 * @param text
	 * @return
	 */
	private String joinWithPlus(String text) {
		// Splits on runs of whitespace after trimming, so " red  big " gives "red+big"; an empty
		// or all-space input splits to one empty piece and returns "".
		String temp = text.trim();
		String joinedString = "";
		String[] array = temp.split("\\s+");

		for (int i = 0; i < array.length; i++) {
			joinedString += array[i];
			if (i < array.length - 1) {
				joinedString += "+";
			}
		}

		return joinedString;
	}

	/**
	 * 根据不同的语言，确定查询的词的数量
	 * @return
	 */
	private int getLanguageContextSize(String lang){
		// Number of words on each side of the tapped word that findWordBoundaries takes into the
		// context: 5 for Japanese, 2 for English and for any other or empty language.
		int num_size = 2;
		if (TextUtils.equals(lang, LANG_EN)) {
			num_size = 2;
		}else if (TextUtils.equals(lang, LANG_JP)) {
			num_size = 5;
		}
		
		return num_size;
	}
	
	/** 
	*@param  search_word
	*@param  key_content
	*@description 执行搜索
	*/
	public void search(String search_word,String key_content) {
		try {
			// searchWord is what the headword check compares against; lastQueryWord is what the
			// dictionary link opens, and setKeyWordAndPhonetic later moves it to the word of the
			// page being shown.
			searchWord = search_word;

			lastQueryWord = search_word;
			// Empty source or target falls back to en and cn, and the fallback is stored in the
			// fields, so pronunciation and the dictionary launch use it too.
			currentLang = TextUtils.isEmpty(currentLang) ? LANG_EN
					: currentLang;
			toLang = TextUtils.isEmpty(toLang) ? LANG_CN : toLang;

			// With en, cn, word "red" and context "I+like+red+apples", the URL is the prefix
			// followed by en/cn/red?format=json&context=I%2Blike%2Bred%2Bapples; the one-argument
			// URLEncoder.encode turns each '+' of the context into %2B.
			String search_word_url = searchUrlPrefix + currentLang + "/"
					+ toLang + "/"
					+ URLEncoder.encode(search_word, "UTF-8")
					+ "?format=json"+(TextUtils.isEmpty(key_content)?"":"&context="+URLEncoder.encode(key_content));
			
			Logger2.debug("keyword-->"+search_word+",contextWord-->"+key_content+",search_word_url-->"+search_word_url);
			// Recorded before the request starts so the response handlers can drop any reply whose
			// URL is no longer the latest. The page index reset below takes effect before
			// showResult reads it, since the reply is handled later by the response handler.
			lastRequestUrl = search_word_url;
			showLoadingAndRequest(search_word_url);

			// 设置当前显示页为最开始页
			currentPageIndex = 0;

		} catch (Exception e) {
			// Any failure while building the URL or showing the popups ends in the not-found text
			// through showResult, which shows it in the loading popup when wordCommentResult holds
			// no explanations.
			showResult(context.getString(R.string.can_not_find_word));
			e.printStackTrace();
		}
	}

	/**
	 * @param search_word_url
	 * @Description: PopWindow显示加载中和请求后台数据
	 */
	public void showLoadingAndRequest(String search_word_url) {
		// The popups must be built first, because updatePopupPosition(true) shows the loading
		// popup created there. Without a network the request is skipped and the loading popup
		// stays up with the no-network text.
		showPopupWindows();
		// 显示加载提示
		updatePopupPosition(true);
		// 网络状态判断
		if (NetworkUtils.isNetworkAvailable()) {
			requestWordDetail(search_word_url);
		} else {
			tipTextView.setText(R.string.no_network);
		}
	}

	/**
	 * 
	 * @Title: showPopupWindows
	 * @Description: 显示loading和显示结果的popupWindow
	 */
	public void showPopupWindows() {
		// Both dismissals are posted, so the old windows are still open, and their dismiss
		// listeners have not run yet, when the new ones are built below.
		dismissPopupSafely(loadingPopup);
		dismissPopupSafely(detailPopup);

		// The loading popup and its tip text view are built only while the field is null and
		// reused otherwise; its dismiss listener sets the field to null, so a later search builds
		// a new one.
		if (loadingPopup == null) {
			View loadingPopupView = LayoutInflater.from(getContext()).inflate(
					R.layout.popup_word_search_loading_window, null);
			loadingPopupView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tipTextView = (TextView) loadingPopupView
					.findViewById(R.id.tip_text_view);

			loadingPopup = createPopupWindow(loadingPopupView);
		}
		// The detail popup is inflated anew for every search, so every view reference taken below
		// points into the newest window.
		popupContentView = LayoutInflater.from(context).inflate(
				R.layout.popup_word_search_window, null);
		popupContentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		detailPopup = createPopupWindow(popupContentView);
		
		// Listeners go onto whichever popup objects the fields hold at this moment.
		setWindowDismissListener();

		if (searchCallback != null) {
			searchCallback.onPopupShown(detailPopup);
		}

		popupRootView = detailPopup.getContentView();

		contentView = popupRootView.findViewById(R.id.content_view);
		phoneticTextView = (TextView) popupRootView
				.findViewById(R.id.phonetic_text_view);
		wordTextView = (TextView) popupRootView.findViewById(R.id.word);
		speakerImageView = (ImageView) popupRootView
				.findViewById(R.id.speaker_image_view);
		speakerGifView = (GifMovieView) popupRootView
				.findViewById(R.id.speaker_gif);
		dictTextView = popupRootView.findViewById(R.id.dict_text_view);

		viewPager = (WrapContentHeightViewPager) popupRootView
				.findViewById(R.id.pager);
		switchDotLayout = (LinearLayout) popupRootView
				.findViewById(R.id.switch_dot_view);

		// The animated speaker stays hidden until playback is prepared.
		speakerGifView.setMovieResource(R.drawable.icon_speaker_gif);
		speakerGifView.setVisibility(GONE);

		tipTextView.setText(context
				.getString(R.string.dict_loading_trans_detail));
	}

	/**
	 * 新建PopupWindow
	 * 
	 * @param contentView
	 * @return
	 */
	private PopupWindow createPopupWindow(View contentView) {
		PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, here fully transparent, lets the outside-touch and back-key
		// dismissal set below work on platform versions that ignore them without one.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置触摸可以收到
		popupWindow.setFocusable(true);
		// 设置外面可以触摸
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	private void requestWordDetail(final String url) {

		// The client is created on first use and then shared, carrying a device-id header and the
		// app's user agent on every request.
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			// 设置请求头
			httpClient.addHeader("pragma-uuid", DeviceUtils
					.getDeviceId(BaseApplication.getInstance()));
			httpClient.setUserAgent(UserAgentProvider.getInstance()
					.getUserAgent());
		}
		// One lookup at a time: starting a new one cancels the previous handle.
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
		requestHandle = httpClient.get(getContext(), url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// Assumes the Context passed to the constructor is an Activity; replies
						// arriving once it is finishing are ignored.
						if (context == null
								|| ((Activity) context).isFinishing()) {
							return;
						}
						// 判断返回的Url是最后请求的Url
						if (!TextUtils.equals(url, lastRequestUrl)) {
							return;
						}

						// The body is decoded with the platform default charset.
						String jsonString = new String(responseBody);

						Logger2.debug("request_word_result: " + jsonString);

						// 封装数据到对象中
						wordCommentResult = JsonParser.fromJson(
								jsonString, WordCommentResult.class);

						// 是否需要处理follow_to跳转
						attachRedirectionExplanation(wordCommentResult);

						// 显示翻译信息
						showResult("");

						try {
							
							if(wordCommentResult != null){
								
								String headWord = wordCommentResult.getWordCommentData().getHeadWord();
								
								if(headWord.equalsIgnoreCase(searchWord)){
									return;
								}
								
								// The current text is read again and cut with the context offsets
								// from the tap; indexOf here is case-sensitive, unlike the
								// equality check above.
								String contextStr = getText().toString().substring(selectionRange[2], selectionRange[3]);
								
								if(contextStr.indexOf(wordCommentResult.getWordCommentData().getHeadWord()) != -1){
									int findIndex = contextStr.indexOf(wordCommentResult.getWordCommentData().getHeadWord());
									int startIndex = selectionRange[2]+findIndex; 
									
									//如果headWord和选中的词一致，就不用进行高亮了
									if(startIndex == selectionRange[0] && startIndex+wordCommentResult.getWordCommentData().getHeadWord().length() == selectionRange[1]){
										return;
									}else{
										highlightText(startIndex, startIndex+wordCommentResult.getWordCommentData().getHeadWord().length());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						if (context == null
								|| ((Activity) context).isFinishing()) {
							return;
						}
						// 没有找到单词 可能网络请求错误
						String errorInfo = context
								.getString(R.string.can_not_find_word);

						// 判断失败状态码
						if (statusCode == 0) {
							// A status of 0 means no HTTP status was received, as when the
							// connection fails, and gets the request-error text; any other status
							// reads as word not found.
							errorInfo = context
									.getString(R.string.tips_request_error);
						}

						// Clearing the result makes showResult take its error path and show
						// errorInfo in the loading popup.
						wordCommentResult = null;
						attachRedirectionExplanation(wordCommentResult);

						// 显示错误
						showResult(errorInfo);
					}
				});
	}

	/** 
	*@param errorInfo
	*@description 显示最终结果
	*/
	public void showResult(String errorInfo) {

		// A null result, or one without top-level explanations, keeps the loading popup on screen
		// with the message instead of the detail popup; an empty errorInfo means the standard
		// not-found text.
		if (wordCommentResult == null
				|| wordCommentResult.getExplanations() == null
				|| wordCommentResult.getExplanations().size() == 0) {
			// 显示错误提示信息
			tipTextView
					.setText(TextUtils.isEmpty(errorInfo) ? context
							.getString(R.string.can_not_find_word) : errorInfo);
			// 显示错误提示
			updatePopupPosition(true);
			return;
		}

		// 设置成显示布局
		contentView.setVisibility(View.VISIBLE);

		// 构建解释内容
		explanations = new ArrayList<SingleExplanation>();
		// Sub-entries drive the pages; at least one is expected whenever explanations are present,
		// since setKeyWordAndPhonetic reads the entry at currentPageIndex.
		explanations = SingleExplanation.getExplanations(wordCommentResult);

		// 设置释义 指示器 以及分页PagerAdapter
		subEntries = wordCommentResult.getWordCommentData().getSubEntries();
		// 设置发音
		setKeyWordAndPhonetic();
		// A fresh adapter per result; this view listens to page changes to keep the dots and
		// header in step.
		final WordCommentFragmentPagerAdapter adapter = new WordCommentFragmentPagerAdapter(
				context, subEntries);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps every page alive: three sub-entries give a limit of 2. ViewPager raises values
		// below 1 to 1.
		viewPager.setOffscreenPageLimit(subEntries.size() - 1);

		// 获得高度后更新
		viewPager.post(new Runnable() {
			@Override
			public void run() {

				// The pager's height is known only after a layout pass, so it reaches the adapter
				// through a posted runnable.
				adapter.setPageHeight(viewPager.getHeight());
			}
		});

		// Dots are shown only when there is more than one page.
		switchDotLayout.setVisibility(subEntries.size() > 1 ? View.VISIBLE
				: View.GONE);
		// 创建指示点
		createPageDots(subEntries.size());

		// 设置点击发音监听
		setPronounceClickListener();
		setGoToDictClickListener();

		// Swaps the loading popup for the detail popup at the tapped position.
		updatePopupPosition(false);
	}

	/** 
	*@description 设置当前页的单词、音标和发音按钮
	*/
	public void setKeyWordAndPhonetic() {
		// Reads the sub-entry at currentPageIndex, so it follows the pager through onPageSelected.
		// Phonetic text and speaker buttons are hidden when the entry has no value for the current
		// language.
		String word = subEntries.get(currentPageIndex).getQueryWord();
		wordTextView.setText(word);

		if (currentPageIndex < subEntries.size()) {
			SubEntry subEntry = wordCommentResult.getWordCommentData()
					.getSubEntries().get(currentPageIndex);
			String pronounceUrl = SubEntry.getPronounceUrl(subEntry,
					currentLang);

			String phonetic = SubEntry.getPhonetic(
					subEntries.get(currentPageIndex), currentLang);
			
			phoneticTextView.setText(TextUtils.isEmpty(phonetic) ? "" : phonetic);
			phoneticTextView.setVisibility(TextUtils.isEmpty(phonetic)? View.GONE : View.VISIBLE);
			
			if (FontUtils.getPhoneticTypeface(context) != null) {
				phoneticTextView.setTypeface(FontUtils.getPhoneticTypeface(context));
			}

			speakerGifView.setVisibility(TextUtils.isEmpty(pronounceUrl) ? GONE
					: View.VISIBLE);
			speakerImageView
					.setVisibility(TextUtils.isEmpty(pronounceUrl) ? GONE
							: View.VISIBLE);
			// The dictionary link opens this page's word, which may differ from the tapped one.
			lastQueryWord = word;
		}
	}

	/**
	 * 
	 * @Title: setGoToDictClickListener
	 * @Description: 设置跳转字典点击事件
	 */
	public void setGoToDictClickListener() {

		// Closes both popups and then opens the dictionary through messageHandler, so the launch
		// runs on a later pass of the message loop.
		dictTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupSafely(loadingPopup);
				dismissPopupSafely(detailPopup);

				Message msg = new Message();
				msg.what = MESSAGE_SEARCH;
				messageHandler.sendMessage(msg);

				EventTracker2.getInstance()
						.event(context, "dict_translate_more").send();
			}
		});
	}

	/** 
	*@param popup
	*@description 在下一次消息循环中取消popup
	*/
	public void dismissPopupSafely(final PopupWindow popup) {

		// Nothing happens for a missing or hidden window, or once the Activity is finishing.
		if (popup == null || !popup.isShowing()) {
			return;
		}

		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}

		// Posted on the calling thread's looper, so the dismissal, and the dismiss listener with
		// it, runs after the current call returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				popup.dismiss();
			}
		});
	}

	public void setWindowDismissListener() {
		// popupWindow消失时的监听
		if(detailPopup != null){
			// Closing the detail popup clears the field, lays the transparent span over the
			// highlight and tells the host.
			detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// 去掉高亮
					detailPopup = null;
					clearHighlight();
					// 取消所有popup
					if (searchCallback != null) {
						searchCallback.onPopupDismissed();
					}
				}
			});
		}

		if(loadingPopup != null){
			loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					loadingPopup = null;
					// Closing the loading popup clears the highlight and notifies the host only
					// when no detail popup was requested or it is already gone; while
					// updatePopupPosition(false) swaps the loading popup out, the highlight stays.
					if((!detailRequested || (detailPopup == null)) && searchCallback != null){
						clearHighlight();
						searchCallback.onPopupDismissed();
					}
				}
			});
		}
	}

	/**
	 * 
	 * @Title: setPronounceClickListener
	 * @Description:点击发音图标 播放声音
	 */
	public void setPronounceClickListener() {

		// 点击发音按钮 播放发音
		speakerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Playback needs a network connection; without one a toast is shown and nothing
				// plays.
				if (!NetworkUtils.isNetworkAvailable()) {
					// 网络不可用
					ToastUtils.show(R.string.no_network);
					return;
				}
				
				String pronounceUrl = SubEntry.getPronounceUrl(
						wordCommentResult.getWordCommentData().getSubEntries()
								.get(currentPageIndex), currentLang);

				Logger2.debug("pronounceUrl-->" + pronounceUrl);

				// The animated speaker replaces the static icon once the player is prepared, and
				// the icon returns on completion or error.
				AudioPlayerManager.getInstance(context).play(pronounceUrl,
						new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								speakerGifView.setVisibility(View.VISIBLE);
								speakerImageView.setVisibility(View.INVISIBLE);
							}
						}, new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								speakerGifView.setVisibility(View.GONE);
								speakerImageView.setVisibility(View.VISIBLE);
							}
						}, new AudioPlayerManager.PlayErrorListener() {

							@Override
							public void onError(int errorType,
									int playerType) {
								ToastUtils.show(R.string.get_pronounce_fail);
								speakerGifView.setVisibility(View.GONE);
								speakerImageView.setVisibility(View.VISIBLE);
							}
						});

			}
		});
	}

	/**
	 * 
	 * @Title: attachRedirectionExplanation
	 * @Description:主要处理跳转类型的词
	 */
	private WordCommentResult attachRedirectionExplanation(
			WordCommentResult wordCommentResult) {
		// 存在 redirectionType 时，在第一个子词条的释义头部加上一条跳转说明
		List<Definition> definitions = new ArrayList<Definition>();
		// With one or more redirection types, the first sub-entry gets a new explanation list: a
		// header explanation holding one definition per type, each formatted from searchWord, the
		// headword and that type, followed by the result's own explanations. Example: two types
		// give a header with two definitions ahead of the original list. A null result or an empty
		// type list changes nothing.
		if (wordCommentResult != null
				&& wordCommentResult.getWordCommentData().getRedirectionType()
						.size() > 0) {
			// 需要处理跳转类型
			Explanation mExplain = new Explanation();
			mExplain.mTypeOfString = context
					.getString(R.string.comment_for_search);
			for (int i = 0; i < wordCommentResult.getWordCommentData()
					.getRedirectionType().size(); i++) {
				Definition definition = new Definition();
				definition.mValue = context.getString(
						R.string.comment_redirection_type, searchWord,
						wordCommentResult.getWordCommentData().getHeadWord(),
						wordCommentResult.getWordCommentData()
								.getRedirectionType().get(i));
				definitions.add(definition);
			}
			mExplain.mDefinitions = definitions;
			List<Explanation> defs = new ArrayList<Explanation>();
			defs.add(mExplain);
			for (int i = 0; i < wordCommentResult.getExplanations().size(); i++) {
				defs.add(wordCommentResult.getExplanations().get(i));
			}
			List<SubEntry> entries = wordCommentResult.getWordCommentData()
					.getSubEntries();
			// The first sub-entry receives the list, replacing what it held; with no sub-entries
			// the header is dropped.
			if (entries.size() > 0) {
				entries.get(0).setExplanations(defs);
			}
		}
		return wordCommentResult;
	}

	/** 
	*@param start
	*@param end
	*@description 高亮选中的文字
	*/
	private void highlightText(int start, int end) {
		// Records the range so clearHighlight can cover it later; the text is replaced by a
		// spanned copy carrying the background span.
		highlightRange = new int[] {start, end};
		highlightSpan = new BackgroundColorSpan(context.getResources()
				.getColor(R.color.transparent_news_theme_color));
		SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
		ssb.setSpan(highlightSpan, highlightRange[0], highlightRange[1],
				1);
		setText(ssb);
	}

	/**
	 * 
	 * @Title: clearHighlight
	 * @Description: 去掉高亮
	 */
	private void clearHighlight() {

		// Does nothing before the first highlight. Instead of removing the earlier span, a
		// transparent background span is laid over the last highlighted range.
		if(highlightRange == null) {
			return;
		}
		
		highlightSpan = new BackgroundColorSpan(context.getResources()
				.getColor(R.color.transparent));
		SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
		ssb.setSpan(highlightSpan, highlightRange[0], highlightRange[1],
				1);
		setText(ssb);
	}

	/** 
	*@param use_better_pos 是否显示加载提示框
	*@description 计算并显示popup的位置
	*/
	public synchronized void updatePopupPosition(boolean use_better_pos) {
		// true shows the loading popup, false the detail popup; detailRequested records which, for
		// the loading popup's dismiss listener.
		detailRequested = !use_better_pos;

		// The popups are centred horizontally on the press point and placed against the line under
		// it.
		final int arrowPos = Float.valueOf(downX).intValue();
		int arrowVPos = Float.valueOf(downY).intValue();

		int[] location = new int[2];
		// 获取控件在屏幕中的位置
		getLocationOnScreen(location);
		final int viewLeftOnScreen = location[0];
		final int viewTopOnScreen = location[1];

		// A view whose top is at or above the screen's top edge gets no popup, only the highlight
		// cleared.
		if (viewTopOnScreen <= 0) {
			clearHighlight();
			return;
		}

		// Line top and bottom come from the text layout for the line under downY.
		final int textLineTop = getLineTopAt(this, arrowVPos);
		final int textLineBottom = getLineBottomAt(this, arrowVPos);
		// Any open detail popup is dismissed before the loading popup is measured and shown.
		if (use_better_pos) {
			dismissPopupSafely(detailPopup);

			if (loadingPopup == null) {
				return;
			}

			View rootView = loadingPopup.getContentView();
			Logger2.info(rootView.getLayoutParams().toString());

			ViewUtils.measureView(loadingPopup.getContentView());

			int popup_width = rootView.getMeasuredWidth();
			int popup_height = rootView.getMeasuredHeight();

			// The popup goes above the line when it fits between the screen top and the line,
			// overlapping the line by 5dp, otherwise just below it. Example: view at (0, 300),
			// press x 200, line top 40, popup 300 by 200: 340 > 200, so it shows at x 50, y 140
			// plus 5dp. With the view top at 100 the sum is 140, too small, and it goes at y 100
			// plus the line bottom.
			if (viewTopOnScreen + textLineTop > popup_height) {
				loadingPopup.showAtLocation(this, Gravity.NO_GRAVITY,
						viewLeftOnScreen + arrowPos - popup_width / 2,
						viewTopOnScreen + textLineTop - popup_height
								+ DensityUtil2.dip2px(context, 5));
			} else {
				loadingPopup.showAtLocation(this, Gravity.NO_GRAVITY,
						viewLeftOnScreen + arrowPos - popup_width / 2,
						viewTopOnScreen + textLineBottom);
			}
		} else {
			
			if(detailPopup == null || detailPopup.getContentView() == null){
				return;
			}
			
			final View detailContent = detailPopup.getContentView();

			ViewUtils.measureView(detailPopup.getContentView());

			int popup_width = detailContent.getMeasuredWidth();
			int popup_height = detailContent.getMeasuredHeight();
			
			Logger2.debug("======" + popup_width + ", " + popup_height+", "+detailPopup.getHeight());
			
			// The detail content stays invisible at first and is revealed when the delayed
			// runnable runs.
			detailContent.setVisibility(INVISIBLE);
			if (viewTopOnScreen + textLineTop > popup_height) {
				detailPopup.showAtLocation(this, Gravity.NO_GRAVITY,
						viewLeftOnScreen + arrowPos - popup_width / 2,
						viewTopOnScreen + textLineTop - popup_height
								+ DensityUtil2.dip2px(context, 5));
			} else {
				detailPopup.showAtLocation(this, Gravity.NO_GRAVITY,
						viewLeftOnScreen + arrowPos - popup_width / 2,
						viewTopOnScreen + textLineBottom);
			}

			// 延迟到布局完成后再更新位置和大小，并播放打开动画
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					// 300ms after showing, the loading popup fades out, and the detail popup is
					// moved and resized to its measured size and scaled in.
					hidePopupAnimated(loadingPopup);
					
					// If the loading popup was closed during the delay, or the detail popup is
					// gone, the lookup is treated as dismissed and the detail popup is closed too.
					if (loadingPopup == null || !loadingPopup.isShowing()
							|| detailPopup == null) {
						// 已经被关闭了，需要隐藏
						dismissPopupSafely(detailPopup);
						return;
					}
					int popup_width = detailContent.getMeasuredWidth();
					int popup_height = detailContent.getMeasuredHeight();

					Logger2.debug("======"
							+ popup_width
							+ ", "
							+ popup_height
							+ ", "
							+ detailPopup.getHeight());
					
					detailContent.setVisibility(VISIBLE);
					// The same above-or-below rule as before picks the place, and the flag passed
					// to playScaleAnimation says which side the popup sits on.
					if (viewTopOnScreen + textLineTop > popup_height) {
						detailPopup.update(viewLeftOnScreen + arrowPos
								- popup_width / 2, viewTopOnScreen
								+ textLineTop - popup_height
								+ DensityUtil2.dip2px(context, 5),
								popup_width, popup_height, true);

						playScaleAnimation(detailContent,
								ViewUtils.getViewRect(loadingPopup
										.getContentView()),
								ViewUtils.getViewRect(detailContent), 150,
								true);
					} else {
						detailPopup.update(viewLeftOnScreen + arrowPos
								- popup_width / 2, viewTopOnScreen
								+ textLineBottom, popup_width, popup_height,
								true);

						// 播放动画，逐渐打开window
						playScaleAnimation(detailContent,
								ViewUtils.getViewRect(loadingPopup
										.getContentView()),
								ViewUtils.getViewRect(detailContent), 150, false);
					}

				}
			}, 300);
		}
	}

	/**
	 * 
	 * @Title: playScaleAnimation
	 * @Description:根据弹出方法播动画
	 */
	private void playScaleAnimation(View contentView, Rect startPos,
			Rect toPos, int duration, boolean isTopToDown) {
		Logger2.debug("=======" + startPos.toShortString() + ", "
				+ toPos.toShortString());
		// Scales from nothing to full size on both axes around a pivot given in pixels within the
		// view, with a decelerating curve.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
				toPos.centerX(), isTopToDown ? toPos.width() / 2 : toPos
						.height() / 2);

		scaleAnimation.setDuration(duration);
		AnimationSet animation = new AnimationSet(true);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);
		animation.addAnimation(scaleAnimation);
		contentView.startAnimation(animation);
	}

	/**
	 * 取消popupWindow时的动画
	 * 
	 * @param popupWindow
	 */
	private void hidePopupAnimated(PopupWindow popupWindow) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			return;
		}
		
		final PopupWindow p = popupWindow;
		View contentView = p.getContentView();
		
		if(contentView == null){
			return;
		}
		
		// Shrinks toward the content's top-left corner while fading out over 100ms, and dismisses
		// the window when the animation ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		AnimationSet animation = new AnimationSet(true);
		animation.setDuration(100);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissPopupSafely(p);
			}
		});
		animation.addAnimation(scaleAnimation);
		animation.addAnimation(alphaAnimation);
		contentView.startAnimation(animation);
	}

	/**
	 * 生成滑动指示
	 * 
	 * @param number
	 */
	private void createPageDots(int number) {

		int size = number;
		switchDotLayout.removeAllViews();
		// One dot per page; the first starts selected to match page 0, and onPageSelected
		// recolours them.
		dotViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, not dp.
			llp.setMargins(9, 0, 9, 0);
			dotView = new ImageView(context);
			dotView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil2.dip2px(context,
					6), DensityUtil2.dip2px(context, 6)));
			dotViews[i] = dotView;

			dotViews[i]
					.setBackgroundResource(i == 0 ? R.drawable.point_green_selected
							: R.drawable.point_gray);

			switchDotLayout.addView(dotViews[i], llp);
		}
	}

	/**
	 * 
	 * @Title: findWordBoundaries
	 * @Description:得到点击处的词，返回[词开始,词结束,上下文开始,上下文结束]
	 */
	public int[] findWordBoundaries(String text, int pos, int WORD_CONTEXT_SIZE) {
		// Scans left from pos for the word start and context start, then right for the word end
		// and context end. Letters, '-' and straight or curly apostrophes count as word
		// characters; anything else is a separator. The first separator on each side fixes the
		// word edge; each further one extends the context by a word, stopping after
		// WORD_CONTEXT_SIZE more. Example, with letters classed as LETTER: "a b c d e", pos 6,
		// size 2 gives [6, 7, 2, 9].
		int[] result = { 0, 0, 0, 0 };

		// An offset outside the text, including -1 from getOffsetAtPoint, gives all zeros.
		if (pos < 0 || pos >= text.length()) {
			return result;
		}

		// Tapping a space or one of these punctuation marks yields the empty word [pos, pos, 0,
		// 0], which onTouchEvent rejects.
		char c = text.charAt(pos);
		if (c == ' ' || c == ',' || c == '.' || c == '!' || c == ';' || c == '。'
				|| c == '，') {
			result[0] = pos;
			result[1] = pos;
			return result;
		}

		int wordContextCount = 0;
		int wordContextCountAfter = 0;

		// 向前查找词的开始位置以及上下文的开始位置
		int i = pos;
		int contextStart;
		while (true) {
			i--;
			// Reaching the start of the text ends the context there; a word starting at offset 0
			// keeps result[0] at 0.
			if (i < 0) {
				contextStart = 0;
				break;
			}
			char ch = text.charAt(i);
			if (WordSearchCharUtils.getCharType(ch) == WordSearchCharUtils.CharType.LETTER
					|| ch == '-' || ch == '\'' || ch == '\u2018') {
				continue;
			}
			contextStart = i + 1;
			// result[0] still 0 means the word start has not been fixed yet.
			if (result[0] == 0) {
				result[0] = contextStart;
			}
			wordContextCount++;
			if (wordContextCount > WORD_CONTEXT_SIZE) {
				break;
			}
		}

		// 向后查找词的结束位置以及上下文的结束位置
		int cursor = pos;
		int contextEnd;
		while (true) {
			cursor++;
			Logger2.debug("cursor-->" + cursor);

			// Reaching the end closes the context, and the word too if no separator followed it.
			if (cursor >= text.length()) {
				contextEnd = text.length();
				if (result[1] == 0) {
					result[1] = text.length();
				}
				Logger2.debug("cursor--end>" + cursor);
				break;
			}

			char ch = text.charAt(cursor);
			if (WordSearchCharUtils.getCharType(ch) == WordSearchCharUtils.CharType.LETTER
					|| ch == '-' || ch == '\'' || ch == '\u2018') {
				continue;
			}
			contextEnd = cursor;
			Logger2.debug("checkType--end>" + cursor);
			if (result[1] == 0) {
				result[1] = cursor;
			}
			wordContextCountAfter++;
			if (wordContextCountAfter > WORD_CONTEXT_SIZE) {
				break;
			}
		}

		// Consecutive separators each count, so two spaces in a row use up one unit of context.
		result[2] = contextStart;
		result[3] = contextEnd;

		return result;
	}

	/**
	 * 根据touch点获取文字的偏移位置
	 * 
	 * @param textView
	 * @param x
	 * @param y
	 * @return
	 */
	public int getOffsetAtPoint(TextView textView, float x, float y) {
		// Maps a view-relative point to a character offset: the line comes from y, then the offset
		// within that line from x.
		if (textView.getLayout() == null) {
			return -1;
		}
		final int line = getLineAtY(textView, y);
		final int offset = getOffsetForLine(textView, line, x);
		return offset;
	}

	/**
	 * 得到某一行中坐标x处的position
	 * 
	 * @param textView
	 * @param line
	 * @param x
	 * @return
	 */
	private int getOffsetForLine(TextView textView, int line, float x) {
		final float localX = clampHorizontal(textView, x);
		return textView.getLayout().getOffsetForHorizontal(line, localX);
	}

	/**
	 * 
	 * @param textView
	 * @param x
	 * @return
	 */
	private float clampHorizontal(TextView textView, float x) {
		// x is shifted by the left padding into layout space, floored at 0, capped at the last
		// pixel before the right padding, then offset by the horizontal scroll. Example: with left
		// padding 10 a touch at x 5 maps to 0.
		final float min = Math.max(0.0f, x - textView.getTotalPaddingLeft());
		final float max = Math.min(textView.getWidth()
				- textView.getTotalPaddingRight() - 1, min);
		return max + textView.getScrollX();
	}

	/**
	 * 得到某点在view的第几行
	 * 
	 * @param textView
	 * @param y
	 * @return
	 */
	private int getLineAtY(TextView textView, float y) {
		try {
			if (textView == null) {
				return 0;
			}
			final float localY = Math.max(0.0f,
					y - textView.getTotalPaddingTop());
			final float max = Math.min(textView.getHeight()
					- textView.getTotalPaddingBottom() - 1, localY);
			final float finalY = max + textView.getScrollY();
			return textView.getLayout().getLineForVertical((int) finalY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 得到当前行的底部坐标
	 * 
	 * @param textView
	 * @param y
	 * @return
	 */
	public int getLineBottomAt(TextView textView, float y) {
		try {
			int line = getLineAtY(textView, y);
			// Line bottom in layout coordinates; 0 if the lookup throws.
			return textView.getLayout().getLineBottom(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 得到当前行的顶部坐标
	 * 
	 * @param textView
	 * @param y
	 * @return
	 */
	public int getLineTopAt(TextView textView, float y) {
		try {
			int line = getLineAtY(textView, y);
			// Line top in layout coordinates; 0 if the lookup throws.
			return textView.getLayout().getLineTop(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 
	 * @Title: openWordInDict
	 * @Description: 打开词典
	 * @param context
	 * @param word
	 * @param type
	 *            void
	 */
	public void openWordInDict(Context context, String word, String type) {

		// The language code is mapped to an integer type for the explicit launch below.
		int iType = WordSearchCharUtils.getDictType(type);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// If no app handles this URI, the exception leads to the explicit launch of the
		// dictionary's activity.
		intent.setData(Uri.parse(String.format(DICT_URL_FORMAT, word, type)));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.w("WordSearch Scheme", e.getMessage());
			launchDictActivity(context, dictPackageName, dictActivityName,
					word, iType);
		}
	}

	/**
	 * 
	 * @Title: launchDictActivity
	 * @Description: 启动词典
	 * @param context
	 *            上下文数据
	 * @param packageName
	 *            字典程序的包名
	 * @param activityName
	 *            字典程序的类
	 * @param word
	 *            搜索的单词
	 * @param type
	 *            搜索类别
	 */

	public boolean launchDictActivity(Context context, String packageName,
			String activityName, String word, int type) {
		// A missing app or a version code below 17 shows the install or upgrade dialog instead and
		// still returns true; false comes back only when starting the activity throws.
		boolean isInstalled = isPackageInstalled(context, packageName);
		if (!isInstalled
				|| getPackageVersionCode(context, packageName) < 17) {

			showDictInstallDialog(context, isInstalled);

			return true;

		}
		String callFrom = DeviceUtils.getCallerName(context);
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK lets the launch work from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, activityName));
		intent.putExtra("whichActivity", 0);
		intent.putExtra("word", word);
		intent.putExtra("type", type);
		intent.putExtra("callFrom", callFrom);

		try {
			context.startActivity(intent);

		} catch (Exception e) {
			Log.w("WordSearch", e.getMessage());

			return false;
		}
		return true;
	}

	/**
	 * 
	 * @Title: openUrlInBrowser
	 * @Description: 打开网页
	 * @param context
	 * @param url
	 *            url void
	 */
	private void openUrlInBrowser(Context context, String url) {
		Uri uri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);

		} catch (Exception e) {

			ToastUtils.show(R.string.system_error_no_browser);
		}
	}

	/**
	 * @Title: showDictInstallDialog
	 * @Description: 弹出安装词典apk窗口
	 * @param context
	 * @param isInstalled
	 *            void
	 */
	public void showDictInstallDialog(Context context, boolean isInstalled) {

		// The message asks for an upgrade when the app is installed and for an install otherwise;
		// OK opens the download address from resources in a browser, Cancel only closes.
		String tip = isInstalled ? context
				.getString(R.string.low_version_to_download) : context
				.getString(R.string.is_sure_install_dict_apk);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		builder.setMessage(tip)
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// 前往下载
								openUrlInBrowser(WordSearchTextView.this.context,
										WordSearchTextView.this.context.getString(R.string.dict_apk_url));
							}
						})
				.setNegativeButton(context.getString(R.string.cancel), null)
				.create();
		builder.show();
	}

	/**
	 * 
	 * @Title: isPackageInstalled
	 * @Description: 判断是否安装apk
	 * @param context
	 * @param packageName
	 * @return boolean
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		// Linear scan over all installed packages, the same search getPackageVersionCode repeats.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pakageInfoList = packageManager
				.getInstalledPackages(0);
		if (pakageInfoList != null) {
			for (int i = 0; i < pakageInfoList.size(); i++) {
				if (pakageInfoList.get(i).packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @Title: getPackageVersionCode
	 * @Description: 返回安装apk的版本号
	 * @param context
	 * @param packageName
	 * @return int
	 */
	private int getPackageVersionCode(Context context, String packageName) {

		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pakageInfoList = packageManager
				.getInstalledPackages(0);
		if (pakageInfoList != null) {
			for (int i = 0; i < pakageInfoList.size(); i++) {
				if (pakageInfoList.get(i).packageName.equals(packageName)) {
					return pakageInfoList.get(i).versionCode;
				}
			}
		}
		// -1 when the package is not installed.
		return -1;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPageIndex in step with the pager; the header, pronunciation and dictionary
		// link all read it. Every dot is first set green and all but the selected one turned gray
		// again. Needs dotViews from createPageDots.
		currentPageIndex = position;

		int size = dotViews.length;
		for (int i = 0; i < size; i++) {

			dotViews[i].setBackgroundResource(R.drawable.point_green_selected);
			if (position != i) {
				dotViews[i].setBackgroundResource(R.drawable.point_gray);
			}
		}

		setKeyWordAndPhonetic();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 空白样式
	private Drawable createCircleDrawable() {

		// A transparent oval.
		ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
		mDrawable.getPaint()
				.setColor(
						getResources().getColor(android.R.color.transparent));

		return mDrawable;
	}

	/**
	 * Height the content would need at the given pixel text size within at most width pixels, with
	 * unlimited height.
	 */
	private int measureTextHeight(String content, int textSize, int width) {
		TextView textView = new TextView(getContext());
		textView.setText(content);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.measure(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	/**
	 * Source language for the lookup URL, context size, pronunciation and dictionary launch; empty
	 * at search time means en.
	 */
	public void setCurrentLang(String lang) {
		currentLang = lang;
	}

	/**
	 * Searching stays off until this is called with true.
	 */
	public void setSearchEnabled(boolean enabled) {
		this.searchEnabled = enabled;
	}

	/**
	 * Target language of the lookup; empty at search time means cn.
	 */
	public void setToLang(String lang) {
		this.toLang = lang;
	}

	/**
	 * One callback is held; a later call replaces it.
	 */
	public void setCallback(SearchCallback callback) {
		searchCallback = callback;
	}

	/************************ 内部业务区 *****************************/
	private Context context ;
	// 选中的区域positions[start,end,contextStart,contextEnd]
	private int[] selectionRange;

	// 最上层的布局
	private View popupRootView;

	// 字典内容布局
	private View contentView;

	// 大ViewPager
	private WrapContentHeightViewPager viewPager;

	// 指示ImageView数组
	private ImageView[] dotViews;
	/**
	 * The last dot created.
	 */
	private ImageView dotView;

	private LinearLayout switchDotLayout;

	// 发音ImageView
	private ImageView speakerImageView;
	private GifMovieView speakerGifView;

	// 去字典翻译
	private View dictTextView;

	// 控件文本
	private String fullText;

	// 选中的搜索词
	private String searchWord;

	// 最后一次查询或显示的词
	private String lastQueryWord;

	// loading提示框
	private TextView tipTextView;

	// 音标
	private TextView phoneticTextView;

	// 单词
	private TextView wordTextView;

	// loadingPopupWindow
	private PopupWindow loadingPopup;

	// 详细内容PopupWindow
	private PopupWindow detailPopup;

	// PopupWindow的布局
	private View popupContentView;

	// 请求对象
	private AsyncHttpClient httpClient;
	/**
	 * Handle of the lookup in flight, cancelled when a new one starts.
	 */
	private RequestHandle requestHandle;

	// 网络请求最后请求的url
	private String lastRequestUrl;

	// 当前词的内容
	private List<SingleExplanation> explanations = new ArrayList<SingleExplanation>();
	/**
	 * Sub-entries of the current result, one ViewPager page each.
	 */
	private List<SubEntry> subEntries = new ArrayList<SubEntry>();

	// 高亮用的Span
	public Object highlightSpan;

	// 当前词对象
	private WordCommentResult wordCommentResult = new WordCommentResult();

	// 区分上一次查询的当前语言
	private String currentLang;

	// 目标语言
	private String toLang;

	// 当前Pager页位置
	private int currentPageIndex;

	// textView高亮范围
	private int[] highlightRange;

	/**
	 * 按下和抬起的时间
	 */
	private long pressStartTime;
	/**
	 * Time of the last release, in wall-clock milliseconds like pressStartTime.
	 */
	private long releaseTime;
	/**
	 * Created with the view, so it posts to the thread that constructed it.
	 */
	private Handler delayHandler = new Handler();

	// 是否开启查询
	private boolean searchEnabled = false;

	/**
	 * onWordSelected gets the highlighted range, onPopupShown the detail popup built anew for each
	 * search, and onPopupDismissed fires when the lookup's popups close.
	 */
	public interface SearchCallback {

		void onWordSelected(int start, int end);

		void onPopupDismissed();

		void onPopupShown(PopupWindow detailPopup);

	}

	public interface ActionModeCancelListener {
		void onCancelActionMode();
	}
	
	/**
	 * Whether the selection action mode was showing at the last press.
	 */
	private boolean selectionActive;
    
	private SearchCallback searchCallback;
	
	/**
	 * MESSAGE_SEARCH opens the dictionary for lastQueryWord in currentLang, and does nothing while
	 * no word has been searched.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case MESSAGE_SEARCH:

				if (TextUtils.isEmpty(searchWord)) {
					return;
				}
				openWordInDict(context, lastQueryWord,
						currentLang);
				break;

			}
		}
	};
	
	/**
	 * true while the detail popup is being shown in place of the loading popup.
	 */
	private boolean detailRequested;
	/**
	 * The context must be an Activity: popup dismissal and response handling cast it.
	 */
	public WordSearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WordSearchTextView(Context context) {
		super(context);
		this.context = context;
	}

}
