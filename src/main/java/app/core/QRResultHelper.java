package app.core;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 7}, d2 = {"Lcom/quavivik/normandy/app/me/QRResultHelper;", "", "()V", "handleCaptureResult", "", "context", "Landroid/content/Context;", "url", "", "normandy_qqRelease"}, k = 1, d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\b¨\u0006\t"}, bv = {1, 0, 2})
public final class QRResultHelper {
	public static QRResultHelper INSTANCE;

	public final boolean handleCaptureResult(@Nullable Context context, @NotNull String url) {
		Intrinsics.checkParameterIsNotNull(url, "url");
		boolean handled;
		if(TextUtils.isEmpty((CharSequence)url)) {
			handled = false;
		} else {
			String target = url;
			Matcher matcher = Pattern.compile("task-outline\\/(\\d+(\\.\\d+)?)").matcher((CharSequence)url);
			if(matcher.find()) {
				String taskId = matcher.toMatchResult().group(1);
				TaskSchemeHelper.Companion companion = TaskSchemeHelper.companion;
				Intrinsics.checkNotNullExpressionValue((Object)taskId, "taskId");
				target = companion.getLessonMenuScheme(taskId);
			}

			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
				if(context != null) {
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			handled = true;
		}

		return handled;
	}

	private QRResultHelper() {
		INSTANCE = this;
	}

	static {
		new QRResultHelper();
	}
}
