/*
 * Extends ModelDetail with an accessor for the result type as Identifiable.
 */
package app.core;

public interface ShareResultSource extends ModelDetail {
  Identifiable getResultType();
}
