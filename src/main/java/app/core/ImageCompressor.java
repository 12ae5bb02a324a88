/*
 * Shrinks an image file that exceeds a size limit. It decodes the image at a reduced sample size
 * and re-encodes it as JPEG at falling quality into a temp file. compressIfNeeded decides whether
 * to act and which path to return, and compressTo does the work. calculateInSampleSize picks the
 * downscale factor from the image bounds. The limits are public static fields shared by every
 * caller.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor
{
  public static int maxFileSizeKb = 500;
  
  public static int maxWidth = 720;
  
  public static int maxHeight = 480;
  
  /**
   * calculateInSampleSize also uses this as a minimum width in pixels: narrower images are not
   * subsampled.
   */
  public static int quality = 100;
  
  public static String compressIfNeeded(String path)
  {
    File file = new File(path);
    // Uses integer KB division, so a 600 KB file is compressed and a 500.9 KB one is not. On any
    // failure the original path is returned.
    if (file.length() / 1024L > maxFileSizeKb)
    {
      Uri tempUri = TempFileFactory.createTempFileUri();
      if (tempUri != null)
      {
        String tempPath = tempUri.getPath();
        if (compressTo(path, tempPath)) return tempPath;
      }
      else
      {
        Logger5.error("Create temp file fail.");
      }
    }
    return path;
  }
  
  public static boolean compressTo(String sourcePath, String targetPath) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions, without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(sourcePath, options);
      

      int sampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
      options.inSampleSize = sampleSize;
      options.inJustDecodeBounds = false;
      Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
      
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
      
      // lower the JPEG quality step by step until the size limit is met
      int jpegQuality = 100;
      // Quality steps go 90, 80 and so on down to 0. After quality 0 the loop stops even if the
      // data is still over the limit.
      while (byteStream.toByteArray().length / 1024 > maxFileSizeKb) {
        if (jpegQuality <= 0) break;
        byteStream.reset();
        jpegQuality -= 10;
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, byteStream);
      }
      

      FileOutputStream fileStream = new FileOutputStream(targetPath);
      fileStream.write(byteStream.toByteArray());
      fileStream.flush();
      fileStream.close();
      return true;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
  
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;
    if (width < quality) return 1;
    // match the requested size to the image orientation
    if (((width > height) && (reqWidth < reqHeight)) || ((width < height) && (reqWidth > reqHeight))) {
      int swap = reqWidth;
      reqWidth = reqHeight;reqHeight = swap;
    }
    
    if ((height > reqHeight) || (width > reqWidth)) {
      int heightRatio = Math.round((float) height / reqHeight);
      int widthRatio = Math.round((float) width / reqWidth);
      
      // The larger ratio wins. For example, a 4000x2000 image against 720x480 gives a height ratio
      // of round(4.17)=4 and a width ratio of round(5.56)=6, so 6 is used.
      inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
    }
    return inSampleSize;
  }
}
