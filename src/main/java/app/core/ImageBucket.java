/*
 * Groups a named list of ImageItem entries with a count that callers set separately from the list
 * size.
 */
package app.core;

import com.quavivik.league.view.input.model.ImageItem;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String name;
    public List<ImageItem> images;

    public ImageBucket() {}

    public ImageBucket(String name, List<ImageItem> images, int count) {
        this.count = count;
        this.name = name;
        this.images = images;
    }
}
