/*
 * Bridges Property2's untyped setValue to a typed float setter: the target is cast to T and the
 * value to Float and unboxed, then the subclass's setValue(T, float) runs.
 */
package app.core;

public abstract class TypedFloatProperty<T> extends Property2 {
    public TypedFloatProperty(String name) {
        super(Float.class, name);
    }

    public final void setBoxedValue(T sprite, Float value) {
        setValue(sprite, value.floatValue());
    }

    public abstract void setValue(T object, float value);

    @Override
    public void setValue(Object object, Object value) {
        @SuppressWarnings({"unchecked"}) T t = (T) object;
        setBoxedValue(t, (Float) value);
    }


}
