package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hstask.R;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;


@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hstask/teacher/gratuity/GratuityHelper;", "", "()V", "Companion", "hstask_release"}, k = 1, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", bv = {1, 0, 1})
public final class GratuityHelper {

    public static final Companion Companion = new Companion(null);

    @Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hstask/teacher/gratuity/GratuityHelper$Companion;", "", "()V", "jumpGratuityPage", "", "pageUrl", "", "jsEvent", "Lcom/quavivik/hstask/teacher/gratuity/GratuityJSEvent;", "hstask_release"}, k = 1, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\t", bv = {1, 0, 1})
    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }


        public final void jumpGratuityPage(@NotNull String pageUrl, @NotNull GratuityJSEvent jsEvent) {
            ShareCallback shareCallback = new ShareCallback.WebConfigBuilder().setActionBarVisible(true).setActionBarConfig(new ActionBarConfig.ActionBarConfigBuilder().setBackgroundColor(-1).setDividerColor(-7829368).setTitleColor(AppContext.getInstance().getContext().getResources().getColor(R.color._666)).build()).setShareVisible(false).build();
            BrowserManager.getInstance().openWithJs(AppContext.getInstance().getContext(), pageUrl, (JsHandler) jsEvent, shareCallback);
        }
    }
}
