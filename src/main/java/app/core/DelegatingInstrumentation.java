/*
 * Wraps an Instrumentation so that activity create, restart, pause and resume are first reported
 * to the static ActivityMonitor listener. Pause and resume also pause and start PageTimer
 * tracking. Each lifecycle call is then passed to the delegate when one was given, and otherwise
 * to the base Instrumentation. setEnabled turns the reporting off, but the forwarding always
 * continues. The event names for create and restart come from a string table built once in the
 * static initializer.
 */
package app.core;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;

public class DelegatingInstrumentation extends Instrumentation {
    private final Context context;

    public DelegatingInstrumentation(Context context, Instrumentation delegate) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Gates only the reporting; the forwarding that follows each check runs either way.
     */
    private boolean enabled = true;
    protected Instrumentation delegate;

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (enabled) {
            if (ActivityMonitor.listener != null) {
                // Reporting runs before the call is forwarded, so the listener sees the activity
                // before its own onCreate runs.
                ActivityMonitor.listener.onActivityEvent(activity, names[0]);
            }
        }
        // A null delegate falls back to super so the activity still receives its lifecycle call.
        if (delegate != null) {
            delegate.callActivityOnCreate(activity, icicle);
        } else {
            super.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (enabled) {
            if (ActivityMonitor.listener != null) {
                ActivityMonitor.listener.onActivityPause(activity);
            }
            // Page timing is paused only while AnalyticsFlags.skipPageTiming is false. It pairs
            // with startTracking in callActivityOnResume.
            if (!AnalyticsFlags.skipPageTiming)
                PageTimer.getInstance().pauseTracking(activity);
        }
        if (delegate != null) {
            delegate.callActivityOnPause(activity);
        } else {
            super.callActivityOnPause(activity);
        }
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        if (enabled) {
            if (ActivityMonitor.listener != null) {
                ActivityMonitor.listener.onActivityEvent(activity, names[1]);
            }
        }
        if (delegate != null) {
            delegate.callActivityOnRestart(activity);
        } else {
            super.callActivityOnRestart(activity);
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        if (enabled) {
            if (ActivityMonitor.listener != null) {
                ActivityMonitor.listener.onActivityResume(activity);
            }
            if (!AnalyticsFlags.skipPageTiming)
                PageTimer.getInstance().startTracking(activity);
        }
        if (delegate != null) {
            delegate.callActivityOnResume(activity);
        } else {
            super.callActivityOnResume(activity);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Index 0 is the event name passed on create and index 1 the one passed on restart.
     */
    private static final String names[];

    static {
        // XOR-decode the string table
        String[] encoded = {"", ""};
        names = new String[encoded.length];
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat every five characters. intern() then shares one instance per distinct resulting
        // string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            names[index] = new String(chars).intern();
        }
    }
}
