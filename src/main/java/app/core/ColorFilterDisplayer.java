package app.core;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\u0000%\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000*\u0001\u0000\b\n\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J \u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0016\u00a8\u0006\u000b"}, d2 = {"com/quavivik/hstask/helper/KImageUtils$loadImageWithColor$1", "Lcom/quavivik/hsinterface/common/imageloader/IHJBitmapDisplayer;", "(IILandroid/widget/ImageView;)V", "display", "", "bitmap", "Landroid/graphics/Bitmap;", "view", "Landroid/view/View;", "loadedFrom", "Lcom/quavivik/hsinterface/common/imageloader/HJImageLoadedFrom;", "hstask_release"})
public final class ColorFilterDisplayer implements BitmapDisplayer2 {
    final /* synthetic */ int mulHexColor;
    final /* synthetic */ int addHexColor;
    final /* synthetic */ android.widget.ImageView imageView;
    
    @java.lang.Override
    public void displayBitmap(@org.jetbrains.annotations.NotNull
    android.graphics.Bitmap bitmap, @org.jetbrains.annotations.NotNull
    android.view.View view, @org.jetbrains.annotations.NotNull
    com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom loadedFrom) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setColorFilter(new LightingColorFilter(mulHexColor, addHexColor));
        imageView.setImageDrawable(drawable);
    }
    
    ColorFilterDisplayer(int mulHexColor, int addHexColor, android.widget.ImageView imageView) {
        super();
        this.mulHexColor = mulHexColor;
        this.addHexColor = addHexColor;
        this.imageView = imageView;
    }
}
