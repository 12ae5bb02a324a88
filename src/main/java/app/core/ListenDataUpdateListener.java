package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Metadata;
import com.quavivik.content.listening.model.HSListenDataProvider;

@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/content/listening/view/IListenDataUpdateListener;", "", "onDataFail", "",
        "failedMessage", "", "reset", "setListenDataData", "dataProvider",
        "Lcom/quavivik/content/listening/model/HSListenDataProvider;", "library_listening_release"}, k = 1, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&J\b\u0010\u0006\u001a\u00020\u0003H&J\u0010\u0010\u0007\u001a\u00020\u00032\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n", bv = {1,
        0, 1})
public interface ListenDataUpdateListener {
    void reset();
    void setListenDataData(@NotNull HSListenDataProvider dataProvider);
    void onDataFail(@Nullable String failedMessage);
}
