/*
 * An immutable page record that carries only a name and is made through create. Two records with
 * the same name are still distinct objects, since equality is not overridden.
 */
package app.core;

/**
 * A page (activity or fragment) the user stays on, from its begin to its end event.
 */
public final class SceneData {
    private final String name;

    private SceneData(String name) {
        this.name = name;
    }

    public static SceneData create(String name) {
        return new SceneData(name);
    }

    public String getName() {
        return name;
    }
}
