package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in for the app maker's volley image library (com.quavivik.restvolley is not served),
 * under the names the app's code uses: loads an image over HTTP with Volley's ImageLoader.
 * u971 is the image listener (ˏ: the image came; ॱ: it failed), u2cb the loaded image (ॱ: its bitmap).
 */
public class ImageLoaderCompat {
    private static ImageLoaderCompat instance;

    private final ImageLoader loader;

    public interface u971 {
        void ˏ(u2cb response, boolean isImmediate);

        void ॱ(VolleyError error);
    }

    public static class u2cb {
        private final Bitmap bitmap;

        u2cb(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap ॱ() {
            return bitmap;
        }
    }

    private ImageLoaderCompat(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        final LruCache<String, Bitmap> cache = new LruCache<>(16);
        loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized ImageLoaderCompat getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderCompat(context);
        }
        return instance;
    }

    public void loadImage(String url, final u971 listener) {
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers at once with an empty container while it loads
                if (response.getBitmap() != null || !isImmediate) {
                    listener.ˏ(new u2cb(response.getBitmap()), isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.ॱ(error);
            }
        });
    }
}
