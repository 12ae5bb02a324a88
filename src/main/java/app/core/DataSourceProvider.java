/*
 * Single-method interface that hands out a Describable source.
 */
package app.core;

public interface DataSourceProvider {
    Describable getSource();
}
