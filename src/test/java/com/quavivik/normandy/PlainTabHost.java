/*
 * Two empty shadows take the place of Robolectric's own for TabHost and TabHost.TabSpec; having no
 * methods of their own, they let the real framework code run.
 */
package com.quavivik.normandy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget (getChildTabViewAt answers
 * null), where the app's channel screens set their badges; with these, TabHost and its tabs run their own code
 * as on a device. Every test has them (robolectric.properties).
 */
public final class PlainTabHost {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
