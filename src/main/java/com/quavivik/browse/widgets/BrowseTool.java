/*
 * A bottom toolbar for a WebView with back, forward, refresh/stop and share buttons that slides in
 * and out and swaps button images to match state. The host inflates it from XML, then calls
 * setWebView, setShareData and setLoading. Those setters, update, init and the click handler all
 * end in initWebViewStatus, which redraws the four buttons from the WebView's history, the
 * isLoading flag and the share model. Clicks act on the WebView, flip isLoading for refresh or
 * stop, and report an ACTION_ code to an optional BrowseToolListener.
 */
package com.quavivik.browse.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.browse.R;
import com.quavivik.share.model.ShareModel;

import common.ActivityTransitions;
import common.PropertyAnimator;
import app.core.ShareManager;

public class BrowseTool extends RelativeLayout {

  /**
   * Whether the toolbar is slid into place; it starts true, so the first hide() animates it out.
   */
  private boolean isShow = true;

  public void setWebView(WebView webView) {
    this.myWebView = webView;
    initWebViewStatus();
  }

  public void setBrowseToolListener(BrowseToolListener browseToolListener) {
    this.browseToolListener = browseToolListener;
  }

  /**
   * Stores the model and redraws the buttons, so share switches images as soon as a description
   * and link arrive. An image address with a network scheme is also handed to loadingImageTask on
   * a background thread.
   */
  public void setShareData(ShareModel shareModel) {
    this.mShareModel = shareModel;
    if (mShareModel != null && mShareModel.imageUrl != null
        && mShareModel.imageUrl.length() > 0) {
      if (isNetworkAddress(mShareModel.imageUrl)) {
        loadingImageTask(mShareModel.imageUrl);
      }
    }
    initWebViewStatus();
  }

  private void loadingImageTask(final String urlString) {
    new Thread(new Runnable() {
      public void run() {
      }
    }).start();
  }

  /**
   * 判断是否网络地址
   */
  private boolean isNetworkAddress(String str_url) {
    try {
      if (str_url.trim().toLowerCase().indexOf("http://") == 0) {
        return true;
      }
      if (str_url.trim().toLowerCase().indexOf("https://") == 0) {
        return true;
      }
      if (str_url.trim().toLowerCase().indexOf("ftp://") == 0) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  private ImageButton back, next, refresh, share;
  private boolean isLoading = true;
  private LinearLayout all;
  private Context context;

  /**
   * XML inflation constructor. When init runs, myWebView is still null, so its initWebViewStatus
   * call returns without touching the images.
   */
  public BrowseTool(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public void init() {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as the root attaches the layout's children to this RelativeLayout, which lets
    // setupViews find them with findViewById.
    inflater.inflate(R.layout.include_webview_tool, this);
    setupViews();
    initWebViewStatus();
  }

  private void setupViews() {
    back = (ImageButton) findViewById(R.id.back);
    next = (ImageButton) findViewById(R.id.next);
    refresh = (ImageButton) findViewById(R.id.refresh);
    share = (ImageButton) findViewById(R.id.share);
    all = (LinearLayout) findViewById(R.id.all);

    // myOnClickListener is a field initializer, so it already exists when the constructor reaches
    // init.
    back.setOnClickListener(myOnClickListener);
    next.setOnClickListener(myOnClickListener);
    refresh.setOnClickListener(myOnClickListener);
    share.setOnClickListener(myOnClickListener);
  }

  /**
   * Hiding is refused while a page loads, so the toolbar stays reachable for stop. The isShow
   * check keeps the slide-out animation from running twice.
   */
  public void hide() {
    if (isLoading) {
      return;
    }
    if (isShow) {
      hideView(all);
    }
    isShow = false;
  }

  public void show() {
    if (!isShow) {
      showView(all);
    }
    isShow = true;
  }

  /**
   * 移入动画
   * 
   * @param view
   */
  public void showView(View view) {
    // Moves translationY from the view's own height, pushed fully down, to 0 over 300 ms. hideView
    // runs the same animation in reverse.
    PropertyAnimator animator = PropertyAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0.0F});
    animator.setDuration(300L);
    animator.start();
  }

  /**
   * 移出动画
   * 
   * @param animatview
   */
  public void hideView(View animatview) {
    PropertyAnimator animator = PropertyAnimator.ofFloat(animatview, "translationY", new float[]{0.0F, animatview.getHeight()});
    animator.setDuration(300L);
    animator.start();
  }

  public boolean isShow() {
    return isShow;
  }

  /**
   * Unavailable states use the *_pressed images. Share counts as available under the same
   * non-empty description and link test that the click handler applies before sharing. The refresh
   * button shows a cancel icon while loading.
   */
  private void initWebViewStatus() {
    if (myWebView == null) {
      return;
    }
    if (myWebView.canGoBack()) {
      back.setImageResource(R.drawable.xml_browse_back);
    } else {
      back.setImageResource(R.drawable.btn_browser_back_pressed);
    }
    if (myWebView.canGoForward()) {
      next.setImageResource(R.drawable.xml_browse_next);
    } else {
      next.setImageResource(R.drawable.btn_browser_forward_pressed);
    }
    if ( mShareModel!=null&&mShareModel.description != null
        && mShareModel.description.length() > 0 && mShareModel.link != null
        && mShareModel.link.length() > 0 ) {
      share.setImageResource(R.drawable.xml_browse_share);
    } else {
      share.setImageResource(R.drawable.btn_browser_share_pressed);
    }
    if (isLoading) {
      refresh.setImageResource(R.drawable.xml_browse_cancel);
    } else {
      refresh.setImageResource(R.drawable.xml_browse_refresh);
    }
  }

  public boolean isLoading() {
    return isLoading;
  }

  public void setLoading(boolean isLoading) {
    this.isLoading = isLoading;
    initWebViewStatus();
  }

  private BrowseToolListener browseToolListener;
  private ShareModel mShareModel;

  public void update() {
    initWebViewStatus();
  }

  private void sendListener(int type) {
    if (browseToolListener != null) {
      browseToolListener.getOnclickType(type);
    }
  }

  private WebView myWebView;

  OnClickListener myOnClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (myWebView == null) {
        return;
      }
      // The listener is told only when back or forward actually moved the WebView.
      if (v.getId() == R.id.back) {
        if (myWebView.canGoBack()) {
          myWebView.goBack();
          sendListener(ACTION_BACK);
        }
      } else if (v.getId() == R.id.next) {
        if (myWebView.canGoForward()) {
          myWebView.goForward();
          sendListener(ACTION_NEXT);
        }
      } else if (v.getId() == R.id.refresh) {
        // Refresh doubles as stop. While loading, it stops and clears isLoading; otherwise it
        // reloads and sets the flag. The initWebViewStatus call at the end then swaps the icon.
        if (isLoading) {
          myWebView.stopLoading();
          isLoading = false;
          sendListener(ACTION_STOP);
        } else {
          myWebView.reload();
          isLoading = true;
          sendListener(ACTION_REFRESH);
        }
      } else if (v.getId() == R.id.share) {
        // Share does not notify the listener. It goes straight to gotoShare, but only with a
        // non-empty description and link.
        if ( mShareModel != null &&  mShareModel.description != null
            && mShareModel.description.length() > 0 &&  mShareModel.link != null
            &&  mShareModel.link.length() > 0 ) {
          gotoShare();
        }
      }
      initWebViewStatus();
    }
  };

  /**
   * Hands the model to the ShareManager singleton, then applies the activity transition only when
   * the context is an Activity.
   */
  private void gotoShare() {
    ShareManager.getInstance(context).share(context, mShareModel);
    if (context instanceof Activity) {
      ActivityTransitions.apply((Activity) context);
    }
  }

  /**
   * Codes the click handler passes to BrowseToolListener.getOnclickType.
   */
  public static final int ACTION_BACK = 1;
  public static final int ACTION_REFRESH = 2;
  public static final int ACTION_NEXT = 3;
  public static final int ACTION_SHARE = 4;
  public static final int ACTION_STOP = 5;

  public interface BrowseToolListener {
    public void getOnclickType(int type);
  }

}
