/*
 * The view starts a search for a keyword; the presenter, which also follows the page's lifecycle,
 * takes the keyword the user submits.
 */
package app.core;

/**
 * The lesson search page and its presenter.
 */
public interface SearchContract {

    interface View {
        void startSearch(String keyword);
    }

    interface Presenter extends ILifecyclePresenter {
        void submitSearch(String keyword);
    }
}
