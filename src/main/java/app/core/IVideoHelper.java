package app.core;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.content.slide.R;

@KotlinMetadata(
    mv = {1, 1, 6},
    bv = {1, 0, 1},
    k = 1,
    d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u001c\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0016\u00a8\u0006\b"},
    d2 = {"Lcom/quavivik/content/slide/IVideoHelper;", "", "startVideo", "", "context", "Landroid/content/Context;", "videoUrl", "", "library_slide_release"}
)
public interface IVideoHelper {
    boolean startVideo(@NotNull Context context, @NotNull String videoUrl);
    @KotlinMetadata(
            mv = {1, 1, 6},
            bv = {1, 0, 1},
            k = 3
    )
    public static final class DefaultImpls {
        public static boolean startVideo(@NotNull IVideoHelper $this, @NotNull Context context, String videoUrl) {
            Object[] params = new Object[]{context, videoUrl};
            Object allNotNull;
            checkParams: {
                int length = params.length;

                // 任一参数为空时结果为null
                for (int i = 0; i < length; ++i) {
                    Object param = params[i];
                    if (param == null) {
                        allNotNull = null;
                        break checkParams;
                    }
                }

                allNotNull = true;
            }

            Boolean paramsNotNull = (Boolean) allNotNull;
            if (paramsNotNull != null && paramsNotNull) {
                try {
                    Intent videoIntent = new Intent("android.intent.action.VIEW");
                    videoIntent.setDataAndType(Uri.parse(videoUrl), "video/*");
                    if (context != null) {
                        context.startActivity(videoIntent);
                    }
                } catch (Exception e) {
                    ToastUtil.show(R.string.task_video_play_error);
                }

                return true;
            } else {
                return true;
            }
        }
    }
}
