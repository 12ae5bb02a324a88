/*
 * A method annotation kept at runtime, so reflection can read its path, method, description and
 * group strings, each of which is empty when omitted.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiInfo {
    String path() default "";
    String method() default "";
    String description() default "";
    String group() default "";
}
