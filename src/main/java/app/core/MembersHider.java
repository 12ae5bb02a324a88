/*
 * Method-level marker annotation with no members, kept in class files but not loaded at runtime,
 * with matching Kotlin binary retention.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * The Java target allows only methods, while the Kotlin target also allows properties.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
@Metadata(mv = {1, 1, 7}, d1 = {"Lkotlin/internal/HidesMembers;", "", "kotlin-stdlib"}, k = 1, d2 = "", bv = {1, 0, 2})
@kotlin.annotation.Retention(value = AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY})
public @interface MembersHider {
}
