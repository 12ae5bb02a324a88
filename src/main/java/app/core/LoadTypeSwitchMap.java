/*
 * Declares a public final class with no members, so it carries no behavior.
 */
package app.core;

public final class LoadTypeSwitchMap {

}
