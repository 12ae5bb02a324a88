/*
 * An immutable set of action bar values built by ActionBarConfigBuilder: the builder holds
 * defaults that its setters change, and build copies them into a new config. Two naming schemes
 * reach the same fields. setTop and setBackgroundColor both write the background, and setRight and
 * setTitleColor both write the title colour. Among the getters, getTop matches getBackgroundColor
 * and getBottom matches getIconColor.
 */
package app.core;

/**
 * The look of a web page's action bar: its height in dp (left), background colour (top), title
 * colour (right) and icon colour (bottom), plus the colour of the line under it.
 */
public class ActionBarConfig {

    private final int height;
    private final int backgroundColor;
    private final int textColor;
    private final int iconColor;
    private final int dividerColor;

    /**
     * Copies the values, so changing the builder after build leaves this config as it was.
     */
    private ActionBarConfig(ActionBarConfigBuilder builder) {
        height = builder.height;
        backgroundColor = builder.backgroundColor;
        textColor = builder.textColor;
        iconColor = builder.iconColor;
        dividerColor = builder.dividerColor;
    }

    /** The bar's height in dp. */
    public int getLeft() {
        return height;
    }

    public int getTop() {
        return backgroundColor;
    }

    public int getBottom() {
        return iconColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public static class ActionBarConfigBuilder {
        /**
         * The defaults are 48 dp, an opaque background of 0xFF4CAF50, opaque white title and
         * icons, and a divider with alpha 0.
         */
        private int height = 48;
        private int backgroundColor = 0xFF4CAF50;
        private int textColor = 0xFFFFFFFF;
        private int iconColor = 0xFFFFFFFF;
        private int dividerColor = 0x00000000;

        /** The bar's height in dp. */
        public ActionBarConfigBuilder setLeft(int heightDp) {
            height = heightDp;
            return this;
        }

        public ActionBarConfigBuilder setTop(int color) {
            return setBackgroundColor(color);
        }

        public ActionBarConfigBuilder setRight(int color) {
            return setTitleColor(color);
        }

        public ActionBarConfigBuilder setBottom(int color) {
            iconColor = color;
            return this;
        }

        public ActionBarConfigBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public ActionBarConfigBuilder setTitleColor(int color) {
            textColor = color;
            return this;
        }

        public ActionBarConfigBuilder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /**
         * For example, new ActionBarConfigBuilder().setTop(0xFF000000).build() gives getTop() and
         * getBackgroundColor() of 0xFF000000 and getLeft() of 48.
         */
        public ActionBarConfig build() {
            return new ActionBarConfig(this);
        }
    }
}
