/*
 * Wraps one reflective Field, which the constructor requires to be non-null, and forwards
 * metadata, annotation and value queries to it.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

public final class ReflectedField
{
    private final Field field;
    
    public ReflectedField(final Field field) {
        Preconditions2.checkNotNull(field);
        this.field = field;
    }
    
    public Class<?> getDeclaringClass() {
        return this.field.getDeclaringClass();
    }
    
    public String getName() {
        return this.field.getName();
    }
    
    public Type getGenericType() {
        return this.field.getGenericType();
    }
    
    public Class<?> getType() {
        return this.field.getType();
    }
    
    public <T extends Annotation> T getAnnotation(final Class<T> clazz) {
        return this.field.getAnnotation(clazz);
    }
    
    public Collection<Annotation> getAnnotations() {
        // Arrays.asList gives a fixed-size view over the annotation array, so add or remove calls
        // on it fail.
        return Arrays.asList(this.field.getAnnotations());
    }
    
    public boolean hasModifier(final int modifier) {
        // True when any bit of the mask is set, e.g. Modifier.STATIC | Modifier.FINAL matches a
        // field that is only static.
        return (this.field.getModifiers() & modifier) != 0x0;
    }
    
    Object getValue(final Object target) throws IllegalAccessException {
        // Field.get rules apply: target is ignored for static fields, and primitive values come
        // back boxed.
        return this.field.get(target);
    }
    
    boolean isSynthetic() {
        return this.field.isSynthetic();
    }
}
