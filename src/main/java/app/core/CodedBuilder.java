/*
 * Base for fluent builders: setCode stores a public int and returns this, cast to the subclass
 * type D.
 */
package app.core;

/**
 * Builder 中用到的 code
 */
public abstract class CodedBuilder<D extends CodedBuilder> {
    public int code;

    public D setCode(int code) {
        this.code = code;
        // The unchecked cast holds only when each subclass passes itself as D.
        return (D) this;
    }
}
