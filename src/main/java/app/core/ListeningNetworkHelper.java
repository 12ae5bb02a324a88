package app.core;

import org.jetbrains.annotations.NotNull;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import org.jetbrains.annotations.Nullable;

import java.io.File;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ListeningNetworkHelper;", "", "()V", "Companion", "hssubtask_release"}, k = 1, d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0004"}, bv = {1, 0, 1})
public final class ListeningNetworkHelper {
	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	// Static forms of the companion's calls, for the Kotlin callers.
	public static boolean isAudioCanPlay(@Nullable String taskId, @Nullable String subtaskId, @NotNull String audioUrl) {
		return Companion.isAudioCanPlay(taskId, subtaskId, audioUrl);
	}

	public static void continuePlay(@Nullable String taskId, @Nullable String subtaskId, @NotNull String audioUrl, @NotNull Function1<? super Boolean, Unit> callback) {
		Companion.continuePlay(taskId, subtaskId, audioUrl, callback);
	}

	public static boolean isAudioCanPlay(@NotNull AudioItemModel audioItemModel) {
		return Companion.isAudioCanPlay(audioItemModel);
	}

	public static void checkMobileNetworkOptionEnable(@NotNull AudioItemModel audioItemModel, @NotNull Function1<? super Boolean, Unit> callback) {
		Companion.checkMobileNetworkOptionEnable(audioItemModel, callback);
	}

	@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ListeningNetworkHelper$Companion;", "", "()V", "changeMobileNetworkOption", "", "enable", "", "checkMobileNetworkOptionEnable", "audioItemModel", "Lcom/quavivik/hjaudioplayer/service/AudioItemModel;", "callback", "Lkotlin/Function1;", "Lkotlin/ParameterName;", "name", "continuePlay", "taskId", "", "subtaskId", "audioUrl", "fileExists", "filePath", "isAudioCanPlay", "isListeningNetworkOptionAllow", "isMobileNetworkOptionEnable", "showAlter", "hssubtask_release"}, k = 1, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\t\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J1\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\t2!\u0010\n\u001a\u001d\u0012\u0013\u0012\u00110\u0006\u00a2\u0006\f\b\f\u0012\b\b\r\u0012\u0004\b\b(\u000e\u0012\u0004\u0012\u00020\u00040\u000bJE\u0010\u0007\u001a\u00020\u00042\b\u0010\u000f\u001a\u0004\u0018\u00010\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u00102\u0006\u0010\u0012\u001a\u00020\u00102!\u0010\n\u001a\u001d\u0012\u0013\u0012\u00110\u0006\u00a2\u0006\f\b\f\u0012\b\b\r\u0012\u0004\b\b(\u000e\u0012\u0004\u0012\u00020\u00040\u000bJ\u0012\u0010\u0013\u001a\u00020\u00062\b\u0010\u0014\u001a\u0004\u0018\u00010\u0010H\u0002J\u000e\u0010\u0015\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\tJ\"\u0010\u0015\u001a\u00020\u00062\b\u0010\u000f\u001a\u0004\u0018\u00010\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u00102\u0006\u0010\u0012\u001a\u00020\u0010J\u0006\u0010\u0016\u001a\u00020\u0006J\u0006\u0010\u0017\u001a\u00020\u0006J+\u0010\u0018\u001a\u00020\u00042!\u0010\n\u001a\u001d\u0012\u0013\u0012\u00110\u0006\u00a2\u0006\f\b\f\u0012\b\b\r\u0012\u0004\b\b(\u000e\u0012\u0004\u0012\u00020\u00040\u000bH\u0002\u00a8\u0006\u0019"}, bv = {1, 0, 1})
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final boolean isMobileNetworkOptionEnable() {
			return AppContext2.instance.get("key_listening_cellular_enable", false);
		}

		public final void changeMobileNetworkOption(boolean enable) {
			AppContext2.instance.put("key_listening_cellular_enable", enable);
		}

		public final boolean isListeningNetworkOptionAllow() {
			int networkType = NetworkUtils3.getNetworkType(HSBaseApplication.getInstance().getApplicationContext());
			boolean allowed;
			if(10 != networkType) {
				if(!ListeningNetworkHelper.Companion.isMobileNetworkOptionEnable()) {
					allowed = false;
					return allowed;
				}
			}

			allowed = true;
			return allowed;
		}

		public final boolean isAudioCanPlay(@NotNull AudioItemModel audioItemModel) {
			Intrinsics.checkParameterIsNotNull(audioItemModel, "audioItemModel");
			boolean canPlay;
			if(!ListeningNetworkHelper.Companion.isListeningNetworkOptionAllow()) {
				if(!AudioCache.isCached((Context)HSBaseApplication.getInstance(), audioItemModel.getUrl())) {
					if(3 != audioItemModel.getPosition()) {
						canPlay = false;
						return canPlay;
					}

					String path = audioItemModel.getPath();
					if(TextUtils.isEmpty((CharSequence)path)) {
						ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(audioItemModel);
						if(null == subtask) {
							canPlay = false;
							return canPlay;
						}

						path = HSDownloadHammer.instance.getDownloadFilePath(subtask.getTask().getID(), subtask.getId(), audioItemModel.getUrl());
						audioItemModel.setPath(path);
					}

					canPlay = ListeningNetworkHelper.Companion.fileExists(path);
					return canPlay;
				}
			}

			canPlay = true;
			return canPlay;
		}

		public final boolean isAudioCanPlay(@Nullable String taskId, @Nullable String subtaskId, @NotNull String audioUrl) {
			Intrinsics.checkParameterIsNotNull(audioUrl, "audioUrl");
			boolean canPlay;
			if(!ListeningNetworkHelper.Companion.isListeningNetworkOptionAllow()) {
				if(!AudioCache.isCached((Context)HSBaseApplication.getInstance(), audioUrl)) {
					String path = HSDownloadHammer.instance.getDownloadFilePath(taskId, subtaskId, audioUrl);
					canPlay = ListeningNetworkHelper.Companion.fileExists(path);
					return canPlay;
				}
			}

			canPlay = true;
			return canPlay;
		}

		private final boolean fileExists(String filePath) {
			if(TextUtils.isEmpty((CharSequence)filePath)) {
				return false;
			} else {
				if(filePath == null) {
					Intrinsics.throwNpe();
				}

				File file = new File(filePath);
				boolean exists = file.exists();
				long length = file.length();
				boolean result;
				if(exists && length > 0L) {
					result = true;
				} else {
					result = false;
				}

				return result;
			}
		}

		public final void continuePlay(@Nullable String taskId, @Nullable String subtaskId, @NotNull String audioUrl, @NotNull Function1<? super Boolean, Unit> callback) {
			Intrinsics.checkParameterIsNotNull(audioUrl, "audioUrl");
			Intrinsics.checkParameterIsNotNull(callback, "callback");
			if(ListeningNetworkHelper.Companion.isAudioCanPlay(taskId, subtaskId, audioUrl)) {
				callback.invoke(true);
			} else {
				ListeningNetworkHelper.Companion.showAlter(callback);
			}

		}

		public final void checkMobileNetworkOptionEnable(@NotNull AudioItemModel audioItemModel, @NotNull Function1<? super Boolean, Unit> callback) {
			Intrinsics.checkParameterIsNotNull(audioItemModel, "audioItemModel");
			Intrinsics.checkParameterIsNotNull(callback, "callback");
			if(ListeningNetworkHelper.Companion.isAudioCanPlay(audioItemModel)) {
				callback.invoke(true);
			} else {
				ListeningNetworkHelper.Companion.showAlter(callback);
			}

		}

		private final void showAlter(final Function1<? super Boolean, Unit> callback) {
			if(!NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext())) {
				ToastUtils2.showToast(AppContext.getInstance().getContext(), R.string.play_list_offline);
				callback.invoke(false);
			} else {
				final Activity curActivity = HSBaseApplication.getInstance().getTopActivity();
				if(null == curActivity) {
					callback.invoke(true);
				} else {
					final CommonDialog dialog = new CommonDialog((Context)curActivity);
					dialog.setTitle(R.string.play_list_not_wifi_remind);
					dialog.setLeftButtonRes(R.string.cancel, (View.OnClickListener)(new View.OnClickListener() {
						public final void onClick(View it) {
							dialog.dismiss();
							callback.invoke(false);
						}
					}));
					dialog.setRightButtonRes(R.string.play_list_open, (View.OnClickListener)(new View.OnClickListener() {
						public final void onClick(View it) {
							Companion.changeMobileNetworkOption(true);
							dialog.dismiss();
							callback.invoke(true);
						}
					}));
					dialog.show();
				}
			}

		}
	}
}
