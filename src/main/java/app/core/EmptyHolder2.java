/*
 * Declares no members, so it has only the implicit no-argument constructor.
 */
package app.core;

public class EmptyHolder2 {

}
