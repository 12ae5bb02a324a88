/*
 * Picks the adapter for a reflected field from the field's declared type. Each of the eight
 * primitive types gets its own accessor. String gets a dedicated string serializer unless
 * references are on and String is registered. Every other type falls back to an
 * IndexedFieldAccessor built around the provider.
 */
package app.core;

import java.lang.reflect.Field;

 class FieldSerializerFactory implements FieldAdapterProvider.Factory {
    @Override
    public FieldAdapterProvider.FieldAdapter createSerializer(Class type, Field field, FieldAdapterProvider ser) {
        // A primitive class that matches none of the eight checks, such as void, also ends up with
        // IndexedFieldAccessor.
        return type.isPrimitive()
                ? type == Boolean.TYPE ? new FieldAccessors.BooleanFieldSerializer()
                : type == Byte.TYPE ? new FieldAccessors.ByteFieldSerializer()
                : type == Character.TYPE ? new FieldAccessors.CharFieldSerializer()
                : type == Short.TYPE ? new FieldAccessors.ShortFieldSerializer()
                : type == Integer.TYPE ? new FieldAccessors.IntFieldSerializer()
                : type == Long.TYPE ? new FieldAccessors.LongFieldSerializer()
                : type == Float.TYPE ? new FieldAccessors.FloatFieldSerializer()
                : type == Double.TYPE ? new FieldAccessors.DoubleFieldSerializer() : new FieldAccessors.IndexedFieldAccessor(ser)
                : type == String.class && (!ser.config.isReferences() || !ser.config.getRegistry().isRegistered(String.class)) ? new FieldAccessors.StringFieldSerializer()
                : new FieldAccessors.IndexedFieldAccessor(ser);
    }
}
