/*
 * Turns an HTML image tag into an ImageSpan. It appends one placeholder character and downloads
 * the bitmap named by src. If decoding succeeds, it pushes a span from the tag's start to the end
 * of the output.
 */
package app.core;

import org.htmlcleaner.TagNode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageTagHandler extends HtmlTagHandler2 {

    @Override
    public void handleTag(TagNode tag, SpannableStringBuilder output, int startIndex, int endIndex, SpanSink spanSink) {

        String imageSrc = tag.getAttributeByName("src");
        // U+FFFC is the object replacement character. The span covers it, so the image draws in
        // its place. It is appended even when the download fails, and then it carries no span.
        output.append("\uFFFC");

        Bitmap bmp = fetchBitmap(imageSrc);

        if (bmp != null) {
            Drawable drawable = new BitmapDrawable(bmp);
            drawable.setBounds(0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
            spanSink.pushSpan(new ImageSpan(drawable), startIndex, output.length());
        }
    }

    /**
     * Opens and decodes the URL on the calling thread, so the call blocks until the stream is
     * read. Any IOException, including MalformedURLException, gives null. The finally block closes
     * the stream even when decoding throws.
     */
    protected Bitmap fetchBitmap(String imgSrc) {
        Bitmap bmp;
        try {
            URL url = new URL(imgSrc);
            InputStream in = url.openStream();
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            bmp = null;
        }

        return bmp;

    }
}
