/*
 * Keeps the first three entries of an Element2 array as separate fields. The array needs at least
 * three entries, and any entries after the third are ignored.
 */
package app.core;

public final class TripleHolder {
    private final Element2 first;
    private final Element2 second;
    private final Element2 third;

    public TripleHolder(Element2[] elements) {
        this.first = elements[0];
        this.second = elements[1];
        this.third = elements[2];
    }

    public Element2 getFirst() {
        return first;
    }
    
    public Element2 getSecond() {
        return second;
    }

    public Element2 getThird() {
        return third;
    }

}
