/*
 * An abstract setter for a property known by its value type and name; subclasses write the value
 * into the object in setValue.
 */
package app.core;

/**
 * A named property of some type that can be set on an object, such as a float an animation drives.
 */
public abstract class Property2 {

    private final Class<?> type;
    private final String name;

    public Property2(Class<?> type, String name) {
        this.type = type;
        this.name = name;
    }

    public abstract void setValue(Object object, Object value);
}
