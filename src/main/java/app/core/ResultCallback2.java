/*
 * A callback that receives one untyped result object, which implementers must cast.
 */
package app.core;

public interface ResultCallback2 {
    void onResult(Object obj);
}
