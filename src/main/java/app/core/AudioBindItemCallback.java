package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/content/news/IAudioBindItemViewCallback;", "", "onAudioBindItemView",
        "Lcom/quavivik/hjaudioplayer/service/AudioItemModel;", "item", "Lcom/quavivik/content/news/model/ParagraphInfo;",
        "library_news_release"}, k = 1, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", bv = {1,
        0, 1})
public interface AudioBindItemCallback {
    @NotNull
    public AudioItemModel onAudioBindItemView(@NotNull ParagraphInfo item);
}
