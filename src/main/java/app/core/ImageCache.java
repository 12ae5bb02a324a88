/*
 * A bitmap cache keyed by string. NONE is an implementation that never stores anything: get always
 * returns null, and size and maxSize report zero.
 */
package app.core;

import android.graphics.Bitmap;

public interface ImageCache {
    void clear();

    Bitmap get(String str);

    int maxSize();

    void put(String str, Bitmap bitmap);

    int size();

    ImageCache NONE = new ImageCache() {

        @Override
        public Bitmap get(String key) {
            return null;
        }

        @Override
        public void put(String key, Bitmap bitmap) {
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public int maxSize() {
            return 0;
        }

        @Override
        public void clear() {
        }
    };
}
