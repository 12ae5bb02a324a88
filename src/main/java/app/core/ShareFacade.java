package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareConfig;
import com.quavivik.hsibusiness.share.model.HSShareModel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KotlinMetadata(
   metadataVersion = {1, 1, 5},
   bytecodeVersion = {1, 0, 1},
   kind = 1,
   data = {"\u0000F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010%\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0018\u0002\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0004\u001a\u00020\u00052\u0012\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007H\u0016J\u000e\u0010\t\u001a\u00020\u00052\u0006\u0010\n\u001a\u00020\u0001J\u0018\u0010\u000b\u001a\u00020\u00052\u0006\u0010\f\u001a\u00020\b2\u0006\u0010\r\u001a\u00020\bH\u0016J\u0010\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u000f\u001a\u00020\u0010H\u0016J \u0010\u0011\u001a\u00020\u00052\u0006\u0010\u0012\u001a\u00020\b2\u0006\u0010\u0013\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\bH\u0016J \u0010\u0015\u001a\u00020\u00052\u0006\u0010\u0016\u001a\u00020\b2\u0006\u0010\u0017\u001a\u00020\b2\u0006\u0010\u0018\u001a\u00020\bH\u0016J \u0010\u0019\u001a\u00020\u00052\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0016JL\u0010\u0019\u001a\u00020\u00052\u0006\u0010 \u001a\u00020!2\b\u0010\"\u001a\u0004\u0018\u00010\b2\b\u0010#\u001a\u0004\u0018\u00010\b2\b\u0010$\u001a\u0004\u0018\u00010\b2\b\u0010%\u001a\u0004\u0018\u00010\b2\b\u0010&\u001a\u0004\u0018\u00010\b2\b\u0010'\u001a\u0004\u0018\u00010\bH\u0016JT\u0010(\u001a\u00020\u00052\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010)\u001a\u00020\b2\b\u0010\"\u001a\u0004\u0018\u00010\b2\b\u0010#\u001a\u0004\u0018\u00010\b2\b\u0010$\u001a\u0004\u0018\u00010\b2\b\u0010%\u001a\u0004\u0018\u00010\b2\b\u0010&\u001a\u0004\u0018\u00010\b2\b\u0010'\u001a\u0004\u0018\u00010\bH\u0016JB\u0010*\u001a\u00020\u00052\u0006\u0010 \u001a\u00020!2\b\u0010$\u001a\u0004\u0018\u00010\b2\b\u0010%\u001a\u0004\u0018\u00010\b2\b\u0010&\u001a\u0004\u0018\u00010\b2\b\u0010#\u001a\u0004\u0018\u00010\b2\b\u0010+\u001a\u0004\u0018\u00010,H\u0016R\u000e\u0010\u0003\u001a\u00020\u0001X\u0082.\u00a2\u0006\u0002\n\u0000\u00a8\u0006-"},
   strings = {"Lcom/quavivik/hsibusiness/share/HSShareHammer;", "Lcom/quavivik/hsibusiness/share/IHSShare;", "()V", "mIHSShare", "addBICategoryRegistry", "", "registry", "", "", "inject", "iHSShare", "setQQKey", "qqKey", "qqScope", "setShareListener", "hsShareListener", "Lcom/quavivik/hsibusiness/share/HSShareListener;", "setWeiboKey", "weiboKey", "weiboScope", "weiboUrl", "setWeixinKey", "weixinKey", "weixinScope", "weixinSecret", "share", "activity", "Landroid/app/Activity;", "platform", "Lcom/quavivik/hsibusiness/share/model/HSShareChannel;", "shareModel", "Lcom/quavivik/hsibusiness/share/model/HSShareModel;", "context", "Landroid/content/Context;", "id", "category", "title", "content", "imageUrl", "shareLink", "shareHalfPanel", "halfPanelTitle", "shareImage", "shareConfig", "Lcom/quavivik/hsibusiness/share/model/HSShareConfig;", "businesslib_release"}
)
public final class ShareFacade implements ShareBackend {
   private static ShareBackend shareImpl;
   public static ShareFacade INSTANCE;

   static {
      new ShareFacade();
   }

   private ShareFacade() {
      INSTANCE = this;
   }

   public final void inject(@NotNull ShareBackend iHSShare) {
      shareImpl = iHSShare;
   }

   @Override
   public void share(@NotNull Context context, @Nullable String id, @Nullable String category, @Nullable String title, @Nullable String content, @Nullable String imageUrl, @Nullable String shareLink) {
      shareImpl.share(context, id, category, title, content, imageUrl, shareLink);
   }

   @Override
   public void shareHalfPanel(@NotNull Activity activity, @NotNull String halfPanelTitle, @Nullable String id, @Nullable String category, @Nullable String title, @Nullable String content, @Nullable String imageUrl, @Nullable String shareLink) {
      shareImpl.shareHalfPanel(activity, halfPanelTitle, id, category, title, content, imageUrl, shareLink);
   }

   @Override
   public void shareConfig(@NotNull Context context, @Nullable String id, @Nullable String category, @Nullable String title, @Nullable String content, @Nullable HSShareConfig shareConfig) {
      shareImpl.shareConfig(context, id, category, title, content, shareConfig);
   }

   @Override
   public void shareToPlatform(@NotNull Activity activity, @NotNull HSShareChannel platform, @NotNull HSShareModel shareModel) {
      shareImpl.shareToPlatform(activity, platform, shareModel);
   }

   @Override
   public void setShareListener(@NotNull ShareListener hsShareListener) {
      shareImpl.setShareListener(hsShareListener);
   }

   @Override
   public void setQQKey(@NotNull String qqKey, @NotNull String qqScope) {
      shareImpl.setQQKey(qqKey, qqScope);
   }

   @Override
   public void setWeiboKey(@NotNull String weiboKey, @NotNull String weiboScope, @NotNull String weiboUrl) {
      shareImpl.setWeiboKey(weiboKey, weiboScope, weiboUrl);
   }

   @Override
   public void setWeixinKey(@NotNull String weixinKey, @NotNull String weixinScope, @NotNull String weixinSecret) {
      shareImpl.setWeixinKey(weixinKey, weixinScope, weixinSecret);
   }

   @Override
   public void addBICategoryRegistry(@NotNull Map<String, String> registry) {
      shareImpl.addBICategoryRegistry(registry);
   }
}
