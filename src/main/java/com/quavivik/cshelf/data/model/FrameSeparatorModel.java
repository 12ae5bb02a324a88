/*
 * A separator frame whose metadata ComponentDividerView turns into a bar.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * A separator frame of the shelf page: a bar of the given height (dp) and color (without '#').
 */
public class FrameSeparatorModel extends BaseModel<FrameSeparatorModel.Metadata> {

    public static class Metadata implements Serializable {
        /**
         * The height is 1 dp unless the metadata sets another; the divider view also uses 1 when
         * the metadata is missing.
         */
        private float height = 1f;
        private String background;

        public float getHeight() {
            return height;
        }

        public String getBackground() {
            return background;
        }
    }
}
