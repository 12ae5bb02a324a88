/*
 * Shows a share panel for a ShareModel passed in through an intent extra and sends its title,
 * description, link and optional image to a social app chosen by button. onCreate reads the model,
 * replaces null text fields with empty strings and prepares the image, either loading a local file
 * at once or starting a background loader for a web URL. Weixin shares use the bitmap when one is
 * set, while the other targets get an explicit ACTION_SEND intent carrying the text and, when set,
 * the image Uri. Each launch that does not throw is logged by trackShare. The static accessors let
 * code outside the class read and set the private fields.
 */
package com.quavivik.social.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quavivik.social.sdk.model.ShareModel;

import java.io.File;
import java.util.HashMap;

import common.BitmapLoader;
import common.BitmapLoaderConfig;
import app.core.EventTracker;
import common.ShareImageLoader;
import common.ShareTouchHandler;
import common.StatsHelper;
import common.TouchHandler;
import common.UrlHelper;
import common.UserInfoHelper;
import common.WeixinHelper;

public class SocialShareActivity extends Activity implements View.OnClickListener{

    /**
     * Key for the serialized ShareModel extra; start writes it and onCreate reads it, so both must
     * use this constant.
     */
    public static final String SHARE_DATA = "shaer_data";

    /** 分享内容*/
    private ShareModel shareModel;

    /**
     * onCreate assigns this only for a local image path; otherwise it changes only through
     * setShareBitmap. While it is null, both Weixin shares fall back to plain text.
     */
    private Bitmap shareBitmap = null;

    /**
     * Attached as EXTRA_STREAM for QQ Zone and both Weibo targets; null means those intents carry
     * text only.
     */
    private Uri imageUri;

    /**
     * Read once in onCreate and only exposed through getUserToken.
     */
    private String userToken;

    /**
     * Sees every touch before normal dispatch; see dispatchTouchEvent.
     */
    private TouchHandler touchListener = new ShareTouchHandler(this);

    /**
     * The setters return the value they store so a caller can use it in the same expression.
     */
    public static Bitmap setShareBitmap(SocialShareActivity activity, Bitmap bitmap) {
        activity.shareBitmap = bitmap;
        return bitmap;
    }

    public static Uri setImageUri(SocialShareActivity activity, Uri uri) {
        activity.imageUri = uri;
        return uri;
    }

    public static ShareModel getShareModel(SocialShareActivity activity) {
        return activity.shareModel;
    }

    public static Bitmap getShareBitmap(SocialShareActivity activity) {
        return activity.shareBitmap;
    }

    public static String getUserToken(SocialShareActivity activity) {
        return activity.userToken;
    }

    /**
     * Lets outside code close the screen with the same slide-out transition as the back button and
     * back key.
     */
    public static void close(SocialShareActivity activity) {
        activity.closeWithAnimation();
    }

    /**
     * 跳转到分享界面进行分享
     * @param context
     * @param model 分享内容
     */
    public static void start(Context context, ShareModel model){
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra(SHARE_DATA, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap loader must be initialised before the local-image branch below calls
        // loadBitmap.
        userToken = UserInfoHelper.getUserToken(this);
        BitmapLoader.getInstance().init(BitmapLoaderConfig.create(this));
        setContentView(R.layout.activity_hjshare);

        // A missing extra, or one that fails the cast, finishes the activity, and the return keeps
        // the null checks below from dereferencing a null model.
        try{
            shareModel = (ShareModel) getIntent().getSerializableExtra(SHARE_DATA);
            if(shareModel == null){
                this.finish();
                return;
            }
        }catch (Exception e){
            this.finish();
            return;
        }


        // init weixin share
         WeixinHelper.getApi(this);

        // Empty strings keep the concatenated share text free of "null", e.g. title "Hi" with null
        // description and link gives "Hi " instead of "Hinull null".
        if(shareModel.link == null){
            shareModel.link = "";
        }
        if(shareModel.description == null){
            shareModel.description = "";
        }
        if(shareModel.share_title == null){
            shareModel.share_title = "";
        }
        if(shareModel.image_url != null && shareModel.image_url.length() > 0) {
            if(UrlHelper.isWebUrl(shareModel.image_url)) {
                // 这里开启一个线程加载图片
                loadImage();
            }else {
                imageUri = Uri.fromFile(new File(shareModel.image_url));
                shareBitmap = BitmapLoader.getInstance().loadBitmap("file://" + shareModel.image_url);
            }
        }else {
            imageUri = null;
        }
    }


    private void loadImage(){
        // Nothing waits for this thread, so a share clicked before it finishes sees whatever image
        // state exists at that moment.
        new Thread(new ShareImageLoader(this)).start();
    }

    @Override
    public void onClick(View v) {

        // Returns early so the enter transition at the end of onClick is not applied while
        // closing.
        if(v.getId() == R.id.hjs_left_back_btn) {
            closeWithAnimation();
            return;

        }else if(v.getId() == R.id.hjs_wexin_friend_btn){
            shareToWeixinFriend();

        }else if(v.getId() == R.id.hjs_wexin_timline_btn){
            shareToWeixinTimeline();

        }else if(v.getId() == R.id.hjs_qq_frient){
            shareToQq();

        }else if(v.getId() == R.id.hjs_qq_zone){
            shareToQzone();

        }else if(v.getId() == R.id.hjs_weibo_tencent){
            shareToTencentWeibo();

        }else if(v.getId() == R.id.hjs_weibo_sina){
            shareToSinaWeibo();

        }

        // Runs after every share button, and also for an unmatched view id.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes with the slide-out animation instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享给微信好友
     */
    private void shareToWeixinFriend(){
        // Without Weixin installed, only a toast appears and nothing is tracked.
        if(!WeixinHelper.isWeixinInstalled()){
            Toast.makeText(this, R.string.hjs_no_weixin, Toast.LENGTH_LONG).show();
            return;
        }

        // The last argument is false here and true in shareToWeixinTimeline; apart from the
        // tracked platform name it is the only difference between the two methods.
        if(shareBitmap != null) {
            WeixinHelper.shareWebPage(this, shareModel.share_title, shareModel.description, shareBitmap, shareModel.link, false);
        }else {
            WeixinHelper.shareText(this, shareModel.share_title + shareModel.description + " " + shareModel.link, false);
        }

        // 记录一条日志信息
        trackShare("weixin");
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeixinTimeline(){
        if(!WeixinHelper.isWeixinInstalled()){
            Toast.makeText(this, R.string.hjs_no_weixin, Toast.LENGTH_LONG).show();
            return;
        }
        if(shareBitmap != null) {
            WeixinHelper.shareWebPage(this, shareModel.share_title, shareModel.description, shareBitmap, shareModel.link, true);
        }else {
            WeixinHelper.shareText(this, shareModel.share_title + shareModel.description + " " + shareModel.link, true);
        }

        // 记录一条日志信息
        trackShare("weixinf");
    }

    /**
     * 分享到QQ好友
     */
    private void shareToQq(){
        // The explicit component targets one activity of the QQ app; if it is not installed,
        // startActivity throws, the catch shows a toast and trackShare is skipped.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.share_title + shareModel.description + " " + shareModel.link);
        try{
            startActivity(intent);
            trackShare("qq");
        }catch (Exception e){
            Toast.makeText(this, R.string.hjs_no_qq, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(){
        // Tries one activity first and, if that launch throws, retries with a different action and
        // activity class on the same intent; the toast appears only when both attempts fail.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setComponent(new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity"));
        if(imageUri != null){
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.share_title + shareModel.description + " " + shareModel.link);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            startActivity(intent);
            trackShare("qzone");
        } catch (Exception ex) {
            try {
                intent.setAction("com.qzone.action.PUBLISH_MOOD");
                intent.setComponent(new ComponentName("com.qzone",
                        "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
                startActivity(intent);
                // 记录一条日志信息
                trackShare("qzone");
            }catch (Exception e){
                Toast.makeText(this, R.string.hjs_no_qq_zone, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 分享到腾讯微博
     */
    private void shareToTencentWeibo(){
        // Same pattern as the QQ share, but typed as an image and carrying the image Uri when one
        // is set.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setComponent(new ComponentName("com.tencent.WBlog", "com.tencent.WBlog.intentproxy.TencentWeiboIntent"));
        if(imageUri != null){
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.share_title + shareModel.description + " " + shareModel.link);
        try{
            startActivity(intent);
            trackShare("tencent_weibo");
        }catch (Exception e){
            Toast.makeText(this, R.string.hjs_no_weibo_tencent, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo(){
        // Same pattern as the QQ share, but typed as an image and carrying the image Uri when one
        // is set.
        Intent weiboIntent = new Intent(Intent.ACTION_SEND);
        weiboIntent.setType("image/*");
        weiboIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        weiboIntent.setComponent(new ComponentName("com.sina.weibo","com.sina.weibo.EditActivity"));
        if(imageUri != null){
            weiboIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        weiboIntent.putExtra(Intent.EXTRA_TEXT, shareModel.share_title + shareModel.description + " " + shareModel.link);
        try{
            startActivity(weiboIntent);
            trackShare("weibo");
        }catch (Exception e){
            Toast.makeText(this, R.string.hjs_no_weibo_sina, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends two events per share: a stats event with id, category, link and platform, then a
     * tracker event whose page name comes from the category.
     */
    private void trackShare(String platform){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(shareModel.id));
        params.put("category", shareModel.category);
        params.put("link", shareModel.link);
        params.put("platform", platform);
        StatsHelper.onEvent(this, "300001", params);


        // An unknown or null category leaves the page name empty, and the tracker event is still
        // sent with it.
        String pageName = "";
        if(TextUtils.equals(shareModel.category, "newscard")){
            pageName = "news_detail_share";
        }else if(TextUtils.equals(shareModel.category, "society")) {
            pageName = "society_main_share";
        }else if(TextUtils.equals(shareModel.category, "post")) {
            pageName = "society_topic_share";
        }else if(TextUtils.equals(shareModel.category, "hjapp")){
            pageName = "quavivik_share";
        }
        EventTracker.getInstance().newEvent(this, pageName).put("platform", platform).send();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The handler's work does not stop dispatch; the event always continues to the normal view
        // handling.
        touchListener.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void closeWithAnimation(){
        this.finish();
        // Called after finish so the slide-out animation is used as this activity closes.
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }
}
