/*
 * Mutable holder of three independent strings, each null until set; every getter returns what the
 * matching setter last stored.
 */
package app.core;

public class StringTriple {
    private String first;
    private String second;
    private String third;

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getThird() {
        return this.third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getFirst() {
        return this.first;
    }
}
