/*
 * A Label subclass whose getName always returns null rather than a name.
 */
package app.core;

final class EmptyTag extends Label {
    @Override
    public String getName() {
        return null;
    }
}
