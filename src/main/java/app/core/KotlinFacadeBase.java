/*
 * An empty abstract base that only lets subclasses be created; it adds no state or behavior.
 */
package app.core;

/**
 * Base of the Kotlin file facades (ComparisonsKt, KotlinStandardFacade): the classes that gather a file's top-level
 * functions. It holds nothing itself.
 */
public abstract class KotlinFacadeBase {
    protected KotlinFacadeBase() {
    }
}
