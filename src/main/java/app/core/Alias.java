/*
 * A field annotation that Gson reads through NAMING. Once NAMING is set as a GsonBuilder's field
 * naming strategy, it renames annotated fields both when writing and when parsing JSON. RUNTIME
 * retention keeps the annotation visible to getAnnotation.
 */
package app.core;

import com.google.gson.FieldNamingStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Names the JSON key of a model field where it differs from the field's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Alias {
    String name();

    /**
     * For a GsonBuilder: the key of a field is its alias, or else the field's own name.
     */
    FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            Alias alias = field.getAnnotation(Alias.class);
            // For example, a field userName with @Alias(name = "user_name") maps to user_name,
            // while one without the annotation stays userName.
            return alias != null ? alias.name() : field.getName();
        }
    };
}
