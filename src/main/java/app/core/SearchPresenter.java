/*
 * Trims a submitted keyword, stores it as the current keyword and dispatches it through
 * SearchTextChangeManager. onDestroy and onNeedData do nothing.
 */
package app.core;

public final class SearchPresenter implements SearchContract.Presenter {
    private String currentKeyword;
    private final SearchContract.View view;

    public SearchPresenter(SearchContract.View view) {
        this.view = view;
    }

    public final SearchContract.View getView() {
        return this.view;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void submitSearch(String keyword) {
        // A null keyword is ignored entirely: nothing is stored or dispatched.
        if (keyword != null) {
            CharSequence sequence = keyword;
            // 去除首尾的空白字符
            int start = 0;
            int end = sequence.length() - 1;
            boolean startFound = false;

            // Trims characters <= ' ' from both ends: start advances past leading blanks, then end
            // moves back past trailing ones. Example: "  ab " gives start 2 and end 3, so "ab". An
            // all-blank string ends with start > end and yields "".
            while (start <= end) {
                boolean blank = sequence.charAt(startFound ? end : start) <= ' ';

                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        ++start;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    --end;
                }
            }

            this.currentKeyword = sequence.subSequence(start, end + 1).toString();
            // Dispatches with 0 even when the trimmed keyword is empty.
            SearchTextChangeManager.INSTANCE.dispatch(0, this.currentKeyword);
        }

    }

    @Override
    public void onNeedData() {
    }
}
