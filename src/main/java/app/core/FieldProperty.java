/*
 * Describes one field of a declared type for reflection-style access. It keeps the field's name, a
 * ValueType adapter for its type and its generic Type. The declaring type, declared name and
 * modifiers go to AbstractMemberInfo, and toString joins modifiers, adapter, declared name and
 * field name.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class FieldProperty extends AbstractMemberInfo implements TypedAccessor {

    private String name;

    private ValueType<?> type;

    private Type genericType;

    public FieldProperty(ValueType<?> declaringType, String declaredName, int modifiers, String name, ValueType<?> type, Type genericType) {
        super(declaringType, declaredName, modifiers);
        this.name = name;
        this.type = type;
        this.genericType = genericType;
    }

    /**
     * Builds the description from a reflected Field, taking the name, the modifiers and the erased
     * field type from it.
     */
    public FieldProperty(ValueType<?> id, ValueType<?> declaringType, Field field) {
        super(id, declaringType, field.getModifiers());
        this.name = field.getName();
        this.type = ValueTypes.of(field.getType());

        Type genericType = field.getGenericType();
        // A plain Class generic type is replaced by its ValueType, and any other Type, such as a
        // parameterized one, is kept as is, so getType can return either kind.
        if (genericType instanceof Class) {
            this.genericType = ValueTypes.of((Class)genericType);
        } else {
            this.genericType = genericType;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ValueType<?> getAdapter() {
        return type;
    }

    @Override
    public Type getType() {
        return this.genericType;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append(Modifier.toString(getModifiers()))
                .append(" ")
                .append(getAdapter().toString())
                .append(" ")
                .append(declaredName)
                .append(".")
                .append(getName()).toString();
    }
}
