/*
 * Lets callers read a String identifier from any implementing object.
 */
package app.core;

/**
 * 可获取唯一标识
 */
public interface Identifiable {

    String getIdentifier();
}
