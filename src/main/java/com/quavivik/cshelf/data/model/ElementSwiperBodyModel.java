/*
 * The typed body of a swiper frame; its metadata gives the column count handed to the swiper
 * adapter.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * The body node of a swiper frame; its metadata gives how many items fill the screen width.
 */
public class ElementSwiperBodyModel extends BaseModel<ElementSwiperBodyModel.Metadata> {

    public static class Metadata implements Serializable {
        /**
         * The default is 4, and ComponentSwiperView also falls back to a new Metadata, so 4 again,
         * when a body has none.
         */
        private double column = 4;

        public double getColumn() {
            return column;
        }
    }
}
