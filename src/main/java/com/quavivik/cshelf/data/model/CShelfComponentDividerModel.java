/*
 * Divider component model that keeps all its settings in its metadata and uses the empty base type
 * for its data.
 */
package com.quavivik.cshelf.data.model;

/**
 * 卡片分隔条
 */
public class CShelfComponentDividerModel extends BaseComponentModel<BaseCShelfComponentData, CShelfComponentDividerModel.DividerMetadata> {

    public static class DividerMetadata extends BaseCShelfComponentMetadata {
        /**
         * Starts at 1, and the background starts at null, until a setter changes them.
         */
        private float height = 1f;
        //背景颜色
        private String background;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

}
