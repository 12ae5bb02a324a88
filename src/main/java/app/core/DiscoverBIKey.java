package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;


@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0004"},
        d2 = {"Lcom/quavivik/normandy/app/discover/DiscoverBIKey;", "Lcom/quavivik/hsview/textview/wordselect/bi/BaseBIKey;", "()V", "Companion", "normandy_qqRelease"}
)
public final class DiscoverBIKey extends ResponseKeys {
    @NotNull
    private static String DISCOVER_SCAN;
    @NotNull
    private static String DISCOVER_SEARCH;
    public static final Companion Companion;

    static {
        DISCOVER_SCAN = "discover_scan";
        DISCOVER_SEARCH = "discover_search";
        Companion = new Companion((DefaultConstructorMarker)null);
        DISCOVER_SEARCH = "discover_search";
        DISCOVER_SCAN = "discover_scan";
    }

    @Metadata(
            mv = {1, 1, 7},
            bv = {1, 0, 2},
            k = 1,
            d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D¢\u0006\b\n\u0000\u001a\u0004\b\b\u0010\u0006¨\u0006\t"},
            d2 = {"Lcom/quavivik/normandy/app/discover/DiscoverBIKey$Companion;", "", "()V", "DISCOVER_SCAN", "", "getDISCOVER_SCAN", "()Ljava/lang/String;", "DISCOVER_SEARCH", "getDISCOVER_SEARCH", "normandy_qqRelease"}
    )
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final String getDISCOVER_SEARCH() {
            return DiscoverBIKey.DISCOVER_SEARCH;
        }

        @NotNull
        public final String getDISCOVER_SCAN() {
            return DiscoverBIKey.DISCOVER_SCAN;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
