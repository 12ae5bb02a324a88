/*
 * Carries a type, a string value and an optional int extra; hasExtra tells the two constructors
 * apart, so the 0 stored by the two-argument form is not mistaken for a real extra.
 */
package app.core;

final class ValueWithExtra extends BaseFormatElement {

    private final String value;

    private final boolean hasExtra;

    private final int extra;

    ValueWithExtra(int type, String value) {
        super(type);
        this.value = value;
        this.hasExtra = false;
        this.extra = 0;
    }

    ValueWithExtra(int type, String value, int extra) {
        super(type);
        this.hasExtra = true;
        this.extra = extra;
        this.value = value;
    }

    String getValue() {
        return value;
    }

    boolean hasExtra() {
        return hasExtra;
    }

    int getExtra() {
        return extra;
    }

}
