package app.core;

import com.squareup.picasso.Target;

/**
 * Gets the splash ad's image as Picasso loads it.
 */
public interface SplashTarget extends Target {
}
