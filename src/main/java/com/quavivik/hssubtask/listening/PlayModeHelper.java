package com.quavivik.hssubtask.listening;

import org.jetbrains.annotations.NotNull;
import android.widget.ImageView;

import com.quavivik.hssubtask.R;

import kotlin.Pair;

import app.core.AppContext2;
import app.core.AudioPlayerController;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import app.core.PlayModeTracker;
import app.core.ShareReporter;
import app.core.ToastUtil;

@Metadata(
   mv = {1, 1, 6},
   d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00032\u00020\u0001:\u0002\u0003\u0004B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005"},
   d2 = {"Lcom/quavivik/hssubtask/listening/PlayModeHelper;", "", "()V", "Companion", "ImageFrom", "hssubtask_release"},
   k = 1,
   bv = {1, 0, 1}
)
public final class PlayModeHelper {
   public static final PlayModeHelper.Companion Companion = new PlayModeHelper.Companion((DefaultConstructorMarker)null);

   @Metadata(
      mv = {1, 1, 6},
      d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0004\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004\u00a8\u0006\u0005"},
      d2 = {"Lcom/quavivik/hssubtask/listening/PlayModeHelper$ImageFrom;", "", "(Ljava/lang/String;I)V", "PLAY_LIST", "EXTENSIVE_BOTTOM_DETAIL", "hssubtask_release"},
      k = 1,
      bv = {1, 0, 1}
   )
   public static enum ImageFrom {
      PLAY_LIST,
      EXTENSIVE_BOTTOM_DETAIL;
   }

   @Metadata(
      mv = {1, 1, 6},
      d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\u00020\u00042\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006H\u0002J\u0006\u0010\t\u001a\u00020\u0007J\u001c\u0010\n\u001a\u00020\u00072\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006H\u0002J\u0016\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\bJ\u0016\u0010\u0010\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\b\u00a8\u0006\u0011"},
      d2 = {"Lcom/quavivik/hssubtask/listening/PlayModeHelper$Companion;", "", "()V", "getBIKey", "", "from", "Lkotlin/Pair;", "", "Lcom/quavivik/hssubtask/listening/PlayModeHelper$ImageFrom;", "getLastPlayMode", "getPlayModeImageRes", "nextPlayMode", "", "imageView", "Landroid/widget/ImageView;", "imageFrom", "showPlayModeIntoView", "hssubtask_release"},
      k = 1,
      bv = {1, 0, 1}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      public final int getLastPlayMode() {
         return AppContext2.INSTANCE.getInt("key_listening_play_mode", 3);
      }

      public final void nextPlayMode(@NotNull ImageView imageView, @NotNull PlayModeHelper.ImageFrom imageFrom) {
         Intrinsics.checkParameterIsNotNull(imageView, "imageView");
         Intrinsics.checkParameterIsNotNull(imageFrom, "imageFrom");
         int lastPlayMode = this.getLastPlayMode();
         int nextPlayMode = 2;
         String toastMsg = "";
         switch(lastPlayMode) {
         case 2:
            nextPlayMode = 3;
            toastMsg = imageView.getContext().getResources().getString(R.string.play_list_mode_single_loop);
            Intrinsics.checkExpressionValueIsNotNull(toastMsg, "imageView.context.resour\u2026ay_list_mode_single_loop)");
            break;
         case 3:
            nextPlayMode = 2;
            toastMsg = imageView.getContext().getResources().getString(R.string.play_list_mode_list_loop);
            Intrinsics.checkExpressionValueIsNotNull(toastMsg, "imageView.context.resour\u2026play_list_mode_list_loop)");
         }

         imageView.setImageResource(PlayModeHelper.Companion.getPlayModeImageRes(new Pair(nextPlayMode, imageFrom)));
         AppContext2.INSTANCE.putInt("key_listening_play_mode", nextPlayMode);
         AudioPlayerController.getInstance().setPlayIndex(nextPlayMode);
         ToastUtil.show((CharSequence)toastMsg);
         ShareReporter.getInstance().trackEvent(imageView.getContext(), this.getBIKey(new Pair<>(nextPlayMode, imageFrom))).commit();
      }

      public final void showPlayModeIntoView(@NotNull ImageView imageView, @NotNull PlayModeHelper.ImageFrom imageFrom) {
         Intrinsics.checkParameterIsNotNull(imageView, "imageView");
         Intrinsics.checkParameterIsNotNull(imageFrom, "imageFrom");
         imageView.setImageResource(PlayModeHelper.Companion.getPlayModeImageRes(new Pair<>(this.getLastPlayMode(), imageFrom)));
      }

      private final int getPlayModeImageRes(Pair<Integer, ? extends PlayModeHelper.ImageFrom> from) {
         return Intrinsics.areEqual(from, new Pair(2, PlayModeHelper.ImageFrom.PLAY_LIST)) ? R.drawable.extensive_listen_list_repeat_mode_loop : (Intrinsics.areEqual(from, new Pair(2, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL)) ? R.drawable.extensive_listen_list_repeat_mode_loop : (Intrinsics.areEqual(from, new Pair(3, PlayModeHelper.ImageFrom.PLAY_LIST)) ? R.drawable.extensive_listen_list_repeat_mode : (Intrinsics.areEqual(from, new Pair(3, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL)) ? R.drawable.extensive_listen_list_repeat_mode : R.drawable.extensive_listen_list_repeat_mode_loop)));
      }

      private final String getBIKey(Pair<Integer, ? extends PlayModeHelper.ImageFrom> from) {
         return Intrinsics.areEqual(from, new Pair(2, PlayModeHelper.ImageFrom.PLAY_LIST)) ? PlayModeTracker.INSTANCE.getSingleLoopPlayListKey() : (Intrinsics.areEqual(from, new Pair(2, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL)) ? PlayModeTracker.INSTANCE.getSingleLoopExtensiveKey() : (Intrinsics.areEqual(from, new Pair(3, PlayModeHelper.ImageFrom.PLAY_LIST)) ? PlayModeTracker.INSTANCE.getListLoopPlayListKey() : (Intrinsics.areEqual(from, new Pair(3, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL)) ? PlayModeTracker.INSTANCE.getListLoopExtensiveKey() : PlayModeTracker.INSTANCE.getListLoopExtensiveKey())));
      }
   }
}
