/*
 * Turns a TextView into a tap-to-look-up reader: a short tap finds the word under the finger plus
 * a few neighbouring words, highlights it and queries a dictionary web API with the word and its
 * context. While the request runs, a small loading popup sits beside the tapped line. On success
 * the JSON becomes a SearchResult, and a paged result popup (a pager fed by the sub-entries, page
 * dots, phonetic and speaker) takes over from it with a zoom animation. Both popups and the last
 * request URL are static, so they are shared by every instance, and each new search closes the
 * previous popups and makes older responses stale. A link in the result popup opens the word in a
 * separate dictionary app, by URI scheme first, then by explicit activity launch or an install
 * prompt.
 */
package com.quavivik.hsview.textview.wordselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.hsview.GifMovieView;
import com.quavivik.hsview.WrapContentHeightViewPager;
import com.quavivik.hsview.textview.wordselect.model.Definition;
import com.quavivik.hsview.textview.wordselect.model.Explanation;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;
import com.quavivik.hsview.util.WordSearchCharUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.DensityUtils;
import core.FontUtils;
import app.core.JsonUtils;
import app.core.LeagueBiUtils;
import app.core.Logger5;
import core.MeasureUtils;
import app.core.NetworkUtils3;
import core.RequestUtils;
import core.SearchResult;
import app.core.ToastUtils2;
import core.WordEntry;
import app.core.WordSearchActionCallback;
import core.AudioPlayerHelper;

import org.apache.http.Header;

/**
 * Implements OnPageChangeListener so the result pager reports page changes back here, which keeps
 * the header word, phonetic, speaker and page dots in step with the visible page.
 */
public class WordSearchTextView extends TextView implements ViewPager.OnPageChangeListener {

    /**
     * Filled by openWordInDict with the word and then the language string; the word is inserted as
     * given, without URL encoding.
     */
    private static final String WORD_DETAIL_URL_FORMAT = "wsdict://dict.wordsearch.example/word_detail?word=%s&type=%s";
    
    /**
     * Message code sent by the dictionary link's click listener and acted on by messageHandler;
     * any other code is ignored.
     */
    public static final int SEARCH_MESSAGE_WHAT = 100001;

    public static final String LANG_CN = "cn";
    public static final String LANG_KR = "kr";
    public static final String LANG_EN = "en";
    public static final String LANG_JP = "jp";
    
    
	/**
	 * Holds the background span from the latest highlightWord call; a new span object is made for
	 * every tap.
	 */
	public Object BlackSpan;
    
    /**
     * Created on the first request and kept for the life of this view, with the uuid header and
     * user agent applied once.
     */
    private AsyncHttpClient client;

    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the view. It opens currentQueryWord, which follows the page shown in the
     * result popup, but only while keyName is non-empty.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_MESSAGE_WHAT && !TextUtils.isEmpty(keyName)) {
            	openWordInDict(context, currentQueryWord, currentLang);
            }
        }
    };

    
    /**
     * Static, so a newer search from any instance of this view makes older responses stale; the
     * success handler in fetchWordResult compares its own URL against it.
     */
    private static String lastSearchUrl;
    
    //搜词主接口
    private String apiBaseUrl = dictApiBaseUrl();

    /** The quick dictionary's address: the "dict_url" setting of the environment, else the fixed one. */
    private static String dictApiBaseUrl() {
        // A null from the environment selects the fixed fallback; this runs once per instance,
        // when the apiBaseUrl field initializer runs.
        String url = app.core.RequestExecutor2.INSTANCE.getUrl("dict");
        return url != null ? url : "http://dict.api.example/v3/quick/";
    }
    /**
     * Package and activity names used by launchDictActivity when the URI scheme cannot be opened;
     * public, so callers may point them elsewhere.
     */
    public String dictPackage = "com.quavivik.dict";
    public String dictActivity = "com.quavivik.dict.MainTabActivity";
    private String currentLang;// 当前语言
    private String toLang;// 翻译目标语言
    private String wholeText;
    
    private Context context;

    private TextView phoneticTextView;// 音标
    private TextView wordTextView;// 单词

    private ImageView speakerImageView;//播放
  
    private SearchCallback callback;
    
    private View dictTextView;
    
    private View contentView;
    
    private GifMovieView speakerGifView;
    
    private String keyName;// 所查的关键词
    private String currentQueryWord;// 当前查词界面使用的word
    
    /**
     * Shared by all instances; each is set back to null by its own dismiss listener, and
     * initPopupWindows recreates the loading popup only when its field is null.
     */
    private static PopupWindow dictPopupWindow;
    private static PopupWindow loadingPopupWindow;

    /**
     * {start, end} of the highlighted word; once it has been set, clearHighlight rewrites the text
     * on every popup dismissal.
     */
    private int[] pickRange;
    

    /**
     * Runs the 300 ms delayed switch from the loading popup to the result popup.
     */
    private Handler handler = new Handler();
    /**
     * Down and up times of the last touch; their difference decides whether the touch counts as a
     * tap.
     */
    private long touchDownTime;
    private long touchUpTime;
    
	
    /**
     * Index of the page shown in the result pager; reset to 0 for each lookup and updated by
     * onPageSelected.
     */
    private int currentPage;
    private ImageView[] dotViews;// 分页小点
    private ImageView dotImageView;// 分页小点

	private WrapContentHeightViewPager pager;//viewpager
	private LinearLayout dotContainer;
    
    private boolean actionModeActive;
    /**
     * True once the result popup has been asked for through showOrHidePopup(false); the loading
     * popup's dismiss listener uses it to tell a hand-off to the result popup from the end of a
     * search.
     */
    private boolean popupHidden;
	

    /**
     * 用户手指按下时在view中的位置
     * down-->up
     */
    private float downX = 0;
    /**
     * Both coordinates are view-relative and serve twice: to find the tapped character, and to
     * anchor the popups horizontally and to the tapped line.
     */
    private float downY = 0;
    /**
     * {word start, word end, context start, context end} from findWordBounds for the last tap.
     */
    private int[] wordRange;
    private View dictPopView;
    private TextView tipTextView;
    /**
     * False by default, which makes onTouchEvent swallow every touch until setSearchEnabled(true)
     * is called.
     */
    private boolean searchEnabled = false;

    private List<WordEntry> resultDefinitions = new ArrayList<WordEntry>();// 搜词结果
    private SearchResult searchResult = new SearchResult();// 搜词结果
    private List<SubEntry> subEntries = new ArrayList<SubEntry>();

    /**
     * Keeps the context for popups, strings and dialogs; it is cast to Activity when checking
     * isFinishing, so the view must live in an Activity.
     */
    public WordSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public WordSearchTextView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * A touch counts as a tap when the time from down to up is below the long-press timeout; a
     * negative interval, from a wall clock moved back, is excluded. The tap locates the character
     * under the down point, widens it to a word with context, highlights it, tells the callback
     * and starts the lookup. Returning false for a rejected tap skips super.onTouchEvent for that
     * up event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// With search disabled, every event is consumed here and never reaches TextView.
    	if (!searchEnabled)
            return true;
    	
    	// A WordSearchActionCallback must already be installed as the custom selection callback,
    	// since ACTION_DOWN calls isActive on it.
    	WordSearchActionCallback actionCallback = (WordSearchActionCallback) getCustomSelectionActionModeCallback();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();
                touchDownTime = System.currentTimeMillis();
                actionModeActive = actionCallback.isActive();// 点击的时候，右键菜单是否显示
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                if (touchUpTime - touchDownTime < ViewConfiguration.getLongPressTimeout()
                        && touchUpTime - touchDownTime >= 0) {

                    wholeText = this.getText().toString();
                    // Uses downX/downY rather than the up position, so the word is the one touched
                    // first. getCharOffsetAt gives -1 when there is no layout, and findWordBounds
                    // turns that into an empty range.
                    wordRange = findWordBounds(wholeText, this.getCharOffsetAt(this, downX, downY),getWordContextLength(currentLang));
                    
                    Logger5.log(wordRange[2]+","+wordRange[0]+","+wordRange[1]+","+wordRange[3]);
                    
                    // Rejects empty and out-of-text ranges, including the {offset, offset, 0, 0}
                    // that findWordBounds returns for a tapped space or listed punctuation mark.
                    if(wordRange[0]>=0&&wordRange[0]<wordRange[1]&&wordRange[1]<=wholeText.length()){
                    	keyName = wholeText.substring(wordRange[0], wordRange[1]).trim();

                    	// A blank or multi-line pick ends the tap here, before any highlight or
                    	// request.
                    	if(keyName.contains("\n")||TextUtils.isEmpty(keyName)){
                    		return false;
                    	}

                        highlightWord(wordRange[0], wordRange[1]);
                        if(callback!=null){
                        	callback.onWordSelected(wordRange[0], wordRange[1]);
                        }

                        lookupWord(keyName.trim(),buildQueryText(wordRange));

                    }else{
                    	return false;
                    }

                } else if (System.currentTimeMillis() - touchUpTime <= ViewConfiguration.getDoubleTapTimeout()) {

                }
                break;

            default:
                break;
        }

        super.onTouchEvent(event);
        return true;
    }


	private String buildQueryText(int[] range) {
		int[] changedRange = range;
		String contextWord = wholeText.substring(changedRange[2], changedRange[3]);
        if(TextUtils.equals(currentLang, LANG_EN)){
        	String leftWord="";
        	String rightWord="";
            // When the word starts the text there is no left part, and the '+' before the word is
            // dropped with it.
            if(changedRange[0]>0){
            	leftWord = joinWordsWithPlus(wholeText.substring(changedRange[2], changedRange[0] - 1));
            }
            if(changedRange[1]<wholeText.length()){
            	rightWord = joinWordsWithPlus(wholeText.substring(changedRange[1]+1,changedRange[3]));
            }

            String queryWord = wholeText.substring(changedRange[0],changedRange[1]);
            
            contextWord = leftWord+(TextUtils.isEmpty(leftWord)?"":"+")+queryWord+(TextUtils.isEmpty(rightWord)?"":"+")+rightWord;

        }else if(TextUtils.equals(currentLang, LANG_JP)){
			contextWord = wholeText.substring(changedRange[2],changedRange[3]);
		}
		return contextWord;
	}


	/**
	 * Trims, splits on runs of whitespace and joins the pieces with '+'. An all-blank input splits
	 * into one empty piece, so the result is empty and buildQueryText adds no separator.
	 */
	private String joinWordsWithPlus(String string) {
		String result = "";
		String[] words = string.trim().split("\\s+");

		
		for(int i=0;i<words.length;i++){
			result+=words[i];
			if(i<(words.length-1)){
				result+="+";
			}
		}
		return result;
	}


	/**
	 * Number of neighbouring words findWordBounds keeps as context on each side: 5 for Japanese, 2
	 * for English and every other language.
	 */
	private int getWordContextLength(String lang) {
		int length = 2;
		
		if(TextUtils.equals(lang, LANG_EN)){
			length = 2;
		}else if(TextUtils.equals(lang, LANG_JP)){
			length = 5;
		}
		
		return length;
		
	}


	/**
     * @param keyword 所查的关键词
     * @param contextWord 关键词的上下文
     */
    public void lookupWord(String keyword,String contextWord) {

        // Public entry point as well as the end of the tap path. It records the word for the dict
        // link and fills in en→cn when no languages were set. The URL path is base/from/to/word,
        // with the keyword encoded as UTF-8. The context uses the one-argument URLEncoder.encode,
        // so its '+' separators go out as %2B. An exception while building the URL or starting the
        // search passes the not-found text to showResult.
        try {
        	
        	keyName = keyword;
        	currentQueryWord = keyword;
        	
            currentLang = TextUtils.isEmpty(currentLang)?LANG_EN:currentLang;
            toLang = TextUtils.isEmpty(toLang)?LANG_CN:toLang;

            // The timestamp makes every request URL unique, and that uniqueness is what the
            // stale-response check against lastSearchUrl relies on. Example:
            // ".../quick/en/cn/good?format=json&context=am%2Ba%2Bgood%2Bboy&timestamp=...".
            String url = apiBaseUrl + currentLang + "/" + toLang + "/" + URLEncoder.encode(keyword, "UTF-8")+
            		"?format=json"+(TextUtils.isEmpty(contextWord)?"":"&context="+URLEncoder.encode(contextWord))+"&timestamp="+System.currentTimeMillis();
            		
            Logger5.log("keyword-->"+keyword+",contextWord-->"+contextWord+",search_word_url-->"+url);
            
            // Must be recorded before the request starts, because the success handler drops any
            // response whose URL no longer matches.
            lastSearchUrl = url;
            
            startSearch(url);
            
            // The response is delivered asynchronously, after this method returns, so the result
            // popup starts on the first page.
            currentPage = 0;
        } catch (Exception e) {
        	this.showResult(context.getString(R.string.can_not_find_word));
        	e.printStackTrace();
        }

    }

    
    /**
     * Recreates the popups and shows the loading popup at the tapped line before anything else, so
     * feedback appears even offline. Without a network, the loading popup shows the no-network
     * text and no request is made.
     */
    public void startSearch(final String url) {
        
    	initPopupWindows();
        showOrHidePopup(true);

        if (NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext())) { 
            fetchWordResult(url);
        } else {
            tipTextView.setText(R.string.no_network);
        }
    }


    /**
     * Both old popups are dismissed first, but dismissPopup posts the dismissal, so they close
     * after this method returns. The loading popup is built only when its static field is null.
     * The result popup and every child view reference are rebuilt on each call, and the callback
     * is handed the new result popup. The loading tip is reset to the loading text each time.
     */
    public void initPopupWindows() {
        dismissPopup(loadingPopupWindow);
        dismissPopup(dictPopupWindow);
        
        if (loadingPopupWindow == null) {
            View loadingView = LayoutInflater.from(this.getContext()).inflate(R.layout.popup_word_search_loading_window, null);
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tipTextView = (TextView) loadingView.findViewById(R.id.tip_text_view);
            loadingPopupWindow = createPopupWindow(loadingView);
        }
        dictPopView = LayoutInflater.from(context).inflate(R.layout.popup_word_search_window, null);
        dictPopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dictPopupWindow = createPopupWindow(dictPopView);
        // Must follow createPopupWindow: these listeners clear the static fields and the highlight
        // when a popup closes.
        setWindowDismissListener();        
        
        if (callback != null) {
            callback.onPopupCreated(dictPopupWindow);
        }

        //content pop
        popupContentView = dictPopupWindow.getContentView();
        contentView = popupContentView.findViewById(R.id.content_view);
        phoneticTextView = (TextView) popupContentView.findViewById(R.id.phonetic_text_view);
        wordTextView = (TextView) popupContentView.findViewById(R.id.word);
        speakerImageView = (ImageView) popupContentView.findViewById(R.id.speaker_image_view);
        speakerGifView = (GifMovieView)popupContentView.findViewById(R.id.speaker_gif);
        dictTextView = popupContentView.findViewById(R.id.dict_text_view);
        
        pager = (WrapContentHeightViewPager)popupContentView.findViewById(R.id.pager);
        dotContainer = (LinearLayout)popupContentView.findViewById(R.id.switch_dot_view);
        
        // The animated speaker stays hidden until setKeyWordAndPhonetic or playback shows it.
        speakerGifView.setMovieResource(R.drawable.icon_speaker_gif);
        speakerGifView.setVisibility(View.GONE);
        
        //loading pop
        tipTextView.setText(context.getString(R.string.dict_loading_trans_detail));

    }

    /**
     * Root of the current result popup's content, replaced on every initPopupWindows call.
     */
    private View popupContentView;

    /**
     * Wraps a view in a focusable, outside-touchable popup sized to its content. The transparent
     * background drawable lets outside touches and the back key dismiss the popup on older
     * platform versions, which in turn fires the dismiss listeners.
     */
    private PopupWindow createPopupWindow(View popupView) {
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        return popupWindow;

    }
    
    /**
     * fetch word result
     */
    private void fetchWordResult(final String url) {

        // Built once per view; the uuid header and user agent then go with every later request
        // from this view.
        if (client == null) {
        	client = new AsyncHttpClient();
        	client.addHeader("pragma-uuid",RequestUtils.getUuid(AppContext.getInstance().getApplication()));
        	client.setUserAgent(AppContext.getInstance().getUserAgent());
        }
        
        // Keeps one request in flight per view: a new lookup cancels the previous one, with
        // interruption allowed.
        if(requestHandle!=null){
        	requestHandle.cancel(true);
        }
        
        requestHandle = client.get(getContext(),url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                    	if (context == null || ((Activity)context).isFinishing() || !TextUtils.equals(url, lastSearchUrl)) {// 对于请求返回过时，如果这时用户选择新的搜索，则旧请求的数据会显示出来
                            return;
                        }

                    	String result = new String(responseBody);
                    	
                    	Logger5.log("request_word_result: "+result);
                    	
                        // The raw bytes are decoded with the platform default charset. The parsed
                        // result replaces searchResult for the whole view and gets the redirect
                        // header inserted before it is shown.
                        searchResult = JsonUtils.fromJson(result, SearchResult.class);

                        addRedirectExplanation(searchResult);
                        
                        showResult("");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                    	if (context == null || ((Activity)context).isFinishing()) {
                            return;
                        }
                    	
                    	searchResult = null;
                    	addRedirectExplanation(searchResult);
                    	
                    	// A status code of 0 means no HTTP response arrived at all, so it gets the
                    	// request-error text; any HTTP error status reads as word not found.
                    	// Clearing searchResult sends showResult down its empty branch.
                    	showResult(statusCode==0?context.getString(R.string.tips_request_error):context.getString(R.string.can_not_find_word));
                    }

                });
    }

	/**
	 * Handle of the request in flight, kept so the next fetch can cancel it.
	 */
	private RequestHandle requestHandle;
    
    /**
     * show word result into popup windows
     * @param failedReason 
     */
    
    public void showResult(String failedReason) {
    	
    	// Takes one of two paths. With no explanations, the loading popup is shown again with
    	// failedReason, or with the not-found text when that is empty. Otherwise the result popup
    	// is filled: the header for the current page, a pager over the sub-entries, page dots, and
    	// the speaker and dict listeners. Then showOrHidePopup(false) performs the animated
    	// hand-off from the loading popup.
    	try{
	    	if(searchResult==null || searchResult.getExplanations()==null||searchResult.getExplanations().size() == 0){
	    		tipTextView.setText(TextUtils.isEmpty(failedReason)?context.getString(R.string.can_not_find_word):failedReason);
	    		showOrHidePopup(true);
	        }else{
	        	
	        	contentView.setVisibility(View.VISIBLE);
	        	
	        	resultDefinitions = new ArrayList<WordEntry>();
	            resultDefinitions = WordEntry.fromResult(searchResult);// 搜词接口返回结果合并
	            subEntries = searchResult.getEntry().getSubEntries();
	            
	            setKeyWordAndPhonetic();
	            
	            final WordCommentFragmentPagerAdapter adapter = new WordCommentFragmentPagerAdapter(context, subEntries);
	            pager.setAdapter(adapter);
	            pager.setOnPageChangeListener(WordSearchTextView.this);
	            
	            // Keeps every page alive so swiping never rebuilds one; with a single sub-entry
	            // this asks for 0, which ViewPager raises to its minimum of 1.
	            pager.setOffscreenPageLimit(subEntries.size() - 1);
	            
	            // The pager has no height until the popup lays it out, so the height is read in a
	            // posted runnable and handed to the adapter afterwards.
	            pager.post(new Runnable() {

	    			@Override
	    			public void run() {
	    				adapter.setPageHeight(pager.getHeight());
	    			}
	    		});

	            // Dots appear only when there is more than one page to switch between.
	            dotContainer.setVisibility(subEntries.size()>1?View.VISIBLE:View.GONE);
	            
	            createPageDots(subEntries.size());
	            
	            setPronounceClickListener();
	            setGoToDictClickListener();
	            showOrHidePopup(false);
	        	
	        }
    	}catch(Exception e){
    		
    	}
    	
    }


	/**
	 * Fills the header from the sub-entry at currentPage: the word, the phonetic in the custom
	 * typeface when one loads, and the speaker only when that entry has a pronunciation URL. It
	 * also points currentQueryWord at this entry's word, so the dict link opens the page being
	 * viewed, which may differ from the tapped text.
	 */
	public void setKeyWordAndPhonetic() {
		String queryWord = subEntries.get(currentPage).getQueryWord();
		wordTextView.setText(queryWord);
		
        if(currentPage<subEntries.size()){
            String pronounce = SubEntry.getPronounceUrl(searchResult.getEntry().getSubEntries().get(currentPage),currentLang);
            
            String phoneticString = SubEntry.getPhonetic(subEntries.get(currentPage),currentLang);
        	phoneticTextView.setText(TextUtils.isEmpty(phoneticString)?"":phoneticString);
        	phoneticTextView.setVisibility(TextUtils.isEmpty(phoneticString)?View.GONE:View.VISIBLE);
            
        	if(FontUtils.getTypeface(context)!=null){
        		phoneticTextView.setTypeface(FontUtils.getTypeface(context));
        	}
        	
            speakerGifView.setVisibility(TextUtils.isEmpty(pronounce)?View.GONE:View.VISIBLE);
            
            speakerImageView.setVisibility(TextUtils.isEmpty(pronounce)?View.GONE:View.VISIBLE);
            
            currentQueryWord = queryWord;
        }
	}

	
    /**
     * Routes the click through messageHandler instead of opening the dictionary directly; the
     * handler checks keyName and uses the current page's word and language. The event name is then
     * handed to LeagueBiUtils.
     */
    public void setGoToDictClickListener() {
    	dictTextView.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			
    			Message message = new Message();
	            message.what = SEARCH_MESSAGE_WHAT;
	            messageHandler.sendMessage(message);
	            
    			LeagueBiUtils.getInstance().start(context, "dict_translate_more").submit();
    		}
    	});
	}

    /**
     * Does nothing for a null or hidden popup, or when the Activity is finishing. The dismissal
     * runs in a runnable posted to the calling thread's looper, so the popup still shows when this
     * returns. Any exception from dismissing, such as a detached window, is only logged.
     */
    public void dismissPopup(final PopupWindow pw) {
        if (pw != null && pw.isShowing() && context!=null && !((Activity)context).isFinishing()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                	try{
                		pw.dismiss();
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                }
            });
        }
    }

    /**
     * The result popup's listener treats any dismissal as the end of the search: it nulls the
     * static field, removes the highlight and notifies the callback.
     */
    public void setWindowDismissListener() {
        if (dictPopupWindow != null) {
            dictPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dictPopupWindow = null;
                    clearHighlight();
                    if (callback != null) {
                        callback.onPopupDismissed();
                    }
                }
            });
        }
        // The loading popup also closes when it hands over to the result popup. Its closing ends
        // the search only when no result popup was requested (popupHidden false) or the result
        // popup is already gone; otherwise the highlight stays for the result popup.
        if (loadingPopupWindow != null) {
            loadingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loadingPopupWindow = null;
                    if (!popupHidden || dictPopupWindow == null) {
                        clearHighlight();
                        if (callback != null) {
                            callback.onPopupDismissed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the current page's pronunciation and swaps the static icon for the animated one from
     * prepare until completion; without a network, only a toast is shown.
     */
    public void setPronounceClickListener() {
        speakerImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    String pronounceUrl = SubEntry.getPronounceUrl(searchResult.getEntry().getSubEntries().get(currentPage),currentLang);
                    Logger5.log("pronounceUrl-->"+pronounceUrl);
                    
                    AudioPlayerHelper.from(context).play(pronounceUrl, new MediaPlayer.OnPreparedListener() {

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
                    });
                } else {
                	ToastUtils2.show(AppContext.getInstance().getContext(), R.string.no_network);
                }
            }
        });
    }

    
    /**
     * 
     * @param result
     * @return
     */
    private SearchResult addRedirectExplanation(SearchResult result) {
        // When the entry lists redirect words, builds one extra Explanation headed by the
        // comment_for_search text. It holds one definition per redirect word, formatted from
        // keyName, the entry's redirect word and that redirect word. The first sub-entry's list is
        // replaced by this explanation followed by the result's top-level explanations. The result
        // is changed in place; null passes through unchanged. Example: two redirect words give one
        // header explanation with two definitions, ahead of the others.
        List<Definition> mDefinitions = new ArrayList<Definition>();
        if (result != null && result.getEntry().getRedirectWords().size() > 0) {// 存在重定向
            Explanation redirectWords = new Explanation();
            String header = context.getString(R.string.comment_for_search);
            redirectWords.mTypeOfString = header;

            for (int i = 0; i < result.getEntry().getRedirectWords().size(); i++) {
                Definition definition = new Definition();

                String content = context.getString(R.string.comment_redirection_type,
                		keyName, result.getEntry().getRedirectWord(), result.getEntry().getRedirectWords().get(i));

                definition.mValue = content;
                mDefinitions.add(definition);
            }
            redirectWords.mDefinitions = mDefinitions;
            List<Explanation> tempList = new ArrayList<Explanation>();
            tempList.add(redirectWords);

            for (int i = 0; i < result.getExplanations().size(); i++) {
                tempList.add(result.getExplanations().get(i));
            }

            List<SubEntry> list = result.getEntry().getSubEntries();
            if (list.size()>0) {
                list.get(0).setExplanations(tempList);
            }
        }

        return result;
    }
    
    
    /**
     * @param start //字符开始位置
     * @param end //字符结束位置
     */
    private void highlightWord(int start, int end) {

    	// Rebuilds the whole text as a SpannableStringBuilder with one background span over start
    	// to end and sets it back, which replaces the view's text object. A range the builder
    	// rejects is ignored, and the text is set without the span.
    	pickRange = new int[] { start, end };
        int highlightFGColor = context.getResources().getColor(R.color.transparent_news_theme_color);
        BlackSpan = new BackgroundColorSpan(highlightFGColor);

        SpannableStringBuilder sb = new SpannableStringBuilder(getText());

        try {
            sb.setSpan(BlackSpan, pickRange[0], pickRange[1], 1);
        } catch (Exception e) {
            
        }

        setText(sb);
    }

    /**
     * Replaces the text with its plain string, which drops every span, not only the highlight;
     * before the first highlight it leaves the text untouched.
     */
    private void clearHighlight() {
        if (pickRange == null) {
            return;
        }
        setText(getText().toString());
    }

    /**
     * 显示加载弹窗（show 为 true）或查词结果弹窗
     * @param show
     */
	
    public synchronized void showOrHidePopup(boolean show) {
        // Recorded first, so the loading popup's dismiss listener can tell a hand-off from a
        // cancelled search.
        popupHidden = !show;

        int x = Float.valueOf(downX).intValue();
        int y = Float.valueOf(downY).intValue();
        
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        
        int offsetX = location[0];
        int offsetY = location[1];
        
        // Both popups are placed by the same rule: centred on the tap's x in screen coordinates. A
        // popup goes above the tapped line when the space above the line top is taller than the
        // popup, overlapping the line by 5 dp; otherwise it goes just below the line bottom.
        // Example: view at screen y 400 with line top 60 gives 460, so a 200 px popup goes at y
        // 460 - 200 + 5 dp.
        int topDiff = this.getLineTopAt(this, y);
        int bottomDiff = this.getLineBottomAt(this, y);
        
        if (show) {
            // Showing the loading state first closes any result popup.
            dismissPopup(dictPopupWindow);
            
            // Nothing to show when the loading popup was dismissed, for example by an outside
            // touch, before this call.
            if (loadingPopupWindow == null) {
                return;
            }

            final View contentView = loadingPopupWindow.getContentView();
            Logger5.logDebug(contentView.getLayoutParams().toString());
            MeasureUtils.measureView(loadingPopupWindow.getContentView());
            
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();

            if((offsetY+topDiff) > height){
            	loadingPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY,offsetX+x-width/2,offsetY+topDiff-height+ DensityUtils.dipToPx(context, 5.0F));
            }else{
            	loadingPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY,offsetX+x-width/2,offsetY+bottomDiff);
            }
            
        } else {
            if (dictPopupWindow == null || dictPopupWindow.getContentView() == null) {
                return;
            }
            
            final View contentView = dictPopupWindow.getContentView();

            MeasureUtils.measureView(dictPopupWindow.getContentView());
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            
            Logger5.log("======" + width + ", " + height + ", " + dictPopupWindow.getHeight());
            // The result popup is first shown invisible at its measured size, so it already exists
            // on screen during the 300 ms hand-off; the delayed runnable reveals it.
            contentView.setVisibility(View.INVISIBLE);

            if((offsetY+topDiff) > height){
            	dictPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY,offsetX+x-width/2,offsetY+topDiff-height+ DensityUtils.dipToPx(context, 5.0F));
            }else{
            	dictPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY,offsetX+x-width/2,offsetY+bottomDiff);
            }

            // After 300 ms the loading popup shrinks and fades out. If by then the loading popup
            // is gone or the result popup was closed, the search counts as cancelled and the
            // result popup is dismissed too. Otherwise the result popup is re-measured, made
            // visible, moved by the same above/below rule and zoomed in over 150 ms.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    playDismissAnimation(loadingPopupWindow);

                    if (loadingPopupWindow == null || !loadingPopupWindow.isShowing() || dictPopupWindow == null) {
                        dismissPopup(dictPopupWindow);
                        return;
                    }
                    
                    int width = contentView.getMeasuredWidth();
                    int height = contentView.getMeasuredHeight();

                    Logger5.log("======" + width + ", " + height + ", " + dictPopupWindow.getHeight());
                    contentView.setVisibility(View.VISIBLE);

                    if((offsetY+topDiff) > height){
                    	dictPopupWindow.update(offsetX+x-width/2,offsetY+topDiff-height+DensityUtils.dipToPx(context, 5.0F), width, height, true);
                    	playZoomInAnimation(contentView, MeasureUtils.getRect(loadingPopupWindow.getContentView()), MeasureUtils.getRect(contentView),150,true);
                    }else{
                    	dictPopupWindow.update(offsetX+x-width/2,offsetY+bottomDiff, width, height, true);
                    	playZoomInAnimation(contentView, MeasureUtils.getRect(loadingPopupWindow.getContentView()), MeasureUtils.getRect(contentView),150,false);
                    }
                                        
                }
            }, 300);
        }
    }

    /**
     * Scales the content from nothing to full size with decelerating speed over duration ms,
     * pivoting on a point inside dest chosen by isTop; source is only logged.
     */
    private void playZoomInAnimation(final View contentView, final Rect source, final Rect dest,int duration,boolean isTop) {
        Logger5.log("=======" + source.toShortString() + ", " + dest.toShortString());
    	ScaleAnimation zAnim= new ScaleAnimation(0,1f,0,1f,dest.centerX(),isTop?(float)(dest.width()/2):dest.height()/2);
    	zAnim.setDuration(duration);
    	
    	AnimationSet animationSet = new AnimationSet(true);
    	animationSet.setInterpolator(new DecelerateInterpolator());
    	animationSet.setDuration(duration);
    	animationSet.addAnimation(zAnim);
    	contentView.startAnimation(animationSet);
    }

    /**
     * Shrinks the content toward its top-left corner while fading it over 100 ms, and dismisses
     * the popup only when the animation ends, so the popup still reports isShowing right after
     * this call.
     */
    private void playDismissAnimation(final PopupWindow popupWindow) {

        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }

        final View contentView = popupWindow.getContentView();

        if (contentView == null) {
            return;
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(100);
 
        animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissPopup(popupWindow);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        contentView.startAnimation(animationSet);
    }

	/**
	 * Replaces all dots with one per page, the first marked selected to match the pager starting
	 * on page 0; onPageSelected walks this array by index.
	 */
	private void createPageDots(int pageSize) {
			dotContainer.removeAllViews();
			dotViews = new ImageView[pageSize];

			for(int i=0;i<pageSize;i++){

				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				mLayoutParams.setMargins(9, 0, 9, 0);

				dotImageView = new ImageView(context);
				dotImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipToPx(context, 6.0F),
						DensityUtils.dipToPx(context, 6.0F)));

				dotViews[i] = dotImageView;

				dotViews[i].setBackgroundResource(i==0?R.drawable.point_green_selected:R.drawable.point_gray);

				dotContainer.addView(dotViews[i], mLayoutParams);

			}
	}
	
	/**
	 * 返回 {单词开始, 单词结束, 上下文开始, 上下文结束}
	 */
	public int[] findWordBounds(String text, int offset,int contextWordCount) {

		int[] result = new int[] { 0, 0,0,0 };
		
	    // An offset outside the text, such as the -1 from getCharOffsetAt with no layout, returns
	    // an all-zero range, which the caller rejects.
	    if (offset < 0 || offset >= text.length())
	        return result;

	    char start = text.charAt(offset);

	    // 点中空格或标点时不取词
	    if(start==' '
	    		|| start==','
	    		|| start=='.'
	    		|| start=='!'
	    		|| start==';'
	    		|| start=='\u3002'
	    		|| start=='\uff0c'){
	    	
	    	// Any other tapped character, not only a letter, is treated as part of a word.
	    	result[0] = offset;
	    	result[1] = offset;
	    	return result;
	    }
	    
	    int leftCount = 0, rightCount = 0;
	    int contextStart;
	    int contextEnd;
	    
	    // 向左查找单词边界，越过 contextWordCount 个边界后停止
	    int i = offset;
	    while (true) {
	    	// Reaching the start of the text ends the scan; result[0] then stays 0, which is the
	    	// right word start when the word begins the text.
	    	if (--i < 0) {
	    		contextStart = 0;
	    		break;
	    	}
	        char charAt = text.charAt(i);
	        if(WordSearchCharUtils.getCharType(charAt)==WordSearchCharUtils.CharType.LETTER
	        		|| charAt=='-'
	        		|| charAt=='\''
	        		|| charAt=='\u2018'){
	        	continue;
	        }
	        contextStart = i+1;
	        if(result[0]==0){
	        	result[0] = contextStart;
	        }
	        if(++leftCount>contextWordCount){
	        	break;
	        }
	    }
	    
	    // 向右查找单词边界，越过 contextWordCount 个边界后停止
	    int cursor = offset;
	    while (true) {
	    	cursor++;
	    	Logger5.log("cursor-->"+cursor);
	    	// Running off the end closes the context at the text length, and the word too if no
	    	// boundary was found yet.
	    	if(cursor>=text.length()){
	    		contextEnd = text.length();
	    		if(result[1]==0){
	    			result[1] = text.length();
	    		}
	    		Logger5.log("cursor--end>"+cursor);
	    		break;
	    	}
	    	char charAt = text.charAt(cursor);
	    	if(WordSearchCharUtils.getCharType(charAt)==WordSearchCharUtils.CharType.LETTER
        			|| charAt=='-'
        			|| charAt=='\''
        			|| charAt=='\u2018'){
	    		continue;
	    	}
	    	contextEnd = cursor;
	    	Logger5.log("checkType--end>"+cursor);
	    	if(result[1]==0){
	    		result[1] = cursor;
	    	}
	    	if(++rightCount>contextWordCount){
	    		break;
	    	}
	    }
	    
	    result[2] = contextStart;
    	result[3] = contextEnd;
    	
    	return result;
	}

    
	/**
	 * Maps a view-relative point to a character offset: y picks the line, and x is clamped into
	 * the content area and converted along that line. Returns -1 only when the text has no layout
	 * yet.
	 */
	public int getCharOffsetAt(TextView textView, float x, float y) {


        if (textView.getLayout() == null) {
            return -1;
        }
        
        int line = getLineAt(textView, y);
        return getOffsetOnLine(textView, line, x);
    }

    
	private int getOffsetOnLine(TextView textView, int line, float x) {
        x = clampHorizontal(textView, x);

        int offset = textView.getLayout().getOffsetForHorizontal(line, x);

        return offset;
    }

    
    /**
     * Converts view x to layout x: removes the left padding, clamps to the last pixel before the
     * right padding and adds the horizontal scroll. Example: with 16 px left padding, a touch at x
     * 10 becomes 0, the line's left edge.
     */
    private float clampHorizontal(TextView textView, float x) {
        x = Math.max(0, x - textView.getTotalPaddingLeft());
        x = Math.min(textView.getWidth() - textView.getTotalPaddingRight() - 1, x);
        x += textView.getScrollX();
        return x;
    }

    
	
    private int getLineAt(TextView textView, float y) {
        int line = 0;
        try {
            if (textView == null)
                return line;
            
            y = Math.max(0, y - textView.getTotalPaddingTop());
            y = Math.min(textView.getHeight() - textView.getTotalPaddingBottom() - 1, y);
            y += textView.getScrollY();

            line = textView.getLayout().getLineForVertical((int) y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return line;
    }
	
	

	/**
	 * Bottom of the tapped line in layout coordinates, with the view's padding not added; 0 when
	 * the layout is unavailable.
	 */
	public int getLineBottomAt(TextView textView, float y) {

		try{
			int line;
			line = getLineAt(textView, y);
			return textView.getLayout().getLineBottom(line);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;

	}

	/**
	 * Top of that line; showOrHidePopup compares it with the popup height to choose above or
	 * below.
	 */
	public int getLineTopAt(TextView textView, float y) {
		try{
			int line;
			line = getLineAt(textView, y);
			return textView.getLayout().getLineTop(line);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * 跳转到词典开放的Uri scheme
	 * @param context
	 * @param word
	 * @param lang
	 */
	public void openWordInDict(Context context,String word,String lang) {
		// Tries the dictionary's URI scheme first. When startActivity throws, for instance because
		// nothing handles the scheme, the fallback launches the dictionary's activity directly
		// with the numeric language code, or asks to install.
		int langCode = WordSearchCharUtils.getLangCode(lang);
		Intent scheme = new Intent(Intent.ACTION_VIEW);
		scheme.setData(Uri.parse(String.format(WORD_DETAIL_URL_FORMAT, word,lang)));
		try {
			context.startActivity(scheme);	
		} catch (Exception e) {
			Log.w("WordSearch Scheme",e.getMessage());
			launchDictActivity(context, dictPackage, dictActivity, word, langCode);
		}
	}
	
	/**
	 * 跳转到Dict
	 * @param context
	 * @param dictAppPackage 
	 * @param dictAppActivity
	 * @param wordLang 当前查找的单词
	 * @param qwLang 当前语言
	 * @return
	 */
	public boolean launchDictActivity(Context context, String dictAppPackage, String dictAppActivity, String wordLang, int qwLang) {

		// A missing app and an installed one with versionCode below 17 both lead to the install
		// dialog, and both still return true; false comes only from a failed startActivity.
		// getPackageVersionCode returns -1 for a missing package, so the version check alone would
		// also catch that case.
		boolean isDictInstall = isPackageInstalled(context, dictAppPackage);

		if (!isDictInstall || getPackageVersionCode(context, dictAppPackage) < 17) {

			showInstallDialog(context,isDictInstall);

		} else {

			String callerId = RequestUtils.getCallerId(context);
			Intent intent = new Intent();

			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setComponent(new ComponentName(dictAppPackage, dictAppActivity));

			intent.putExtra("whichActivity", 0);

			intent.putExtra("word", wordLang);
			intent.putExtra("type", qwLang);
			intent.putExtra("callFrom", callerId);

			try {
				
				context.startActivity(intent);
				
			} catch (Exception e) {
				Log.w("WordSearch",e.getMessage());
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Opens the URI in whatever handles ACTION_VIEW; when nothing does, a toast reports that no
	 * browser is available.
	 */
	private void openBrowser(Context context,String uri) {
        Uri u = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        	ToastUtils2.show(AppContext.getInstance().getContext(), R.string.system_error_no_browser);
        }
    }
	
	/**
	 * 显示更新或者下载的弹窗
	 * @param context
	 */
	public void showInstallDialog(Context context,boolean isDictInstalled) {
		// The message asks to update when the app is present but too old, and to install
		// otherwise. OK opens the download address from resources in a browser; Cancel just closes
		// the dialog.
		String tips = isDictInstalled?context.getString(R.string.low_version_to_download):context.getString(R.string.is_sure_install_dict_apk);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		builder.setMessage(tips).setPositiveButton(context.getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openBrowser(WordSearchTextView.this.context,WordSearchTextView.this.context.getString(R.string.dict_apk_url));
					}
				}).setNegativeButton(context.getString(R.string.cancel), null).create();

		builder.show();
	}

	/**
	 * 判断APP程序是否安装
	 * @param 
	 * @param 
	 * @return 程序已安装：返回true 程序不存在：返回false
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		// 获取packagemanager
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// Linear scan of all installed packages by exact name; a null list means not installed.
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String name = packageInfos.get(i).packageName;
				if (name.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取APP程序的versionCode
	 * @param 
	 * @param 
	 * @return 程序已安装：返回versionCode 程序不存在：返回-1
	 */
	private int getPackageVersionCode(Context context, String packageName) {
		// 获取packagemanager
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// Same scan, returning the matching versionCode; -1 stands for not installed and is below
		// the 17 required by launchDictActivity.
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String name = packageInfos.get(i).packageName;
				if (name.equals(packageName)) {
					return packageInfos.get(i).versionCode;
				}
			}
		}
		return -1;
	}
    
    
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Called by the pager when a page becomes current. It records the page, marks only that dot
	 * selected and refreshes the header word, phonetic and speaker for the new sub-entry, which
	 * also retargets the dict link.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		
		for (int i = 0, size = dotViews.length; i < size; i++) {
			
			dotViews[i].setBackgroundResource(R.drawable.point_green_selected);
			
			if(position != i) {
				dotViews[i].setBackgroundResource(R.drawable.point_gray);
			}
			
		}
		
		//翻页时顶部显示
		setKeyWordAndPhonetic();	
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
    
    
	private Drawable createOvalDrawable() {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(getResources().getColor(android.R.color.transparent));

        return oval;
    }
    
	
	/**
	 * Measures text in a throwaway TextView with the size in pixels, the width capped at maxWidth
	 * and the height unbounded, so the result is the wrapped text's full height.
	 */
	private int measureTextHeight(String text,int textSize,int maxWidth){ 
		TextView mTextView = new TextView(getContext()); 
		mTextView.setText(text); 

		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); 

		mTextView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 

		int height = mTextView.getMeasuredHeight(); 

		return height; 
	}
	
	  /**
	   * Takes one of the LANG_ values; at lookup time an empty source language becomes en and an
	   * empty target becomes cn.
	   */
	  public void setCurrentLang(String currentLang) {
	        this.currentLang = currentLang;
	    }

	    public void setSearchEnabled(boolean searchEnabled) {
	        this.searchEnabled = searchEnabled;
	    }

	    public void setToLang(String toLang) {
	        this.toLang = toLang;
	    }

	    public void setCallback(SearchCallback callback) {
	        this.callback = callback;
	    }

	    public interface PopupCallback {
	        void onPopupEvent();
	    }

	    /**
	     * Call order per search: onWordSelected with the highlighted range on the tap, then
	     * onPopupCreated as the result popup is built, before the response arrives.
	     * onPopupDismissed follows once the result popup closes, or once the loading popup closes
	     * without handing over.
	     */
	    public interface SearchCallback {
	        void onWordSelected(int start, int end);

	        void onPopupDismissed();

	        void onPopupCreated(PopupWindow popupWindow);
	    }

}
