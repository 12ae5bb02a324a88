/*
 * A singleton that must be given a context through init before getFolders or getAllImages, both of
 * which query MediaStore afresh on every call. getFolders groups rows by album name in the order
 * the albums first appear in the newest-first cursor, and getAllImages flattens those groups.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures on the device (MediaStore), newest first, and the albums they lie in.
 */
public final class ImageSource {

    private static final ImageSource INSTANCE = new ImageSource();

    private Context context;

    private ImageSource() {
    }

    public static ImageSource getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public ArrayList<ImageItem> getAllImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (ImageFolder folder : getFolders()) {
            // Pictures come grouped by album rather than strictly by date. With A/1 newest, then
            // B/2, then A/3, the result is 1, 3, 2.
            images.addAll(folder.images);
        }
        return images;
    }

    public List<ImageFolder> getFolders() {
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        // The cursor reads these columns by position: 0 id, 1 path, 2 album name, 3 size. Changing
        // this order means changing the getters below.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor from the resolver gives an empty list.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.originPath = cursor.getString(1);
                item.size = cursor.getLong(3);
                String name = cursor.getString(2);
                // A null album name is a valid key, so all such pictures share one album whose
                // name is null.
                ImageFolder folder = folders.get(name);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = name;
                    folders.put(name, folder);
                }
                folder.images.add(item);
                folder.imageCount++;
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
