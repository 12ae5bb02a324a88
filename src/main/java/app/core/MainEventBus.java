/*
 * Holds one shared reference to the main-screen page that is showing now. A page is set when it
 * shows, and callers read it to refresh that page or toggle its input. The reference is null until
 * the first set, and the last set wins.
 */
package app.core;

/**
 * Holds the page of the main screen that is showing now, so the circle tab can refresh it and
 * show or hide its input.
 */
public class MainEventBus {

    public interface Page {
        void refresh();

        void setInputVisible(boolean visible);

        String getPageName();
    }

    private static final MainEventBus INSTANCE = new MainEventBus();

    private Page currentPage;

    public static MainEventBus getInstance() {
        return INSTANCE;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Page page) {
        currentPage = page;
    }
}
