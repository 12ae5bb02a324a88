/*
 * Static event hooks for index, count, name, level, reset and release; every one has an empty
 * body.
 */
package app.core;

public class PlaceholderEvents {
    public static void onIndex(int index) {
    }

    public static void reset() {
    }

    public static void release() {
    }

    public static void onCount(int count) {
    }

    public static void onName(String name) {
    }

    public static void onLevel(int level) {
    }
}
