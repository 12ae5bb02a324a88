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
 */
public class ImageLoaderCompat {
    private static ImageLoaderCompat instance;

    private final ImageLoader loader;

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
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

    public void loadImage(String url, final ImageListener listener) {
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers at once with an empty container while it loads
                if (response.getBitmap() != null || !isImmediate) {
                    listener.onResponse(new ImageContainer(response.getBitmap()), isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
    }
}
