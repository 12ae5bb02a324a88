/*
 * A plain holder with public fields. The defaults give a 3000 ms display counted down in 1000 ms
 * ticks, so three ticks. skipDefaultAction is false and callback is null until the caller sets
 * them.
 */
package app.core;

import com.quavivik.ads.module.splash.SplashView;

/**
 * How the splash ad runs: how long it shows and its countdown tick (ms), whether a tap on the ad
 * skips the ad's own action, and who hears that the splash finished or the ad was tapped.
 */
public class SplashOptions {
    public long duration = 3000;
    public long interval = 1000;
    public boolean skipDefaultAction;
    public SplashView.SplashCallback callback;
}
