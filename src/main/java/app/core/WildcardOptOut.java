package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
@Metadata(
  mv = {1, 1, 7},
  d2 = {"Lkotlin/jvm/JvmSuppressWildcards;", "", "suppress", "", "kotlin-runtime"},
  k = 1,
  d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\n\u0002\u0010\u000b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\n\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003R\t\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\0\u00a8\u0006\u0004",
  bv = {1, 0, 2}
)
@DocumentedMarker
@RetentionMarker(AnnotationRetention.BINARY)
@TargetMarker({AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE})
public @interface WildcardOptOut {
  boolean suppress() default true;
}
