/*
 * Picks the image URI converter to use: the one supplied, or a new DefaultImageUriConvert when it
 * is null. Callers reach it through the static Companion instance.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class ImageConvertHelper {
    public final static Companion Companion = new Companion(null);

    public final static class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final IHSImageUriConvert resolveConverter(@Nullable IHSImageUriConvert iHSImageUriConvert) {
            // A fresh default is built on every null call; nothing is kept between calls.
            return (iHSImageUriConvert != null) ? iHSImageUriConvert : (IHSImageUriConvert) (new DefaultImageUriConvert());
        }

    }
}
