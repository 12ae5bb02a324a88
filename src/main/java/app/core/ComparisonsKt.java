/*
 * Kotlin facade class combining the two listed parts; its private constructor prevents instances.
 */
package app.core;

@KotlinMetadata(flags=1, metadataVersion={1, 1, 7}, kind=4, partNames={"kotlin/comparisons/ComparisonsKt__ComparisonsKt", "kotlin/comparisons/ComparisonsKt___ComparisonsKt"}, bytecodeVersion={1, 0, 2})
public final class ComparisonsKt
  extends KotlinFacadeBase
{
  private ComparisonsKt() {}
}
