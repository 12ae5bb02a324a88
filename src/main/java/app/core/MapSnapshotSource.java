/*
 * Lets a Google Map view be captured with the screen: takeSnapshot asks the map for a bitmap and
 * stores it, and draw paints that bitmap onto a canvas at the view's on-screen position. Map and
 * view are held only weakly, so isAvailable checks that both still exist and that the view is
 * attached to a window. draw relies on a finished snapshot, because it paints the stored bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.instabug.library.util.InstabugSDKLogger;

import java.lang.ref.WeakReference;

public class MapSnapshotSource
    implements MapOverlay
{

    private Bitmap bitmap;
    private WeakReference<GoogleMap> mapRef;
    private WeakReference<View> viewRef;

    @Override
    public Object getSource()
    {
        return getView();
    }

    public MapSnapshotSource(View view, GoogleMap googlemap)
    {
        mapRef = new WeakReference<>(googlemap);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void takeSnapshot(final MapOverlay.SnapshotCallback callback)
    {
        // Visibility 0 is View.VISIBLE; a missing map or view, or a hidden view, completes the
        // callback at once without a snapshot, leaving any earlier bitmap in place.
        if (mapRef == null || mapRef.get() == null || viewRef == null || viewRef.get() == null || ((View)viewRef.get()).getVisibility() != 0)
        {
            callback.onReady();
            return;
        } else
        {
            ((GoogleMap)mapRef.get()).snapshot(new com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback() {

                public void onSnapshotReady(Bitmap snapshot)
                {
                    bitmap = snapshot;
                    callback.onReady();
                }
            });
            return;
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // getLocationOnScreen fills x at index 0 and y at index 1, so the bitmap lands where the
        // map sits on screen.
        int location[] = new int[2];
        ((View)viewRef.get()).getLocationOnScreen(location);
        canvas.drawBitmap(bitmap, location[0], location[1], null);
    }

    @Override
    public boolean isAvailable()
    {
        if (mapRef.get() == null || viewRef.get() == null)
        {
            InstabugSDKLogger.w(this, "Registered Google MapView no longer exists. Skipping.");
            return false;
        }
        if (((View)viewRef.get()).getWindowToken() == null)
        {
            InstabugSDKLogger.w(this, "Registered Google MapView is not attached to window. Skipping.");
            return false;
        } else
        {
            return true;
        }
    }

    public View getView()
    {
        return (View)viewRef.get();
    }
}
