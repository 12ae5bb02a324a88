/*
 * Annotation kept at runtime for reflection on classes and methods. Every element has a default,
 * so it can be applied bare, and values defaults to a one-element array rather than an empty one.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SdkMeta {
    int order() default 0;
    int level() default 0;
    String tag() default "";
    int mode() default 0;
    String label() default "";
    boolean enabled() default false;
    String summary() default "";
    int code() default 0;
    int priority() default 0;
    boolean required() default false;
    String[] values() default { "" };
    String description() default "";
    String category() default "";
}
