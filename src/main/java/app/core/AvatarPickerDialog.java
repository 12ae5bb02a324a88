/*
 * Shows a bottom sheet of avatar sources (take a photo, pick from the gallery, or import from QQ,
 * WeChat or Weibo) for a user who already has a token. The items and their click actions are built
 * in onPrepareItems, which the base class runs from initView, so the token, social id and upload
 * listener must be set before initView. Photo and gallery clicks open SelectAvatarActivity with a
 * request code. Social clicks go through the shared SocialBindService, and each bind handler
 * forwards success or error to the upload listener. Each social outcome is also reported through
 * trackUpload with a channel name.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.html5.SocialBindService;

import java.util.HashMap;

public class AvatarPickerDialog extends BottomSheetDialog {
   /**
    * Static, so calling setImageCallback on any instance replaces the value for every instance;
    * nothing in this class reads it back.
    */
   public static AvatarPickerDialog.ImageCallback imageCallback = null;
   public static final int LABEL_QQ;
   public static final int LABEL_WEIXIN;
   public static final int LABEL_WEIBO;
   public static final int LABEL_TAKE_PHOTO;
   public static final int LABEL_GALLERY;
   /**
    * Gets the URL or error message after a social avatar import; the menu is only built when this
    * is non-null.
    */
   protected SocialAvatarBinder uploadListener;
   /**
    * Passed to SelectAvatarActivity and to each social bind handler; the menu is only built when
    * it is non-empty.
    */
   protected String token;
   /**
    * Passed unchanged to each social bind handler; it may be null because nothing here checks it.
    */
   protected String socialId;

   protected AvatarPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
   }

   public AvatarPickerDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   public AvatarPickerDialog(Context context) {
      super(context);
   }

   /**
    * Returns this so setters can be chained; all three values are read when initView runs
    * onPrepareItems, so later calls do not change the built menu.
    */
   public AvatarPickerDialog setToken(String token) {
      this.token = token;
      return this;
   }

   public AvatarPickerDialog setSocialId(String socialId) {
      this.socialId = socialId;
      return this;
   }

   public AvatarPickerDialog setUploadListener(SocialAvatarBinder uploadListener) {
      this.uploadListener = uploadListener;
      return this;
   }

   public AvatarPickerDialog setImageCallback(AvatarPickerDialog.ImageCallback imageCallback) {
      this.imageCallback = imageCallback;
      return this;
   }

   @Override
   protected void onPrepareItems() {
      super.onPrepareItems();
      // If the token is empty or no listener is set, no items are added; the base class adds none
      // either, so the sheet shows an empty list.
      if(!TextUtils.isEmpty(this.token) && this.uploadListener != null) {
         BottomSheetDialog.Item camera = this.new Item();
         camera.iconRes = R.mipmap.icon_photograph;
         camera.label = this.context.getString(LABEL_TAKE_PHOTO);
         // Items appear left to right in insertion order: camera, gallery, QQ, then WeChat and
         // Weibo when present.
         this.items.add(camera);
         BottomSheetDialog.Item album = this.new Item();
         album.iconRes = R.mipmap.icon_album;
         album.label = this.context.getString(LABEL_GALLERY);
         this.items.add(album);
         BottomSheetDialog.Item qq = this.new Item();
         qq.iconRes = R.mipmap.icon_qq;
         qq.label = this.context.getString(LABEL_QQ);
         this.items.add(qq);
         // WeChat and Weibo are only offered when their apps are installed.
         if(PackageInstallChecker.isPackageInstalled(this.context, "com.tencent.mm")) {
            BottomSheetDialog.Item weixin = this.new Item();
            weixin.iconRes = R.mipmap.icon_wechat;
            weixin.label = this.context.getString(LABEL_WEIXIN);
            this.items.add(weixin);
         }

         if(PackageInstallChecker.isPackageInstalled(this.context, "com.sina.weibo")) {
            BottomSheetDialog.Item weibo = this.new Item();
            weibo.iconRes = R.mipmap.icon_sina;
            weibo.label = this.context.getString(LABEL_WEIBO);
            this.items.add(weibo);
         }

         // The action name must be the same string as the item label, because the adapter finds
         // each item's listener by its label.
         this.addAction(this.context.getString(LABEL_TAKE_PHOTO), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The source tag is set before the picker starts, and the request code tells the
               // two sources apart: 102 for the camera and 101 for the gallery.
               CropImageActivity.from = "camera";
               SelectAvatarActivity.startTo(AvatarPickerDialog.this.context, 102, AvatarPickerDialog.this.token);
            }
         });
         this.addAction(this.context.getString(LABEL_GALLERY), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               CropImageActivity.from = "album";
               SelectAvatarActivity.startTo(AvatarPickerDialog.this.context, 101, AvatarPickerDialog.this.token);
            }
         });
         this.addAction(this.context.getString(LABEL_QQ), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The context is registered on the shared service before each bind, so the service
               // works against this dialog's context.
               SocialBindService service = SocialBindService.getInstance();
               service.registerContext(AvatarPickerDialog.this.context);
               service.bindQQ(new QqBindHandler(AvatarPickerDialog.this.context, AvatarPickerDialog.this.token, AvatarPickerDialog.this.socialId) {
                  @Override
                  public void onUploadSuccess(String url) {
                     // The handler's own success handling runs first, then the listener gets the
                     // URL, then the event is tracked.
                     super.onUploadSuccess(url);
                     AvatarPickerDialog.this.uploadListener.onUploadSuccess(url);
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_ok", "qq");
                  }

                  @Override
                  public void onSocialBindCancel() {
                     // A cancel is only tracked; the upload listener is not told.
                     super.onSocialBindCancel();
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_cancel", "qq");
                  }

                  @Override
                  public void onError(String message) {
                     super.onError(message);
                     AvatarPickerDialog.this.uploadListener.onError(message);
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_error", "qq");
                  }
               });
            }
         });
         // This action is registered even when WeChat is not installed; without a WeChat item
         // nothing in the list carries this label, so it is never clicked.
         this.addAction(this.context.getString(LABEL_WEIXIN), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SocialBindService service = SocialBindService.getInstance();
               service.registerContext(AvatarPickerDialog.this.context);
               service.bindWeChat(new WeixinAvatarSync(AvatarPickerDialog.this.context, AvatarPickerDialog.this.token, AvatarPickerDialog.this.socialId) {
                  @Override
                  public void onUploadSuccess(String url) {
                     super.onUploadSuccess(url);
                     AvatarPickerDialog.this.uploadListener.onUploadSuccess(url);
                     // The channel value is recorded exactly as written here, so reports for this
                     // source use this string.
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_ok", "wexin");
                  }

                  @Override
                  public void onSocialBindCancel() {
                     super.onSocialBindCancel();
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_cancel", "wexin");
                  }

                  @Override
                  public void onError(String message) {
                     super.onError(message);
                     AvatarPickerDialog.this.uploadListener.onError(message);
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_error", "wexin");
                  }
               });
            }
         });
         // Like WeChat, this action exists whatever the install check found; it only becomes
         // clickable when the Weibo item was added.
         this.addAction(this.context.getString(LABEL_WEIBO), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SocialBindService service = SocialBindService.getInstance();
               service.registerContext(AvatarPickerDialog.this.context);
               service.bindWeibo(new WeiboAvatarSync(AvatarPickerDialog.this.context, AvatarPickerDialog.this.token, AvatarPickerDialog.this.socialId) {
                  @Override
                  public void onUploadSuccess(String url) {
                     super.onUploadSuccess(url);
                     AvatarPickerDialog.this.uploadListener.onUploadSuccess(url);
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_ok", "weibo");
                  }

                  @Override
                  public void onSocialBindCancel() {
                     super.onSocialBindCancel();
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_cancel", "weibo");
                  }

                  @Override
                  public void onError(String message) {
                     super.onError(message);
                     AvatarPickerDialog.this.uploadListener.onError(message);
                     AvatarPickerDialog.this.trackUpload("signup_upload_avatar_error", "weibo");
                  }
               });
            }
         });
      }

   }

   /**
    * Sends one event with a single "channel" entry, filed under the class name of the dialog's
    * context; for example, a cancelled QQ import hosted by an activity is filed under that
    * activity's class name.
    */
   public void trackUpload(String event, String channel) {
      HashMap<String, String> args = new HashMap<>();
      args.put("channel", channel);
      StatisticsReporter.getInstance().track(this.context.getClass().getName(), event, args);
   }

   static {
      // Label resource ids are set here once, and onPrepareItems resolves them to strings for both
      // the item labels and the action keys.
      LABEL_QQ = R.string.qq;
      LABEL_WEIXIN = R.string.weixin;
      LABEL_WEIBO = R.string.weibo;
      LABEL_TAKE_PHOTO = R.string.pic_take_photo;
      LABEL_GALLERY = R.string.gallery;
   }

   /**
    * Reports whether choosing an image worked and the chosen path.
    */
   public interface ImageCallback {
      void onChooseImage(boolean success, String path);
   }
}
