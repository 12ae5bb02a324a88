/*
 * Blurs a bitmap and returns the result as a drawable. It repeats a box blur along rows and then
 * along columns, then runs a pass that weights neighbours by the fractional part of the radius.
 * Each pass reads rows and writes its output transposed, so calling it again with width and height
 * swapped blurs the other axis and restores row-major order. Two int buffers swap roles between
 * passes, and three static fields set the radii and the repeat count for every call.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BlurUtil {
    /**
     * The integer part of each radius sets the size of the box window, and the fractional part
     * feeds triangleBlurPass. At 10.0 the window spans 21 pixels and the fraction is zero.
     */
    private static float horizontalRadius = 10.0f;
    private static float verticalRadius = 10.0f;
    private static int iterations = 7;

    /**
     * 图片模糊
     */
    public static Drawable blurBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.getPixels(inPixels, 0, width, 0, 0, width, height);

        // Each round blurs rows into outPixels and then columns back into inPixels, so after 7
        // rounds the 14 box passes leave the image upright in inPixels.
        for (int i = 0; i < iterations; ++i) {
            boxBlurPass(inPixels, outPixels, width, height, horizontalRadius);
            boxBlurPass(outPixels, inPixels, height, width, verticalRadius);
        }
        // With the default radii the fraction is zero, so r is 0 and f is 1, and this pair only
        // copies pixels, with its two transposes cancelling out.
        triangleBlurPass(inPixels, outPixels, width, height, horizontalRadius);
        triangleBlurPass(outPixels, inPixels, height, width, verticalRadius);

        res.setPixels(inPixels, 0, width, 0, 0, width, height);

        return new BitmapDrawable(res);
    }

    /**
     * 按行做一次盒式模糊，结果转置写入 outPixels
     */
    public static void boxBlurPass(int[] inPixels, int[] outPixels, int width, int height, float radius){
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        // This table holds each channel sum divided by the window size. A sum is at most 255 times
        // tableSize, which is below 256 times tableSize, so every sum is a valid index; for
        // example, 2100 maps to 2100 / 21 = 100.
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++) {
            divide[i] = i / tableSize;
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            // Output is transposed: pixel x of row y is written to x * height + y, which is why
            // outIndex steps by height.
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            // Seeds the window around x = 0, clamping indexes to the row edges, so with radius 10
            // the first pixel is counted 11 times.
            for (int i = -r; i <= r; i++) {
                int rgb = inPixels[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                outPixels[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Slides the window one step by adding the pixel at x + r + 1 and dropping the one
                // at x - r. Both indexes are clamped, so edge pixels repeat instead of reading
                // past the row.
                int enteringX = x + r + 1;
                if (enteringX > widthMinus1) {
                    enteringX = widthMinus1;
                }

                int leavingX = x - r;
                if (leavingX < 0) {
                    leavingX = 0;
                }
                int rgb1 = inPixels[inIndex + enteringX];
                int rgb2 = inPixels[inIndex + leavingX];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * 按半径的小数部分对相邻像素加权平均，结果转置写入 outPixels
     */
    public static void triangleBlurPass(int[] inPixels, int[] outPixels, int width, int height, float radius) {
        float r = radius - (int) radius;
        float f = 1.0f / (1 + 2 * r);
        int index = 0;

        for (int y = 0; y < height; y++) {
            outPixels[y] = inPixels[index];

            int outIndex = y + height;

            for (int x = 1; x < width - 1; x++) {
                int i = index + x;
                int rgb1 = inPixels[i - 1];
                int rgb2 = inPixels[i];
                int rgb3 = inPixels[i + 1];

                int a1 = (rgb1 >> 24) & 0xff;
                int r1 = (rgb1 >> 16) & 0xff;
                int g1 = (rgb1 >> 8) & 0xff;
                int b1 = rgb1 & 0xff;
                int a2 = (rgb2 >> 24) & 0xff;
                int r2 = (rgb2 >> 16) & 0xff;
                int g2 = (rgb2 >> 8) & 0xff;
                int b2 = rgb2 & 0xff;
                int a3 = (rgb3 >> 24) & 0xff;
                int r3 = (rgb3 >> 16) & 0xff;
                int g3 = (rgb3 >> 8) & 0xff;
                int b3 = rgb3 & 0xff;

                // Adds r times both neighbours to the centre, then scales by f so the weights sum
                // to 1. Channels 100, 200, 100 with r 0.5 give 200 + 100 = 300, and 300 times 0.5
                // is 150; the compound multiply truncates the result back to int.
                a1 = a2 + (int) (r * (a1 + a3));
                r1 = r2 + (int) (r * (r1 + r3));
                g1 = g2 + (int) (r * (g1 + g3));
                b1 = b2 + (int) (r * (b1 + b3));
                a1 *= f;
                r1 *= f;
                g1 *= f;
                b1 *= f;
                outPixels[outIndex] = (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
                outIndex += height;
            }

            outPixels[outIndex] = inPixels[index + width - 1];
            index += width;
        }
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
