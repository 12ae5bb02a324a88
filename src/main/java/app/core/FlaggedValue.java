/*
 * Immutable pair of a ValueWithExtra and a boolean flag. The flag-only constructor leaves the
 * value null, so getValue can return null.
 */
package app.core;

final class FlaggedValue {
    private final boolean flag;
    private final ValueWithExtra value;

    FlaggedValue(boolean flag) {
        this(null, flag);
    }

    FlaggedValue(ValueWithExtra value, boolean flag) {
        this.flag = flag;
        this.value = value;
    }

    ValueWithExtra getValue()
    {
        return this.value;
    }

    boolean getFlag()
    {
        return this.flag;
    }
}
