/*
 * Pairs a page name with the seconds spent on it; both fields are final and package-private, fixed
 * once built.
 */
package app.core;

/**
 * The time spent on one page: its name and the seconds.
 */
final class PageRecord {

    final String name;
    final long seconds;

    PageRecord(String name, long seconds) {
        this.name = name;
        this.seconds = seconds;
    }
}
