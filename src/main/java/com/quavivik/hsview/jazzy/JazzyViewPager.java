/*
 * A ViewPager that can switch its page transformer by effect. It also keeps a position-to-object
 * map that outside code fills and clears. The map is only stored here, and getObjectForPosition
 * returns the live map, not a copy.
 */
package com.quavivik.hsview.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that turns its pages with a transition effect. The adapter tells it which object (page view or
 * fragment) stands at each position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        /** Pages turn around their vertical axis, up to 30 degrees, like a tablet being turned. */
        Tablet
    }

    private final HashMap<Integer, Object> objectForPosition = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Standard passes a null transformer, which removes any transformer set earlier.
        setPageTransformer(false, effect == TransitionEffect.Tablet ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float clamped = Math.max(-1f, Math.min(1f, position));
                page.setPivotX(page.getWidth() / 2f);
                page.setPivotY(page.getHeight() / 2f);
                // Rotation is -30 times the clamped position. A page half off to the right (0.5)
                // turns -15 degrees, a page fully off to the left turns 30, and pages further away
                // stay at that limit.
                page.setRotationY(-30f * clamped);
            }
        } : null);
    }

    public void setObjectForPosition(Object object, int position) {
        objectForPosition.put(position, object);
    }

    public void removeObjectForPosition(int position) {
        objectForPosition.remove(position);
    }

    public HashMap<Integer, Object> getObjectForPosition() {
        return objectForPosition;
    }
}
