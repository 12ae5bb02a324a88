/*
 * A type annotation whose every element has a default, so a use may set any subset of them: kind
 * and k fall back to 1, the arrays to empty, extraString to an empty string. The two names of one
 * field are separate elements, and nothing makes their values agree.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Compiler metadata that classes converted from Kotlin still carry. It is kept in the source only;
 * nothing reads it. The short and the long element names stand for the same fields.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ClassMetadata {

    int kind() default 1;

    int k() default 1;

    int[] metadataVersion() default {};

    int[] mv() default {};

    int[] version() default {};

    int[] bytecodeVersion() default {};

    int[] bv() default {};

    int[] expectedVersion() default {};

    String[] data() default {};

    String[] d1() default {};

    String[] strings() default {};

    String[] d2() default {};

    String extraString() default "";
}
