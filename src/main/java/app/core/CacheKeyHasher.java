/*
 * Turns a key into the decimal text of its String.hashCode, so equal inputs give equal keys, but
 * different inputs may share one.
 */
package app.core;

public class CacheKeyHasher implements Resolver {
    @Override
    public String resolve(String input) {
        return String.valueOf(input.hashCode());
    }
}
