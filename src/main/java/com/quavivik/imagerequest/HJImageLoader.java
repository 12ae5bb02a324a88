/*
 * Wraps the Universal Image Loader singleton: init builds its one configuration, and the display,
 * load and disk-cache methods all forward to that same instance, so init must run before them.
 * Display calls mark the target view with the requested URI under a view tag key and clear that
 * mark when loading fails. displayResource uses the same tag to skip setting a resource the view
 * already carries. LOADER_CONFIG picks one of the ImageOptionsFactory option sets, and buildUri
 * prefixes an id with the scheme for a LOADER_RES source.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.core.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.core.ImageOptions;
import core.ImageOptionsFactory;
import core.ImageResourceUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import app.core.DensityUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.core.UrlCheckedBitmapDisplayer;

/**
 * Static entry point over the single ImageLoader instance, so the configuration set in init
 * applies to every later call made through this class.
 */
public class HJImageLoader {

    /********************* Enums ************************/
    public enum LOADER_CONFIG {
        DEFAULT,// 默认
        AVATAR,// 头像
        BIG// 大图
    }

    public static enum LOADER_RES {
        DRAWABLE, ASSETS, PROVIDER, FILE
    }

    private static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * 初始化图片加载配置
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // The default option set's displayer becomes the fallback for any display call that hands
        // the loader null options.
        DisplayImageOptions defaultOption = ImageOptionsFactory.getDefaultOptions().getDisplayer();

        // Three loader threads take tasks in FIFO order, and memory keeps one size per image. The
        // disk cache holds at most 200 * 1024 * 1024 = 209,715,200 bytes or 300 files, each named
        // by the MD5 of its URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory().threadPriority(13)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(200 * 1024 * 1024).
                        diskCacheFileCount(300).memoryCacheExtraOptions(DensityUtils.getScreenSize(context).x
                , DensityUtils.getScreenSize(context).y)//缓存图片大小不能超过屏幕大小
                .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(defaultOption).build();

        getImageLoader().init(config);
    }

    /**
     * 暂停图片加载
     */
    public static void pause() {
        getImageLoader().pause();
    }

    /**
     * 恢复图片加载
     */
    public static void resume() {
        getImageLoader().resume();
    }

    /**
     * Adds display image task to execution pool. Image will be set to ImageView when it's turn. <br/>
     * The display options of {@link LOADER_CONFIG#DEFAULT} will be used.
     *
     * @param uri       Image URI (i.e.: "http://host.example/image.png", "file:///mnt/sdcard/image.png")
     * @param imageView {@link ImageView} which should display image
     */
    public static void displayImage(String uri, ImageView imageView) {
        displayImageWithOptions(uri, imageView, getDisplayOptions(LOADER_CONFIG.DEFAULT));
    }

    /**
     * Adds display image task to execution pool. Image will be set to ImageView when it's turn.<br/>
     * The display options of the given {@link LOADER_CONFIG} will be used.
     *
     * @param uri       Image URI (i.e.: "http://host.example/image.png", "file:///mnt/sdcard/image.png")
     * @param imageView {@link ImageView} which should display image
     * @param resType   one of LOADER_CONFIG
     */
    public static void displayImageWithConfig(String uri, ImageView imageView, LOADER_CONFIG resType) {
        displayImageWithOptions(uri, imageView, getDisplayOptions(resType));
    }

    /**
     * Null options pass null to the loader, so the configured default options apply. When
     * options.build() returns null, a UrlCheckedBitmapDisplayer for this URI is set on the options
     * first, and only then is getDisplayer read.
     */
    public static void displayImageWithOptions(String imageUri, ImageView imageView, ImageOptions options) {
        DisplayImageOptions displayer = null;
        if (options != null) {
            if (options.build() == null) {
                options.setOptions(new UrlCheckedBitmapDisplayer(imageUri));
            }
            displayer = options.getDisplayer();
        }
        // The tag is set before the request is queued, so isViewTagged(imageUri, view) already
        // holds while loading. A failure clears it, after which isTagMismatch reports true for any
        // URI.
        setViewTag(imageUri, imageView);
        getImageLoader().displayImage(imageUri, imageView, displayer, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                clearViewTag(view);
            }
        });
    }

    /**
     * Sets the resource only when the view's tag differs from the resource's URI. A second call
     * with the same resID on the same view does nothing, while a view whose tag was cleared or
     * holds a network URI gets the image. A null view is skipped, because isTagMismatch returns
     * false for it.
     */
    public static void displayResource(int resID, ImageView view) {
        if (isTagMismatch(ImageResourceUtils.toResourceUri(resID), view)) {
            setViewTag(ImageResourceUtils.toResourceUri(resID), view);
            view.setImageResource(resID);
        }
    }

    public static void loadImage(String uri, ImageLoadListener listener) {
        getImageLoader().loadImage(uri, listener);
    }

    /**
     * options must not be null, since its displayer is read directly; no target size is passed.
     */
    public static void loadImageWithOptions(String uri, ImageOptions options, ImageLoadListener listener) {
        getImageLoader().loadImage(uri, null, options.getDisplayer(), listener);
    }

    public static void loadImageWithSize(String uri, ImageSize size, ImageOptions options, ImageLoadListener listener) {
        getImageLoader().loadImage(uri, size, options.getDisplayer(), listener);
    }

    /**
     * A null resType throws NullPointerException at the switch.
     */
    private static ImageOptions getDisplayOptions(LOADER_CONFIG resType) {
        switch (resType) {
            case DEFAULT:
                return ImageOptionsFactory.getDefaultOptions();

            case AVATAR:
                return ImageOptionsFactory.getAvatarOptions();

            case BIG:
                return ImageOptionsFactory.getBigOptions();

            default:
                return ImageOptionsFactory.getDefaultOptions();
        }
    }

    /**
     * 判断ImageView设置的图片是否是指定的url图片
     */
    public static boolean isViewTagged(String uri, View imageView) {
        if (imageView == null) {
            return false;
        }

        Object tag = imageView.getTag(R.id.hj_imageloader_tag_uri);

        if (tag == null) {
            return false;
        }

        if (tag instanceof String) {
            String tagString = String.valueOf(tag);
            return !TextUtils.isEmpty(tagString) && tagString.equals(uri);
        }
        return false;
    }

    /**
     * Not the exact negation of isViewTagged: a null view gives false from both, while an empty or
     * non-String tag counts as a mismatch here. For example, tag "a" with uri "b" gives true, and
     * tag "a" with uri "a" gives false.
     */
    public static boolean isTagMismatch(String uri, View imageView) {
        if (imageView == null) {
            return false;
        }

        Object tag = imageView.getTag(R.id.hj_imageloader_tag_uri);

        if (tag == null) {
            return true;
        }

        if (tag instanceof String) {
            String tagString = String.valueOf(tag);
            return TextUtils.isEmpty(tagString) || !tagString.equals(uri);
        }
        return true;
    }

    public static void setViewTag(String uri, View imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setTag(R.id.hj_imageloader_tag_uri, uri);
    }

    public static void clearViewTag(View imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setTag(R.id.hj_imageloader_tag_uri, null);
    }

    /**
     * 构造图片的URL
     *
     * @param id      图片唯一标识，drawable为资源id
     * @param resType One of @LOADER_RES，用于生成不同的图片地址
     */
    public static String buildUri(String id, LOADER_RES resType) {
        switch (resType) {
            case DRAWABLE:
                return "drawable://" + id;
            case ASSETS:
                return "assets://" + id;
            case PROVIDER:
                return "content://" + id;
            case FILE:
                return "file://" + id;
        }

        return "";
    }

    /**
     * 获取uri在磁盘缓存中的对象
     *
     * @return 文件对象
     */
    public static File getDiskCacheFile(String uri) {
        // Reads through the loader's disk cache, so it depends on the configuration set in init.
        return getFileManager().get(uri);
    }

    /**
     * 获取磁盘缓存的文件夹
     */
    public static File getDiskCacheDir() {
        return getFileManager().getDirectory();
    }

    /**
     * Deletes the cached files shared by every load made through this class.
     */
    public static void clearDiskCache() {
        getFileManager().clear();
    }


    /********************* inner methods ************************/

    private static DiskCache getFileManager() {
        return getImageLoader().getDiskCache();
    }

}
