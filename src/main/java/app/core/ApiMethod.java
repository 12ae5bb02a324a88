/*
 * Method annotation that carries an optional name and a required flag. Class retention keeps it in
 * class files but hides it from runtime reflection.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ApiMethod {
    String name() default "";
    boolean required() default false;
}
