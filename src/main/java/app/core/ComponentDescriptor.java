/*
 * Read-only contract exposing a component's flags, name, version code and class.
 */
package app.core;

public interface ComponentDescriptor {
    int getFlags();

    String getComponentName();

    int getVersionCode();

    Class getComponentClass();
}
