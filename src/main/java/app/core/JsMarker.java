/*
 * Empty marker interface, annotated as available from Kotlin 1.1.
 */
package app.core;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.1")
public interface JsMarker {

}
