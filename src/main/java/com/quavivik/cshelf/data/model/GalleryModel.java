/*
 * The root model of one shelf page. Its frames sit in the inherited child list, and its typed
 * metadata holds the page-wide switches and colour that apply to all of them.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * A shelf page (gallery): its frames and its page settings.
 */
public class GalleryModel extends BaseModel<GalleryModel.Metadata> {

    /**
     * Whether the page can be pulled to refresh and paged (nextPage is the next page's address),
     * and its background color (without '#').
     */
    public static class Metadata implements Serializable {
        /**
         * Java's default of false applies when nothing sets these flags.
         */
        private boolean pullrefresh;
        private boolean loadmore;
        private String nextPage;
        private String background;

        public boolean isPullrefresh() {
            return pullrefresh;
        }

        public boolean isLoadmore() {
            return loadmore;
        }

        public String getNextPage() {
            return nextPage;
        }

        public String getBackground() {
            return background;
        }
    }
}
