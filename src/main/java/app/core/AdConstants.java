/*
 * Reads four ad keys from the application metadata into static fields and exposes them in two
 * ways. The static getters return the stored value as is. The AdKeyProvider object in adKeys has
 * getters that call those static getters and then reject null. Callers that need a guaranteed
 * non-null key should go through adKeys.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class AdConstants {
    /**
     * Created before the key fields during static initialization, but its getters read those
     * fields only when called, so it sees the loaded values.
     */
    public static final app.core.AdConstants.AdKeyProvider adKeys = new AdKeyProvider(null);
    /**
     * These keys are read once, when the class initializes. AppContext must therefore hold a
     * context before AdConstants is first touched. Later metadata changes are not seen.
     */
    private static final String adSplashKey = MetaDataUtils.getString(AppContext.getInstance().getContext(), "KEY_AD_SPLASH");
    private static final String adWallKey = MetaDataUtils.getString(AppContext.getInstance().getContext(), "KEY_AD_WALL");
    private static final String adBellKey = MetaDataUtils.getString(AppContext.getInstance().getContext(), "KEY_AD_BELL");
    private static final String adBannerKey = MetaDataUtils.getString(AppContext.getInstance().getContext(), "KEY_AD_BANNER");

    public static final String getAdKeySplash() {
        return adSplashKey;
    }

    public static final String getAdKeyBanner() {
        return adBannerKey;
    }

    public static final String getAdKeyWall() {
        return adWallKey;
    }

    public static final String getAdKeyBell() {
        return adBellKey;
    }

    public static final class AdKeyProvider {
        private AdKeyProvider() {
        }

        /**
         * The marker argument is ignored; passing null just reaches the private constructor, which
         * is how adKeys is built.
         */
        public AdKeyProvider(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getAdKeySplash() {
            String string = this.readSplashKey();
            // Throws when the stored key is null, with KEY_AD_SPLASH in the message; the other
            // three getters do the same for their own key.
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "KEY_AD_SPLASH");
            return string;
        }

        @NotNull
        public final String getAdKeyWall() {
            String string = this.readWallKey();
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "KEY_AD_WALL");
            return string;
        }

        @NotNull
        public final String getAdKeyBell() {
            String string = this.readBellKey();
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "KEY_AD_BELL");
            return string;
        }

        @NotNull
        public final String getAdKeyBanner() {
            String string = this.readBannerKey();
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "KEY_AD_BANNER");
            return string;
        }

        /**
         * Each read helper only forwards to the matching static getter on the outer class.
         */
        private final String readSplashKey() {
            return AdConstants.getAdKeySplash();
        }

        private final String readWallKey() {
            return AdConstants.getAdKeyWall();
        }

        private final String readBellKey() {
            return AdConstants.getAdKeyBell();
        }

        private final String readBannerKey() {
            return AdConstants.getAdKeyBanner();
        }

    }
}
