package app.core;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.share.ShareChannel;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 1}, bv = {1, 0, 0}, k = 1, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/quavivik/hsshare/utils/ShareChannelConvert;", "", "()V", "Companion", "library-compileReleaseKotlin"})
public final class ShareChannelConvert {
    /**
     * -NOTICE-
     * 公共分享组件和本应用自身的ShareChannel不同，这里提供一个转换类
     */
    public static final ShareChannelConvert.Companion companion = new Companion(null);

    @Metadata(mv = {1, 1, 1}, bv = {1, 0, 0}, k = 1, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J\u0012\u0010\u0007\u001a\u0004\u0018\u00010\u00062\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004\u00a8\u0006\b", d2 = {"Lcom/quavivik/hsshare/utils/ShareChannelConvert$Companion;", "", "()V", "convertToHsChannel", "Lcom/quavivik/hsibusiness/share/model/HSShareChannel;", "shareChannel", "Lcom/quavivik/share/ShareChannel;", "convertToShareChannel", "library-compileReleaseKotlin"})
    public static final class Companion {

        @Nullable
        public final HSShareChannel convertToHsChannel(@Nullable ShareChannel shareChannel) {
            if (shareChannel != null) {
                return HSShareChannel.values()[shareChannel.ordinal()];
            }
            return null;
        }

        @Nullable
        public final ShareChannel convertToShareChannel(@Nullable HSShareChannel shareChannel) {
            if (shareChannel != null) {
                return ShareChannel.values()[shareChannel.ordinal()];
            }
            return null;
        }

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
