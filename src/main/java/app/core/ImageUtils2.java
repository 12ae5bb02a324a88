package app.core;

import com.quavivik.hstask.R;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J.\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\fJ\u0016\u0010\u000e\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0016\u0010\u000f\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\u0010"}, d2 = {"Lcom/quavivik/hstask/helper/KImageUtils;", "", "()V", "loadImageWithColor", "", "url", "", "imageView", "Landroid/widget/ImageView;", "builder", "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderOption$Builder;", "mulHexColor", "", "addHexColor", "loadLessonCardTaskTypeIcon", "loadTaskTypeIcon", "hstask_release"})
public final class ImageUtils2 {
    public static ImageUtils2 INSTANCE = null;

    static {
        new ImageUtils2();
    }
    
    public final void loadImageWithDefaultOptions(@org.jetbrains.annotations.NotNull
    java.lang.String url, @org.jetbrains.annotations.NotNull
    android.widget.ImageView imageView) {
        ImageLoader5.displayImage(url, imageView, ImageOptions2.getDefault());
    }
    
    public final void loadImageWithColor(@org.jetbrains.annotations.NotNull
    java.lang.String url, @org.jetbrains.annotations.NotNull
    android.widget.ImageView imageView, @org.jetbrains.annotations.NotNull
    ImageOptions2.Builder builder, int mulHexColor, int addHexColor) {
        ImageLoader5.displayImage(url, imageView,
                builder.displayer(new ColorFilterDisplayer(mulHexColor, addHexColor, imageView)).build());
    }
    
    private ImageUtils2() {
        super();
        INSTANCE = this;
    }
    
    public final void loadImage(@org.jetbrains.annotations.NotNull
    java.lang.String url, @org.jetbrains.annotations.NotNull
    android.widget.ImageView imageView) {
        loadImageWithColor(url, imageView,
                new ImageOptions2.Builder().placeholder(R.drawable.pic_default_dark_middle).error(R.drawable.pic_default_dark_middle), -1,
                -1);
    }
}
