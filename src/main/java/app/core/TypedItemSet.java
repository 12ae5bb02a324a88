/*
 * Holds a BitMatrix and a ResultPoint array in final fields and returns both as given, without
 * copying or checking them.
 */
package app.core;

public class TypedItemSet {

    private final BitMatrix type;
    private final ResultPoint[] items;

    public TypedItemSet(BitMatrix type, ResultPoint[] items) {
        this.type = type;
        this.items = items;
    }

    public BitMatrix getType() {
        return type;
    }

    public ResultPoint[] getItems() {
        return items;
    }
}
