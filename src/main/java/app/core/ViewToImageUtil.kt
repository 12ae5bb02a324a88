/*
 * Renders a View into an RGB_565 bitmap and can write it to an image file off the calling thread.
 * genImagePath draws synchronously first, then hands file creation, saving and recycling to
 * AsyncTaskRunner, with a second runnable that reports the path.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewToImageUtil {


    fun genImageBitmap(
        view: View,
        width: Int,
        height: Int
    ): Bitmap? {
        // RGB_565 has no alpha and uses 2 bytes per pixel, so 1080×1920 takes about 4.1 MB.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        view.draw(Canvas(bmp))
        return bmp
    }


    fun genImagePath(view: View,
                     width: Int,
                     height: Int,
                     callback: OnImageSavedCallback?
    ) {
        val bitmap = genImageBitmap(view, width, height)
        if (bitmap != null) {
            var imagePath = ""
            // The callback reads the shared imagePath variable, so it sees the saved path only if
            // the second runnable runs after the first has assigned it.
            AsyncTaskRunner.execute(Runnable {
                imagePath =
                    ViewToImageFileHelper.createImageFile(view.context).absolutePath
                ViewToImageFileHelper.saveBitmap(bitmap, imagePath)
                // The bitmap is recycled after saving and must not be reused.
                bitmap.recycle()
            }, Runnable { callback?.onFinishCallback(imagePath) })
        }
    }

    interface OnImageSavedCallback {

        fun onFinishCallback(path: String)
    }
}
