package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@KotlinMetadata(
  metadataVersion = {1, 1, 7},
  strings = {"Lkotlin/jvm/PurelyImplements;", "", "value", "", "kotlin-runtime"},
  kind = 1,
  data = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\n\u0002\u0010\u000e\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\b\u0012\u0006\u0010\u0002\u001a\u00020\u0003R\t\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\0\u00a8\u0006\u0004",
  bytecodeVersion = {1, 0, 2}
)
@DocumentedMarker
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS})
public @interface ImplementsMarker {
  String value();
}
