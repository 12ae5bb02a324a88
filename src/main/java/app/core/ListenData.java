/*
 * Holds one listening item in final fields and exposes them through the HSListenDataProvider
 * getters: introduction, cover image URL, the LrcLine list, audio URL and duration, title and
 * language id. Nothing is computed; every getter returns the value given to the constructor.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.List;

import com.quavivik.content.listening.model.HSListenDataProvider;

@Metadata(
   mv = {1, 1, 6},
   d2 = {"Lcom/quavivik/content/listening/model/ListenDataProvider;", "Lcom/quavivik/content/listening/model/HSListenDataProvider;", "introduction", "", "coverImageUrl", "lrcArray", "", "Lcom/quavivik/content/listening/model/LRCContent;", "audioUrl", "audioDuration", "", "title", "languageId", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)V", "getAudioDuration", "()I", "getAudioUrl", "()Ljava/lang/String;", "getCoverImageUrl", "getIntroduction", "getLanguageId", "getLrcArray", "()Ljava/util/List;", "getTitle", "library_listening_release"},
   k = 1,
   xs = "",
   bv = {1, 0, 1}
)
public final class ListenData implements HSListenDataProvider {
   // introduction and audioUrl are the only nullable fields and are not checked, so callers of
   // their getters must handle null.
   @Nullable
   private final String introduction;
   @NotNull
   private final String coverImageUrl;
   @NotNull
   private final List<LrcLine> lrcArray;
   @Nullable
   private final String audioUrl;
   private final int audioDuration;
   @NotNull
   private final String title;
   @NotNull
   private final String languageId;

   // Throws on a null coverImageUrl, lrcArray, title or languageId before any field is assigned,
   // so an instance never holds null in those fields. audioDuration is stored as given, with no
   // range check.
   public ListenData(@Nullable String introduction,
                     @NotNull String coverImageUrl,
                     @NotNull List<LrcLine> lrcArray,
                     @Nullable String audioUrl,
                     int audioDuration,
                     @NotNull String title,
                     @NotNull String languageId) {
      Intrinsics.checkNotNull(coverImageUrl, "coverImageUrl");
      Intrinsics.checkNotNull(lrcArray, "lrcArray");
      Intrinsics.checkNotNull(title, "title");
      Intrinsics.checkNotNull(languageId, "languageId");
      this.introduction = introduction;
      this.coverImageUrl = coverImageUrl;
      // The list is stored as passed, not copied, so later changes to the caller's list show
      // through getLrcArray.
      this.lrcArray = lrcArray;
      this.audioUrl = audioUrl;
      this.audioDuration = audioDuration;
      this.title = title;
      this.languageId = languageId;
   }

   @Override
   @Nullable
   public String getIntroduction() {
      return this.introduction;
   }

   @Override
   @NotNull
   public String getCoverImageUrl() {
      return this.coverImageUrl;
   }

   @Override
   @NotNull
   public List<LrcLine> getLrcArray() {
      return this.lrcArray;
   }

   @Override
   @Nullable
   public String getAudioUrl() {
      return this.audioUrl;
   }

   @Override
   public int getAudioDuration() {
      return this.audioDuration;
   }

   @Override
   @NotNull
   public String getTitle() {
      return this.title;
   }

   @Override
   @NotNull
   public String getLanguageId() {
      return this.languageId;
   }
}
