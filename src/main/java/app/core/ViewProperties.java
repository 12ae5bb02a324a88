package app.core;

/** The setters of ViewTransforms, under the name this module's callers use. */
public class ViewProperties extends ViewTransforms {
}
