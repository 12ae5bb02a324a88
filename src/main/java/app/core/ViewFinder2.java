package app.core;

/** The lookups of ViewFinder, under the name this module's callers use. */
public class ViewFinder2 extends ViewFinder {
}
