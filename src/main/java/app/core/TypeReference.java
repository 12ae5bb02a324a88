/*
 * Records, at construction, the type argument that an anonymous subclass names, so parsers get
 * full generic types; the subclass must extend TypeReference directly.
 */
package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for JSON parsing: new TypeReference&lt;List&lt;Foo&gt;&gt;() {}.getType().
 */
public abstract class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
