/*
 * Declares a class that cannot be instantiated, carrying Kotlin metadata that names two
 * standard-library parts and adding no members.
 */
package app.core;

import kotlin.Metadata;

@Metadata(xi = 1, mv = {1, 1, 7}, k = 4, d1 = {"kotlin/StandardKt__StandardKt", "kotlin/StandardKt__SynchronizedKt"}, bv = {1, 0, 2})
public final class KotlinStandardFacade extends KotlinFacadeBase {
    private KotlinStandardFacade() {
    }
}
