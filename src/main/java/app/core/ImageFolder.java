/*
 * A plain holder that ImageSource fills: one per album name, with imageCount kept equal to
 * images.size() as pictures are added.
 */
package app.core;

import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the device's pictures: its name, how many pictures it holds, and the pictures.
 */
public class ImageFolder {
    public String name;
    public int imageCount;
    public List<ImageItem> images = new ArrayList<>();
}
