/*
 * A method annotation kept at runtime, with a required name and an optional alias that is empty by
 * default.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueBinding {
    String name();
    String alias() default "";
}
