/*
 * Declares a runtime-visible annotation on types in which every element has a default, so any
 * subset of the short or long names may be given. The defaults are 1 for k and kind, 0 for flags
 * and empty arrays for the rest. No code here ties a short name to its long twin, so a reader has
 * to check each name on its own.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Kotlin compiler's class metadata, as the classes of this tree carry it: the short names (k, mv, bv, d1, d2)
 * and the long ones (kind, metadataVersion, bytecodeVersion, data1, data2...) of the same data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KotlinMetadata {
    int k() default 1;

    int kind() default 1;

    int[] mv() default {};

    int[] metadataVersion() default {};

    int[] version() default {};

    int[] bv() default {};

    int[] bytecodeVersion() default {};

    String[] d1() default {};

    String[] data1() default {};

    String[] data() default {};

    String[] d2() default {};

    String[] data2() default {};

    String[] strings() default {};

    String[] partNames() default {};

    int flags() default 0;
}
