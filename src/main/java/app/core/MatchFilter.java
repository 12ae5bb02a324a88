/*
 * Contract for filters that match a type and member name.
 */
package app.core;

public interface MatchFilter {
    boolean matches(String type,String constructorOrFeildName);
    String getName();
}
