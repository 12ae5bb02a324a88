/*
 * Wraps the Universal Image Loader singleton. Every call first goes through loader, which
 * initialises it once with the default configuration of the application context. Display and load
 * calls copy the given options with a displayer that records the image's source in a one-slot
 * array made for that call. The wrapped listener reads that slot when loading completes, so the
 * app's listener learns where the bitmap came from.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.LoadedFrom
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import java.io.File

/**
 * The app's image loader: shows the image of a URL in an image view, or loads its bitmap, through Universal Image
 * Loader, which it sets up with its defaults on first use.
 */
object ImageLoader5 {

    @JvmStatic
    @JvmOverloads
    fun displayImage(uri: String?, imageView: ImageView?, option: ImageOptions2? = ImageOptions2.getDefault(),
                     listener: ImageLoadListener3? = null) {
        // Without a view, nothing is loaded and no listener is called.
        if (imageView == null) return
        // One slot per call, shared only by this call's displayer and listener, so concurrent
        // loads don't mix up their sources.
        val from = arrayOfNulls<LoadedFrom>(1)
        loader(imageView.context).displayImage(uri, imageView, withSource(option, from), toUil(listener, from))
    }

    @JvmStatic
    fun loadImage(context: Context, uri: String?, listener: ImageLoadListener3?) {
        val from = arrayOfNulls<LoadedFrom>(1)
        // Always uses the default options, whatever the caller would show elsewhere.
        loader(context).loadImage(uri, withSource(ImageOptions2.getDefault(), from), toUil(listener, from))
    }

    /** Loads the bitmap on the calling thread (never the main one); null when it can't be had. */
    @JvmStatic
    fun loadImageSync(context: Context, uri: String?): Bitmap? = loader(context).loadImageSync(uri)

    /** No folder of its own: its images go to the disk cache of HJImageLoader's loader (the same one), counted there. */
    @JvmStatic
    fun getCacheDir(context: Context): File? = null

    @JvmStatic
    fun clearDiskCache(context: Context) = loader(context).clearDiskCache()

    private fun loader(context: Context): ImageLoader {
        val loader = ImageLoader.getInstance()
        // The lock keeps two first callers from both running init; later calls only check
        // isInited.
        synchronized(loader) {
            if (!loader.isInited) {
                loader.init(ImageLoaderConfiguration.createDefault(context.applicationContext))
            }
        }
        return loader
    }

    /** The options, with a displayer that notes where the image came from before it shows it. */
    private fun withSource(option: ImageOptions2?, from: Array<LoadedFrom?>): DisplayImageOptions {
        val options = (option ?: ImageOptions2.getDefault()).displayImageOptions
        // The original displayer is kept and still draws the bitmap, so the options' own display
        // effect is unchanged.
        val displayer = options.displayer
        return DisplayImageOptions.Builder().cloneFrom(options)
                .displayer { bitmap, imageAware, loadedFrom ->
                    from[0] = loadedFrom
                    displayer.display(bitmap, imageAware, loadedFrom)
                }.build()
    }

    private fun toUil(listener: ImageLoadListener3?, from: Array<LoadedFrom?>): SimpleImageLoadingListener? {
        // With no listener, nothing is wrapped and UIL gets null.
        if (listener == null) return null
        return object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                // If the displayer never recorded a source, from[0] is null and toLoadedFrom
                // reports NETWORK.
                listener.onLoadingComplete(imageUri, view, loadedImage, ImageOptions2.toLoadedFrom(from[0]))
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                // A missing reason gives an error whose type name and cause are both null.
                listener.onLoadingFailed(imageUri, view, HJImageLoaderError(failReason?.type?.name, failReason?.cause))
            }
        }
    }
}
