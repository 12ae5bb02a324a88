/*
 * Exposes the shared RequestExecutor2 instance under this name; the class itself cannot be
 * instantiated.
 */
package app.core;

/**
 * The executor of the lesson and rating API requests.
 */
public final class RatingManager {

    public static final RequestExecutor2 INSTANCE = RequestExecutor2.INSTANCE;

    private RatingManager() {
    }
}
