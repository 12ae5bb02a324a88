/*
 * A callback to run when the count it watches has changed.
 */
package app.core;


/**
 * 数量发生变化监听
 */
public abstract interface GratuityCountUpdateListener {

    public abstract void onGratuityCountUpdate();
}
