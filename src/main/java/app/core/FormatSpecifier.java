/*
 * A format element that keeps a position, handed to the base class, and a marker char. isDollar
 * compares that marker with '$'.
 */
package app.core;

final class FormatSpecifier extends BaseFormatElement {
    static final char DOLLAR = '$';
    private final char marker;

    FormatSpecifier(int position, char marker) {
        super(position);
        this.marker = marker;
    }

    char getMarker()
    {
        return this.marker;
    }

    boolean isDollar() {
        return this.marker == DOLLAR;
    }
}
