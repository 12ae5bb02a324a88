package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(
        mv = {1, 1, 6},
        bv = {1, 0, 1},
        k = 1,
        d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\b\u0018\u00002\u00020\u0001B!\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0006R\u0016\u0010\u0004\u001a\u0004\u0018\u00010\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0014\u0010\u0002\u001a\u00020\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\bR\u0016\u0010\u0005\u001a\u0004\u0018\u00010\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\b\u00a8\u0006\u000b"},
        d2 = {"Lcom/quavivik/content/listening/model/LRCContent;", "Lcom/quavivik/content/listening/model/HSListenLRCContent;", "timeTag", "", "original", "translation", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "getOriginal", "()Ljava/lang/String;", "getTimeTag", "getTranslation", "library_listening_release"}
)
public final class LrcLine implements LrcContent {
    @NotNull
    private final String timeTag;
    @Nullable
    private final String original;
    @Nullable
    private final String translation;

    public LrcLine(@NotNull String timeTag, @Nullable String original, @Nullable String translation) {
        Intrinsics.checkParameterIsNotNull(timeTag, "timeTag");
        this.timeTag = timeTag;
        this.original = original;
        this.translation = translation;
    }

    @Override
    @NotNull
    public String getTimeTag() {
        return this.timeTag;
    }

    @Override
    @Nullable
    public String getOriginal() {
        return this.original;
    }

    @Override
    @Nullable
    public String getTranslation() {
        return this.translation;
    }
}
